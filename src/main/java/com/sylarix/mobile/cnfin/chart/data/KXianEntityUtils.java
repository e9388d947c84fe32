/*
 * Computes indicator series over a KXianEntity, one value per sample index, and returns null for a
 * null or empty entity. Price averages read price(), volume averages read volume(), and MACD reads
 * close().
 */
package com.sylarix.mobile.cnfin.chart.data;

import android.util.SparseArray;

public class KXianEntityUtils {

    public static double[] calcPriceMA(KXianEntity entity, int dayCount) {
        if (entity == null || entity.isEmpty()) {
            return null;
        }
        double[] resultS = new double[entity.size()];
        double sum = 0;

        for (int i = 0; i < entity.size(); i++) {
            // The first dayCount-1 entries are NaN because a full window is not yet available;
            // each later entry re-sums its window, so with dayCount 5, index 4 averages indices 0
            // to 4.
            if (i < dayCount - 1) {
                sum += entity.getElement(i).price();
                resultS[i] = Double.NaN;
                continue;
            }
            sum = 0;
            for (int j = i - dayCount + 1; j <= i; j++) {
                sum += entity.getElement(j).price();
            }
            resultS[i] = sum / (double) dayCount;
        }
        return resultS;
    }

    public static double[] calcVolMA(KXianEntity entity, int dayCount) {
        if (entity == null || entity.isEmpty()) {
            return null;
        }
        double[] resultS = new double[entity.size()];
        double sum = 0;

        for (int i = 0; i < entity.size(); i++) {
            // Unlike the price average, warm-up entries average what is available: with dayCount
            // 5, index 1 is the mean of samples 0 and 1.
            if (i < dayCount - 1) {
                sum += entity.getElement(i).volume();
                resultS[i] = sum / (double) (i + 1);
                continue;
            }
            sum = 0;
            for (int j = i - dayCount + 1; j <= i; j++) {
                sum += entity.getElement(j).volume();
            }
            resultS[i] = sum / (double) dayCount;
        }
        return resultS;
    }

    public static SparseArray<double[]> calcMACD(KXianEntity entity, int short_EMA, int long_EMA, int dea) {
        if (entity == null || entity.isEmpty()) {
            return null;
        }

        double[] dif = new double[entity.size()];
        double[] deaS = new double[entity.size()];
        double[] macd = new double[entity.size()];

        double fast = 0;
        double slow = 0;
        double difValue = 0;
        double deaValue = 0;
        double macdValue = 0;
        double closeValue;

        for (int i = 0; i < entity.size(); i++) {
            closeValue = entity.getElement(i).close();
            if (i == 0) {
                // Both averages start at the first close, and all three outputs start at 0.
                fast = slow = closeValue;
                difValue = deaValue = macdValue = 0;
            } else {
                // Each step is an exponential average weighted 2/(n+1); for n = 12 the old value
                // keeps 11/13 and the new close adds 2/13.
                fast = ((fast * (short_EMA - 1)) / (short_EMA + 1)) + (closeValue * 2d / (short_EMA + 1));
                slow = ((slow * (long_EMA - 1)) / (long_EMA + 1)) + (closeValue * 2d / (long_EMA + 1));
                difValue = fast - slow;
                deaValue = ((deaValue * (dea - 1)) / (dea + 1)) + (difValue * 2d / (dea + 1));
                macdValue = 2d * (difValue - deaValue);
            }
            dif[i] = difValue;
            deaS[i] = deaValue;
            macd[i] = macdValue;
        }

        SparseArray<double[]> result = new SparseArray<>(3);
        result.put(KXianEntity.IndicatorKey.DIFF, dif);
        result.put(KXianEntity.IndicatorKey.DEA, deaS);
        result.put(KXianEntity.IndicatorKey.MACD, macd);
        return result;
    }
}
