/*
 * Holds ZjlxElement points and works out the amount range to draw. The constructor seeds the
 * bounds from the per-field minimums and maximums in a map, and calcMaxAndMin widens them over the
 * points and then shapes the range around zero.
 */
package com.sylarix.mobile.cnfin.chart.data;

import com.sylarix.mobile.base.utils.MapUtils;

import java.util.Map;

public class ZjlxEntity extends ChartEntity<ZjlxElement> {

  public ZjlxEntity(ChartType type, Map<String, String> min_max) {
    super(type);
    double min_amount1 = MapUtils.getDouble(min_max, "min_amount1_d");
    double min_amount2 = MapUtils.getDouble(min_max, "min_amount2_d");
    double min_amount3 = MapUtils.getDouble(min_max, "min_amount3_d");
    double min_amount4 = MapUtils.getDouble(min_max, "min_amount4_d");
    double max_amount1 = MapUtils.getDouble(min_max, "max_amount1_d");
    double max_amount2 = MapUtils.getDouble(min_max, "max_amount2_d");
    double max_amount3 = MapUtils.getDouble(min_max, "max_amount3_d");
    double max_amount4 = MapUtils.getDouble(min_max, "max_amount4_d");
    mAmountMax = Math.max(max_amount1, max_amount2);
    mAmountMax = Math.max(mAmountMax, max_amount3);
    mAmountMax = Math.max(mAmountMax, max_amount4);
    mAmountMin = Math.min(min_amount1, min_amount2);
    mAmountMin = Math.min(mAmountMin, min_amount3);
    mAmountMin = Math.min(mAmountMin, min_amount4);
  }

  @Override
  public void calcMaxAndMin() {
    if(size() == 0)
      return;

    for(int i = 0; i < size(); ++i) {
      ZjlxElement element = getElement(i);
      mAmountMax = Math.max(mAmountMax, element.amountMax());
      mAmountMin = Math.min(mAmountMin, element.amountMin());
    }

    // Zero always ends up inside the range, and a negative minimum is reconciled so that neither
    // side exceeds three times the other. Max 90 with min -20 gives min -30; max 10 with min -40
    // gives max about 13.3; max 20 with min -30 makes both sides 30.
    if(mAmountMax <= 0)
      mAmountMax = 0;
    if(mAmountMin >= 0) {
      mAmountMin = 0;
    } else {
      double absMin = Math.abs(mAmountMin);
      if(mAmountMax / 3 >= absMin) {
        mAmountMin = -mAmountMax / 3;
      } else if(mAmountMax * 3 < absMin) {
        mAmountMax = absMin / 3;
      } else {
        mAmountMax = Math.max(mAmountMax, absMin);
        mAmountMin = -mAmountMax;
      }
    }
  }
}
