/*
 * Turns an intraday response into a FenShiEntity, setting the previous close before samples are
 * added, because addElement reads it for zero-priced samples. decode also sets a running average
 * price from cumulative amount and volume. decodeIndex keeps each sample's own price as its
 * average and sets high and low only after the samples are in.
 */
package com.sylarix.mobile.cnfin.chart.data;

import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.request.ChartsRequest;

import java.util.List;
import java.util.Map;

public class FenShiEntityParser {

    public static FenShiEntity decode(ChartsRequest.FenShiRes res) {
        FenShiEntity entity = new FenShiEntity();
        entity.setLastClose(StringUtils.toDouble(res.getPc()));
        entity.setHigh(StringUtils.toDouble(res.getHigh()));
        entity.setLow(StringUtils.toDouble(res.getLow()));
        if (!res.isEmpty()) {
            List<Map<String, String>> data = res.getMins();
            double totalVol = 0, totalAmt = 0;
            double acc = 100;
            for (int i = 0; i < data.size(); i++) {
                FenShiElement e = new FenShiElement(data.get(i));
                // Only samples with both amount and volume positive feed the totals, but every
                // sample after the first such one gets the running average; earlier samples keep
                // their own price as the average.
                if (e.amount > 0 && e.volume > 0) {
                    totalAmt += e.amount;
                    totalVol += e.volume;
                }
                // For example, totals of amount 50000 and volume 50 give 50000 / (100 * 50) = 10
                // as the average.
                if (totalAmt > 0 && totalVol > 0) {
                    // 计算均价线
                    e.setAvePrice(totalAmt / (acc * totalVol));
                }
                entity.addElement(e);
            }
        }
        return entity;
    }

    public static FenShiEntity decodeIndex(ChartsRequest.FenShiRes res) {
        // 注意：不累加成交金额/成交量～
        FenShiEntity entity = new FenShiEntity();
        entity.setLastClose(StringUtils.toDouble(res.getPc()));
        double high = StringUtils.toDouble(res.getHigh());
        double low = StringUtils.toDouble(res.getLow());
        if (!res.isEmpty()) {
            List<Map<String, String>> data = res.getMins();
            for (int i = 0; i < data.size(); i++) {
                FenShiElement e = new FenShiElement(data.get(i));
                entity.addElement(e);
            }
        }
        entity.setHigh(high);
        entity.setLow(low);
        return entity;
    }

}
