/*
 * Keeps an ordered list of samples for one chart type, along with price, volume and amount ranges
 * that a subclass's calcMaxAndMin fills in. Elements are appended in arrival order and read by
 * index. The range getters return whatever the last calcMaxAndMin call left, so callers must
 * recalculate after adding elements.
 */
package com.sylarix.mobile.cnfin.chart.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartEntity<T extends ChartElement> {

    protected final ChartType mChartType;

    protected final List<T> mImageData;

    protected double mPriceMax;
    protected double mPriceMin;
    protected double mVolumeMax;
    protected double mVolumeMin;
    protected double mAmountMax;
    protected double mAmountMin;

    public ChartEntity(ChartType type) {
        mChartType = type;
        mImageData = new ArrayList<>();
    }

    public ChartType getChartType() {
        return mChartType;
    }

    public void addElement(T e) {
        mImageData.add(e);
    }

    public T getElement(int pos) {
        return mImageData.get(pos);
    }

    /**
     * Returns null instead of throwing when the list is empty, so callers can use it on a fresh
     * entity.
     */
    public T getLastElement() {
        if (isEmpty()) {
            return null;
        }
        return mImageData.get(mImageData.size() - 1);
    }

    public int size() {
        return mImageData.size();
    }

    public boolean isEmpty() {
        return mImageData.isEmpty();
    }

    /**
     * Returns 1 instead of 0 when the range is flat, so callers dividing by the span get a finite
     * scale; for example, max 10 and min 10 give 1.
     */
    public double priceMaxSubMin() {
        if (mPriceMax == mPriceMin) {
            return 1d;
        }
        return mPriceMax - mPriceMin;
    }

    public double priceMax() {
        return mPriceMax;
    }

    public double priceMin() {
        return mPriceMin;
    }

    public double volumeMaxSubMin() {
        if (mVolumeMax == mVolumeMin) {
            return 1d;
        }
        return mVolumeMax - mVolumeMin;
    }

    public double volumeMax() {
        return mVolumeMax;
    }

    public double volumeMin() {
        return mVolumeMin;
    }

    public double amountMaxSubMin() {
        return mAmountMax - mAmountMin;
    }

    public double amountMax() {
        return mAmountMax;
    }

    public double amountMin() {
        return mAmountMin;
    }

    public abstract void calcMaxAndMin();

    public enum ChartType {
        FENSHI,
        XIANTU,
        KXIAN
    }

}
