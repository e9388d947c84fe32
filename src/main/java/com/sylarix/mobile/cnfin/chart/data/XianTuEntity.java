/*
 * Holds a series of KXianElement points for a chart and works out the price and volume ranges to
 * draw within. Points arrive through addElement or addEntity, and both drop a trailing duplicate
 * so that a repeated point replaces the last one. Setting the main or sub indicator computes
 * moving-average arrays over the points held at that moment and stores them in a SparseArray by
 * integer key. calcMaxAndMin then widens the price and volume bounds over a window to include
 * those averages, so indicators should be set after the data is loaded.
 */
package com.sylarix.mobile.cnfin.chart.data;

import android.util.SparseArray;

import com.sylarix.mobile.base.utils.L;

public class XianTuEntity extends ChartEntity<KXianElement> {
  /**
   * Chosen main indicator; calcIndicatorMaxAndMin folds price averages into the bounds only when
   * this is MA.
   */
  private KXianEntity.INDICATOR_TYPE mMainIndicator;
  private KXianEntity.INDICATOR_TYPE mSubIndicator;
  /**
   * Created on the first putIndicator; keys 1, 2 and 3 hold price averages over 5, 10 and 20
   * points, and keys 256 and 257 hold volume averages over 5 and 10.
   */
  private SparseArray<double[]> mIndicatorArray;

  public XianTuEntity() {
    super(ChartType.XIANTU);
  }

  public void addEntity(XianTuEntity entity) {
    if (entity == null || entity.isEmpty())
      return;

    KXianElement last = getLastElement();
    // When the incoming batch starts with a point matching our last one, the old copy is dropped
    // so the batch's version takes its place instead of appearing twice.
    if (last != null && last.isSame(entity.getElement(0))) {
      mImageData.remove(last);
    }
    mImageData.addAll(entity.mImageData);
  }

  @Override
  public void addElement(KXianElement element) {
    if (element.price() == 0) {
      return;
    }

    KXianElement last = getLastElement();
    if (last != null && element.isSame(last)) {
      L.d("XianTuEntity", "更新:" + last.timestamp);
      mImageData.remove(last);
    }
    super.addElement(element);
  }

  @Override
  public void calcMaxAndMin() {
    int count = size();
    if(count <= 0)
      return;
    calcMaxAndMin(0, count - 1);
  }

  /**
   * Clamps the window to the valid index range, seeds the bounds from the first point in it, and
   * scans every point up to and including end_index; an inverted window or an empty series leaves
   * the bounds unchanged.
   */
  public void calcMaxAndMin(int start_index, int end_index) {
    if(start_index > end_index)
      return;

    int count = size();
    if (count <= 0)
      return;
    if(start_index < 0)
      start_index = 0;
    if(end_index > count - 1)
      end_index = count - 1;

    KXianElement element = getElement(start_index);
    mPriceMax = mPriceMin = element.price();
    mVolumeMax = mVolumeMin = element.volume();

    for (int i = start_index; i <= end_index; ++i) {
      element = getElement(i);
      mPriceMax = Math.max(mPriceMax, element.price());
      mPriceMin = Math.min(mPriceMin, element.price());
      mVolumeMax = Math.max(mVolumeMax, element.volume());
      mVolumeMin = Math.min(mVolumeMin, element.volume());
    }
    calcIndicatorMaxAndMin(start_index, end_index);

    // A flat price range is widened by ten percent each way, so 10 becomes 9 to 11 and drawing has
    // a nonzero span.
    if(mPriceMax == mPriceMin) {
      mPriceMax = mPriceMax * 1.1;
      mPriceMin = mPriceMin * 0.9;
    }
  }

  private void calcIndicatorMaxAndMin(int start_index, int end_index) {
    if(mMainIndicator == KXianEntity.INDICATOR_TYPE.MA) {
      // Arrays are indexed by point position; positions past an array's end are skipped.
      // NaN marks points before a full window.
      double[] ma5 = getIndicator(1);
      double[] ma10 = getIndicator(2);
      double[] ma20 = getIndicator(3);
      if(ma5 == null || ma10 == null || ma20 == null)
        return;
      for (int i = start_index; i <= end_index && i < ma5.length && i < ma10.length && i < ma20.length; ++i) {
        if(!Double.isNaN(ma5[i])) {
          if(ma5[i] > mPriceMax)
            mPriceMax = ma5[i];
          if(ma5[i] < mPriceMin)
            mPriceMin = ma5[i];
        }
        if(!Double.isNaN(ma10[i])) {
          if(ma10[i] > mPriceMax)
            mPriceMax = ma10[i];
          if(ma10[i] < mPriceMin)
            mPriceMin = ma10[i];
        }
        if(!Double.isNaN(ma20[i])) {
          if(ma20[i] > mPriceMax)
            mPriceMax = ma20[i];
          if(ma20[i] < mPriceMin)
            mPriceMin = ma20[i];
        }
      }
    }
    if(mSubIndicator == KXianEntity.INDICATOR_TYPE.VOL) {
      double[] ma5 = getIndicator(256);
      double[] ma10 = getIndicator(257);
      if(ma5 == null || ma10 == null)
        return;
      for (int i = start_index; i <= end_index && i < ma5.length && i < ma10.length; ++i) {
        if(ma5[i] > mVolumeMax)
          mVolumeMax = ma5[i];
        if(ma5[i] < mVolumeMin)
          mVolumeMin = ma5[i];
        if(ma10[i] > mVolumeMax)
          mVolumeMax = ma10[i];
        if(ma10[i] < mVolumeMin)
          mVolumeMin = ma10[i];
      }
    }
  }

  public void setMainIndicator(KXianEntity.INDICATOR_TYPE type) {
    mMainIndicator = type;
    calcIndicator(type);
  }

  public void setSubIndicator(KXianEntity.INDICATOR_TYPE type) {
    mSubIndicator = type;
    calcIndicator(type);
  }

  /**
   * VOL fills the volume averages; every other type falls through to the price averages.
   */
  private void calcIndicator(KXianEntity.INDICATOR_TYPE type) {
    switch (type) {
      case VOL: {
        putIndicator(256, XianTuEntityUtils.calcVolMA(this, 5));
        putIndicator(257, XianTuEntityUtils.calcVolMA(this, 10));
      }
        break;
      default:{
        putIndicator(1, XianTuEntityUtils.calcPriceMA(this, 5));
        putIndicator(2, XianTuEntityUtils.calcPriceMA(this, 10));
        putIndicator(3, XianTuEntityUtils.calcPriceMA(this, 20));
      }
        break;
    }
  }

  public void putIndicator(int category, double[] data) {
    if(mIndicatorArray == null) {
      mIndicatorArray = new SparseArray<>();
    }
    mIndicatorArray.put(category, data);
  }

  public double[] getIndicator(int category) {
    if(mIndicatorArray == null)
      return null;
    return mIndicatorArray.get(category);
  }

}
