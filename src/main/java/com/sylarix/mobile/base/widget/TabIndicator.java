/*
 * Narrows the selected-tab bar that TabPageIndicator draws, but only for the length of each onDraw
 * call. It reads the private indicator offset and width fields by reflection. It moves the offset
 * by 6dp and shrinks the width by 12dp, so the bar is inset 6dp at each end. The superclass then
 * draws, and afterwards the saved values are written back.
 */
package com.sylarix.mobile.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.blankj.utilcode.util.ReflectUtils;
import com.rey.material.util.ThemeUtil;
import com.rey.material.widget.TabPageIndicator;

/**
 * 这个类使用反射，防止类 TabPageIndicator 内部属性名变更后出现异常
 */
public class TabIndicator extends TabPageIndicator {

    final ReflectUtils reflectUtils = ReflectUtils.reflect(this);

    public TabIndicator(Context context) {
        super(context);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // These stay null until a field has been read, so the restore step writes back only what
        // was actually read; if reading mIndicatorWidth throws, only the offset is put back.
        Integer originalOffset = null;
        Integer originalWidth = null;
        try {
            int indicatorOffset = (int) reflectUtils.field("mIndicatorOffset").get();
            originalOffset = indicatorOffset;
            indicatorOffset += ThemeUtil.dpToPx(getContext(), 6);
            reflectUtils.field("mIndicatorOffset", indicatorOffset);

            int indicatorWidth = (int) reflectUtils.field("mIndicatorWidth").get();
            originalWidth = indicatorWidth;
            indicatorWidth -= ThemeUtil.dpToPx(getContext(), 12);
            reflectUtils.field("mIndicatorWidth", indicatorWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDraw(canvas);

        // Without the restore, the next onDraw would read the adjusted values and inset them
        // again, adding 6dp to the offset and taking 12dp off the width each frame.
        try {
            if (originalOffset != null) {
                reflectUtils.field("mIndicatorOffset", originalOffset);
            }
            if (originalWidth != null) {
                reflectUtils.field("mIndicatorWidth", originalWidth);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
