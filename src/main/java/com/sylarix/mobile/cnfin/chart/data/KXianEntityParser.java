/*
 * Builds a KXianEntity for a period type, storing the scaling flag and factor and adding each
 * sample through addElement, which drops invalid ones and replaces a repeat of the last timestamp.
 * The factor is not applied here; only fixPoint applies it.
 */
package com.sylarix.mobile.cnfin.chart.data;

import com.sylarix.mobile.cnfin.request.ChartsRequest;

import java.util.List;
import java.util.Map;

public class KXianEntityParser {

    public static KXianEntity decode(ChartsRequest.KXianRes res, String type) {
        KXianEntity entity = new KXianEntity(type);
        entity.setXdrFlag(res.getXdrFlag());
        entity.setXdrFactor(res.getXdrFactor());
        if (!res.isEmpty()) {
            List<Map<String, String>> data = res.getDays();
            for (int i = 0; i < data.size(); i++) {
                KXianElement e = new KXianElement(data.get(i));
                entity.addElement(e);
            }
        }
        return entity;
    }

}
