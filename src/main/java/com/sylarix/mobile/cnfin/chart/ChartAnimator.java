package com.sylarix.mobile.cnfin.chart;

import android.animation.ValueAnimator;

/**
 * Drives the entry animation of a chart. The phase runs from 0 to 1 and the chart multiplies its
 * heights by it while drawing, so 1 means fully drawn.
 */
public class ChartAnimator {

    /**
     * Called on every animation frame; the chart uses it to redraw. Null means nobody redraws, and
     * the chart only picks up the phase on its next draw.
     */
    private ValueAnimator.AnimatorUpdateListener mListener;

    /**
     * Starts at 1, so a chart that never animates is drawn at full height.
     */
    protected float mPhaseY = 1f;

    public ChartAnimator() {
    }

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    /**
     * Animates the phase from 0 to 1 over durationMillis.
     */
    public void animateY(int durationMillis) {
        ValueAnimator animatorY = ValueAnimator.ofFloat(0f, 1f);
        animatorY.setDuration(durationMillis);
        animatorY.addUpdateListener(animation -> {
            mPhaseY = (float) animation.getAnimatedValue();
            if (mListener != null) {
                mListener.onAnimationUpdate(animation);
            }
        });
        animatorY.start();
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
