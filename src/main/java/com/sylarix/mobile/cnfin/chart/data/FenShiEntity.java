/*
 * Holds intraday samples together with the previous close, day high and day low, and computes
 * price and volume ranges for drawing. addElement fills in zero-priced samples so the line stays
 * continuous. calcMaxAndMin widens the price range so that it sits symmetrically around the
 * previous close.
 */
package com.sylarix.mobile.cnfin.chart.data;

public class FenShiEntity extends ChartEntity<FenShiElement> {

    private static final double SPECIAL_MIN_PRICE = 0.01;

    private double mLastClose;
    private double mHigh;
    private double mLow;

    public FenShiEntity() {
        super(ChartType.FENSHI);
    }

    public void setLastClose(double lastClose) {
        mLastClose = lastClose;
    }

    public double lastClose() {
        return mLastClose;
    }

    public void setHigh(double high) {
        mHigh = high;
    }

    public void setLow(double low) {
        mLow = low;
    }

    @Override
    public void addElement(FenShiElement e) {
        // A zero-priced sample takes the previous close if it is first, otherwise the last
        // sample's price and average; this only happens once a positive previous close is set, so
        // setLastClose must come before adding.
        if (e.price() == 0 && mLastClose > 0) {
            if (isEmpty()) {
                e.setPrice(mLastClose);
                e.setAvePrice(mLastClose);
            } else {
                FenShiElement last = getLastElement();
                if (last != null) {
                    e.setPrice(last.price());
                    e.setAvePrice(last.avePrice());
                }
            }
        }
        super.addElement(e);
    }

    @Override
    public void calcMaxAndMin() {
        if (size() == 0) {
            return;
        }
        FenShiElement first = getElement(0);
        double maxPrice = first.price(), minPrice = first.price(), maxVol = first.volume(), minVol = first.volume();
        FenShiElement entity;
        for (int i = 0; i < size(); i++) {
            entity = getElement(i);
            maxPrice = Math.max(maxPrice, entity.price());
            // Zero prices are skipped for the minimum, and if the first sample's price was 0, the
            // first positive price replaces it.
            if (entity.price() > 0) {
                if (minPrice > 0) {
                    minPrice = Math.min(minPrice, entity.price());
                } else {
                    minPrice = entity.price();
                }
            }
            maxVol = Math.max(maxVol, entity.volume());
            minVol = Math.min(minVol, entity.volume());
        }
        if (mHigh > 0) {
            maxPrice = Math.max(maxPrice, mHigh);
        }
        if (mLow > 0) {
            minPrice = Math.min(minPrice, mLow);
        }

        if (mLastClose > 0) {
            // For example, previous close 10, max 10.5 and min 9.8 give absMax 0.5, so the range
            // becomes 9.5 to 10.5; if every price equals the close, the range falls back to 9 to
            // 11.
            double absMax = Math.max(Math.abs(maxPrice - mLastClose), Math.abs(minPrice - mLastClose));
            if (absMax > 0) {
                maxPrice = mLastClose + absMax;
                minPrice = mLastClose - absMax;
                if (minPrice <= 0) {
                    minPrice = mLastClose;
                }
            } else {
                maxPrice = 1.1 * mLastClose;
                minPrice = 0.9 * mLastClose;
            }
        }

        mPriceMax = maxPrice;
        mPriceMin = minPrice;
        mVolumeMax = maxVol;
        mVolumeMin = minVol;
    }

}
