/*
 * Computes moving averages with one value per point, or returns null for a null or empty entity.
 */
package com.sylarix.mobile.cnfin.chart.data;

public class XianTuEntityUtils {
  public static double[] calcPriceMA(XianTuEntity entity, int day) {
    if(entity == null || entity.isEmpty())
      return null;

    double[] array = new double[entity.size()];
    for (int i = 0; i < entity.size(); ++i) {
      if(i < day - 1) {
        double price = entity.getElement(i).price();
        array[i] = Double.NaN;
        continue;
      }

      double total = 0;
      // The loop starts at i - day + 1, so for day 5 and i 4 it sums points 0 to 4 and divides by
      // 5.
      for(int day_i = i - day; ++day_i <= i;) {
        double price = entity.getElement(day_i).price();
        total += price;
      }
      array[i] = total / day;
    }
    return array;
  }

  public static double[] calcVolMA(XianTuEntity entity, int day) {
    if(entity == null || entity.isEmpty())
      return null;

    double[] array = new double[entity.size()];
    double total = 0;
    for (int i = 0; i < entity.size(); ++i) {
      // Before a full window is available, the running total gives the average so far instead of
      // NaN; at i 1, for example, this is the mean of the first two volumes.
      if(i < day - 1) {
        double price = entity.getElement(i).volume();
        total += price;
        array[i] = total / (i + 1);
        continue;
      }

      total = 0;
      for(int day_i = i - day; ++day_i <= i;) {
        double price = entity.getElement(day_i).volume();
        total += price;
      }
      array[i] = total / day;
    }
    return array;
  }
}
