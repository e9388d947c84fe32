/*
 * Extends the base sample with a time read from "trtime" and an average price that equals the
 * sample's price until a parser overrides it. The time string is expected to start with HHmm
 * digits; showTime formats it, and equality matches on those first four characters.
 */
package com.sylarix.mobile.cnfin.chart.data;

import com.sylarix.mobile.base.utils.MapUtils;

import java.util.Map;

public class FenShiElement extends ChartElement {

    private double avePrice;

    public FenShiElement(Map<String, String> values) {
        super(values);
        timestamp = MapUtils.getString(values, "trtime");
        avePrice = price;
    }

    /**
     * For example, "093000" becomes "09:30"; null or strings shorter than four characters come
     * back unchanged.
     */
    public String showTime() {
        if (timestamp != null && timestamp.length() >= 4) {
            return String.format("%s:%s",
                    timestamp.substring(0, 2), timestamp.substring(2, 4));
        }
        return timestamp;
    }

    public void setAvePrice(double avePrice) {
        this.avePrice = avePrice;
    }

    public double avePrice() {
        return avePrice;
    }

    public String hhmm() {
        return timestamp.substring(0, 4);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FenShiElement) {
            FenShiElement newEntity = (FenShiElement) obj;
            if (timestamp.startsWith(newEntity.hhmm())) {
                return true;
            }
        }
        return false;
    }

}
