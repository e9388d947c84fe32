/*
 * Builds a FENSHI-type ZjlxEntity seeded with bounds from the result's mm map and adds each data
 * map as a ZjlxElement in order; an empty result adds no points.
 */
package com.sylarix.mobile.cnfin.chart.data;

import com.sylarix.mobile.cnfin.model.ZjlxStockFenshiResult;

public class ZjlxEntityParser {
  public static ZjlxEntity decode(ZjlxStockFenshiResult result)
  {
    ZjlxEntity fenshiChartEntity = new ZjlxEntity(ChartEntity.ChartType.FENSHI, result.mm);
    if(!result.isEmpty()) {
      int size = result.data.size();
      for(int i = 0; i < size; ++i) {
        ZjlxElement element = new ZjlxElement(result.data.get(i));
        fenshiChartEntity.addElement(element);
      }
    }
    return fenshiChartEntity;
  }
}
