/*
 * Turns each day map of a response into a KXianElement and adds it in order through addElement,
 * which drops zero-price days; an empty response yields an empty entity.
 */
package com.sylarix.mobile.cnfin.chart.data;

import com.sylarix.mobile.cnfin.request.ChartsRequest;

import java.util.List;
import java.util.Map;

public class XianTuEntityParser {
  public static XianTuEntity decode(ChartsRequest.KXianRes res) {
    XianTuEntity entity = new XianTuEntity();
    if(!res.isEmpty()) {
      List<Map<String, String>> daysList = res.getDays();
      int count = daysList.size();
      for(int i = 0; i < count; ++i) {
        Map<String, String> daysMap = daysList.get(i);
        KXianElement element = new KXianElement(daysMap);
        entity.addElement(element);
      }
    }
    return entity;
  }
}
