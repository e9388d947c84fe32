/*
 * Holds candlestick samples for one period type along with indicator arrays computed over them.
 * Samples arrive in bulk through the parser or addEntity, or one at a time through fixPoint, which
 * rescales by the stored factor and merges into the last weekly or monthly bar. calcMaxAndMin then
 * finds the price and volume range over an index window, widened by the indicators chosen with
 * setMainIndicator and setSubIndicator. Indicator arrays are computed only when an indicator is
 * set, so callers must set it again after adding data.
 */
package com.sylarix.mobile.cnfin.chart.data;

import android.util.SparseArray;

import com.sylarix.mobile.base.utils.L;

public class KXianEntity extends ChartEntity<KXianElement> {

    public enum XDR_TYPE {NO, BEFORE, AFTER};   // 复权

    public enum INDICATOR_TYPE {
        MA, SAR, BOLL,
        VOL, MACD, KDJ,
        RSI, BIAS, CCI,
        WR, DMI, ROC
    }

    /**
     * Keys into the indicator SparseArray: moving averages use 1 to 3, volume averages the 0x100
     * range and MACD the 0x200 range, so the groups never collide.
     */
    public interface IndicatorKey {
        int MA1 = 1;  // MA1指的是MA指标计算结果数组的key
        int MA2 = 2;
        int MA3 = 3;

        int VOL1 = 0x100;
        int VOL2 = 0x101;

        // MACD放在2X
        int DIFF = 0x200;
        int DEA = 0x201;
        int MACD = 0x202;
    }

    /**
     * Period type; fixPoint recognises only "day1", "day7" and "m1" and ignores points for any
     * other value.
     */
    private final String mType;

    private XDR_TYPE mXdrType;
    private double mXdrFactor; // 复权因子

    /**
     * Filled from the list's last element on a fixPoint call while it is still null.
     */
    private KXianElement mLastElement;

    private INDICATOR_TYPE mMainIndicator;
    private INDICATOR_TYPE mSubIndicator;

    private SparseArray<double[]> mIndicatorArray;

    public KXianEntity(String type) {
        super(ChartType.KXIAN);
        mType = type;
        mXdrType = XDR_TYPE.NO;
        mXdrFactor = 1.0;
    }

    public String getType() {
        return mType;
    }

    /**
     * Any value other than "2" or "1", including null, resets to no scaling.
     */
    public void setXdrFlag(String xdr) {
        if ("2".equals(xdr)) {    // 前复权
            mXdrType = XDR_TYPE.BEFORE;
        } else if ("1".equals(xdr)) {    // 后复权
            mXdrType = XDR_TYPE.AFTER;
        } else {
            mXdrType = XDR_TYPE.NO;
        }
    }

    /**
     * A zero factor is ignored, so the 1/factor used for BEFORE scaling never divides by zero; the
     * default stays 1.0.
     */
    public void setXdrFactor(double factor) {
        if (factor == 0) return;
        mXdrFactor = factor;
    }

    public void addEntity(KXianEntity newEntity) {
        if (newEntity == null || newEntity.isEmpty()) {
            return;
        }
        // If the incoming block starts at the current last bar's timestamp, that bar is dropped so
        // the newer copy replaces it; the rest is appended without validity checks.
        KXianElement last = getLastElement();
        if (last != null) {
            if (last.isSame(newEntity.getElement(0))) {
                mImageData.remove(last);
            }
        }
        mImageData.addAll(newEntity.mImageData);
    }

    public void fixPoint(KXianElement newE) {   // 增量更新
        if (newE == null || newE.isInValid()) {
            return;
        }
        if (mLastElement == null) {
            mLastElement = getLastElement();
        }

        // Scaling works on a copy, so the caller's element is left unchanged.
        KXianElement fixedPoint = fixXdrFactor(newE);
        if ("day1".equals(mType)) {              // 如果是日K, 则判断新Point与上一个Point是否相同，若相同则替换要不就直接添加
            addElement(fixedPoint);
        } else if ("day7".equals(mType)) {       // 如果是周K, 则判断新Point与上一个Point是否是在同一周
            if (mLastElement != null && mLastElement.isSameWeek(fixedPoint)) {  // 同一周
                // The old bar's open, extremes, previous close and totals are folded into the new
                // point before the old bar is removed, so the merged bar takes its place.
                fixedPoint.fixXdr(mLastElement);
                mImageData.remove(mLastElement);
                addElement(fixedPoint);
            } else {
                addElement(fixedPoint);
            }
        } else if ("m1".equals(mType)) {         // 如果是月K, 则判断新Point与上一个Point是否在同一个月
            if (mLastElement != null && mLastElement.isSameMonth(fixedPoint)) { // 同一月
                fixedPoint.fixXdr(mLastElement);
                mImageData.remove(mLastElement);
                addElement(fixedPoint);
            } else {
                addElement(fixedPoint);
            }
        }
    }

    /**
     * BEFORE scales by 1/factor and AFTER by factor; for example, with factor 2 a close of 10
     * becomes 5 or 20.
     */
    private KXianElement fixXdrFactor(KXianElement e) {
        KXianElement newE = e.copy();
        if (XDR_TYPE.BEFORE == mXdrType) {   // 前复权
            newE.fixXdrFactor(1 / mXdrFactor);
        } else if (XDR_TYPE.AFTER == mXdrType) {  // 后复权
            newE.fixXdrFactor(mXdrFactor);
        }
        return newE;
    }

    @Override
    public void addElement(KXianElement e) {
        // Invalid samples are dropped, and a sample with the same timestamp as the last one
        // replaces it, so repeated updates of the current bar add no new points.
        if (e.isInValid()) {
            return;
        }
        KXianElement last = getLastElement();
        if (last != null && e.isSame(last)) {
            L.d("KXianEntity", "更新:" + last.timestamp);
            mImageData.remove(last);
        }
        super.addElement(e);
    }

    @Override
    public void calcMaxAndMin() {
        int size = size();
        if (size <= 0) {
            return;
        }
        calcMaxAndMin(0, size - 1);
    }

    /**
     * Indices are clamped to the list, so for 100 samples a request of -5 to 200 covers 0 to 99.
     * The volume minimum starts at 0, keeping the volume axis based at zero unless an indicator
     * value is negative.
     */
    public void calcMaxAndMin(int startIndex, int endIndex) {
        if (startIndex > endIndex) {
            return;
        }
        int size = size();
        if (size <= 0) {
            return;
        }
        if (startIndex < 0) {
            startIndex = 0;
        }
        if (endIndex > size - 1) {
            endIndex = size - 1;
        }
        if (startIndex > endIndex) {
            return;
        }

        KXianElement first = getElement(startIndex);
        mPriceMax = first.high();
        mPriceMin = first.low();
        mVolumeMax = first.volume();
        mVolumeMin = 0;
        KXianElement entity;
        for (int i = startIndex; i <= endIndex; i++) {
            entity = getElement(i);
            mPriceMax = Math.max(mPriceMax, entity.high());
            mPriceMin = Math.min(mPriceMin, entity.low());
            mVolumeMax = Math.max(mVolumeMax, entity.volume());
        }

        calcIndicatorMaxAndMin(startIndex, endIndex);

        // 最高价与最低价相同时，上下边界各扩展10%
        if (mPriceMax == mPriceMin) {
            // For example, a flat range at 10 becomes 9 to 11.
            mPriceMax *= 1.1;
            mPriceMin *= 0.9;
        }
    }

    /**
     * Indicator arrays are read by sample index, so they must reach endIndex. NaN warm-up entries
     * of the moving averages are skipped, while the volume averages contain no NaN.
     */
    private void calcIndicatorMaxAndMin(int startIndex, int endIndex) {
        if (mMainIndicator == INDICATOR_TYPE.MA) {
            double[] ma1 = getIndicator(IndicatorKey.MA1);
            double[] ma2 = getIndicator(IndicatorKey.MA2);
            double[] ma3 = getIndicator(IndicatorKey.MA3);
            for (int i = startIndex; i <= endIndex; i++) {
                if (!Double.isNaN(ma1[i])) {
                    if (ma1[i] > mPriceMax) {
                        mPriceMax = ma1[i];
                    }
                    if (ma1[i] < mPriceMin) {
                        mPriceMin = ma1[i];
                    }
                }

                if (!Double.isNaN(ma2[i])) {
                    if (ma2[i] > mPriceMax) {
                        mPriceMax = ma2[i];
                    }
                    if (ma2[i] < mPriceMin) {
                        mPriceMin = ma2[i];
                    }
                }

                if (!Double.isNaN(ma3[i])) {
                    if (ma3[i] > mPriceMax) {
                        mPriceMax = ma3[i];
                    }
                    if (ma3[i] < mPriceMin) {
                        mPriceMin = ma3[i];
                    }
                }
            }
        }

        if (mSubIndicator == INDICATOR_TYPE.VOL) {
            double[] vol1 = getIndicator(IndicatorKey.VOL1);
            double[] vol2 = getIndicator(IndicatorKey.VOL2);
            for (int i = startIndex; i <= endIndex; i++) {
                if (vol1[i] > mVolumeMax) {
                    mVolumeMax = vol1[i];
                }
                if (vol1[i] < mVolumeMin) {
                    mVolumeMin = vol1[i];
                }
                if (vol2[i] > mVolumeMax) {
                    mVolumeMax = vol2[i];
                }
                if (vol2[i] < mVolumeMin) {
                    mVolumeMin = vol2[i];
                }
            }
        }
    }

    public void setMainIndicator(INDICATOR_TYPE type) {
        mMainIndicator = type;
        calcIndicator(type);
    }

    public void setSubIndicator(INDICATOR_TYPE type) {
        mSubIndicator = type;
        calcIndicator(type);
    }

    /**
     * MA is also the fallback for types without their own case, so any other type computes the 5,
     * 10 and 20 period price averages.
     */
    private void calcIndicator(INDICATOR_TYPE type) {
        switch (type) {
            case VOL:
                putIndicator(IndicatorKey.VOL1, KXianEntityUtils.calcVolMA(this, 5));
                putIndicator(IndicatorKey.VOL2, KXianEntityUtils.calcVolMA(this, 10));
                break;
            case MACD:
                // Uses 12 and 26 period averages with a 9 period signal line.
                SparseArray<double[]> array = KXianEntityUtils.calcMACD(this, 12, 26, 9);
                putIndicator(IndicatorKey.DIFF, array.get(IndicatorKey.DIFF));
                putIndicator(IndicatorKey.DEA, array.get(IndicatorKey.DEA));
                putIndicator(IndicatorKey.MACD, array.get(IndicatorKey.MACD));
                break;
            case MA:
            default:
                putIndicator(IndicatorKey.MA1, KXianEntityUtils.calcPriceMA(this, 5));
                putIndicator(IndicatorKey.MA2, KXianEntityUtils.calcPriceMA(this, 10));
                putIndicator(IndicatorKey.MA3, KXianEntityUtils.calcPriceMA(this, 20));
                break;
        }
    }

    /**
     * The map is created on first use, and putting an existing key replaces that array.
     */
    public void putIndicator(int key, double[] array) {
        if (mIndicatorArray == null) {
            mIndicatorArray = new SparseArray<>();
        }
        mIndicatorArray.put(key, array);
    }

    /**
     * Returns null before any indicator is stored, or when the key has none.
     */
    public double[] getIndicator(int key) {
        if (mIndicatorArray == null) {
            return null;
        }
        return mIndicatorArray.get(key);
    }
}
