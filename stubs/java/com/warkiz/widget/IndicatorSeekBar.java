/* Stand-in for IndicatorSeekBar 2.x (com.warkiz.widget, not served by the registry): a SeekBar from
 * isb_min to isb_max (default 0..100) with isb_ticks_count evenly spaced ticks; the thumb snaps to the
 * nearest tick when released, and onSeeking reports the tick index as thumbPosition. The isb_*
 * attributes are read by name from the layout. */
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {

    private int mTicksCount;
    private OnSeekChangeListener mSeekListener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int min = 0;
        int max = 100;
        float progress = 0;
        if (attrs != null) {
            // Only these four isb_ attributes are read, and each value must be a literal number;
            // other isb_ attributes are ignored, and a resource reference fails to parse and keeps
            // the default, unlike the library, which resolves it.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("isb_min".equals(name)) {
                    // Bounds are rounded to whole numbers, so a range of 0.5 to 2.5 becomes 1 to 3
                    // here, while the library keeps float bounds.
                    min = Math.round(attrNumber(attrs, i, min));
                } else if ("isb_max".equals(name)) {
                    max = Math.round(attrNumber(attrs, i, max));
                } else if ("isb_progress".equals(name)) {
                    progress = attrNumber(attrs, i, progress);
                } else if ("isb_ticks_count".equals(name)) {
                    mTicksCount = Math.round(attrNumber(attrs, i, 0));
                }
            }
        }
        setMin(min);
        setMax(max);
        super.setProgress(Math.round(progress));
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                if (mSeekListener != null) {
                    SeekParams params = new SeekParams();
                    params.fromUser = fromUser;
                    params.thumbPosition = getThumbPosition(value);
                    mSeekListener.onSeeking(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mSeekListener != null) {
                    mSeekListener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mTicksCount > 1) {
                    // Snap to the nearest tick.
                    setProgress(getTickValue(getThumbPosition(getProgress())));
                }
                if (mSeekListener != null) {
                    mSeekListener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    /**
     * Numbers are read from the attribute's text, which works whether it was compiled as int or float.
     */
    private static float attrNumber(AttributeSet attrs, int index, float defaultValue) {
        try {
            return Float.parseFloat(attrs.getAttributeValue(index));
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    private int getThumbPosition(int value) {
        if (mTicksCount < 2 || getMax() == getMin()) {
            return 0;
        }
        float step = (getMax() - getMin()) / (float) (mTicksCount - 1);
        return Math.round((value - getMin()) / step);
    }

    private int getTickValue(int tick) {
        float step = (getMax() - getMin()) / (float) (mTicksCount - 1);
        return Math.round(getMin() + tick * step);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mSeekListener = listener;
    }

    public synchronized void setProgress(float progress) {
        super.setProgress(Math.round(progress));
    }
}
