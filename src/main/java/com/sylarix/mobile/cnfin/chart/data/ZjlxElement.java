/*
 * Holds one timed point with four amount values parsed from a map, and reports their extremes and
 * a formatted time.
 */
package com.sylarix.mobile.cnfin.chart.data;

import com.sylarix.mobile.base.utils.MapUtils;

import java.util.Map;

public class ZjlxElement extends ChartElement
{
  protected double amount1_d;
  protected double amount2_d;
  protected double amount3_d;
  protected double amount4_d;

  public ZjlxElement(Map<String, String> map) {
    timestamp = MapUtils.getString(map, "time");

    // Fields are filled in reverse key order: amount1_d reads key amount4_d, and so on down to
    // amount4_d reading amount1_d.
    amount1_d = MapUtils.getDouble(map, "amount4_d");
    amount2_d = MapUtils.getDouble(map, "amount3_d");
    amount3_d = MapUtils.getDouble(map, "amount2_d");
    amount4_d = MapUtils.getDouble(map, "amount1_d");
  }

  public double amount1_d() {
    return amount1_d;
  }
  public double amount2_d() {
    return amount2_d;
  }
  public double amount3_d() {
    return amount3_d;
  }
  public double amount4_d() {
    return amount4_d;
  }

  public double amountMax() {
    double max = Math.max(amount1_d, amount2_d);
    double max2 = Math.max(amount3_d, amount4_d);
    return Math.max(max, max2);
  }

  public double amountMin() {
    double min = Math.min(amount1_d, amount2_d);
    double min2 = Math.min(amount3_d, amount4_d);
    return Math.min(min, min2);
  }

  public String showTime() {
    // Inserts a colon after the first two of the first four characters, so 0930 becomes 09:30;
    // null or shorter values come back unchanged.
    if(timestamp != null && timestamp.length() >= 4) {
      return String.format("%s:%s", timestamp.substring(0, 2), timestamp.substring(2, 4));
    }
    return timestamp;
  }
}
