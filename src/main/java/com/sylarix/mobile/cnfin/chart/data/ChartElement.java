/*
 * Holds one chart sample: price, volume and amount read from the map keys "last", "vol" and
 * "turnover". Subclasses fill in the timestamp, and two samples count as the same point when their
 * timestamps are equal.
 */
package com.sylarix.mobile.cnfin.chart.data;

import com.sylarix.mobile.base.utils.MapUtils;

import java.util.Map;

public class ChartElement {

    protected double price;
    protected double volume;
    protected double amount;
    protected String timestamp;

    protected ChartElement() {
    }

    public ChartElement(Map<String, String> values) {
        price = MapUtils.getDouble(values, "last");
        volume = MapUtils.getDouble(values, "vol");
        amount = MapUtils.getDouble(values, "turnover");
    }

    public String timestamp() {
        return timestamp;
    }

    public double price() {
        return price;
    }

    public double volume() {
        return volume;
    }

    public double amount() {
        return amount;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Compares timestamps only, so a newer sample for the same moment is treated as a replacement
     * rather than a new point.
     */
    public boolean isSame(ChartElement newE) {
        return newE != null && timestamp.equals(newE.timestamp);
    }
}
