/*
 * Adds two touch helpers to a WebView. findViewParentIfNeed finds and caches the nearest ancestor
 * that can scroll sideways. setTouchAspect fixes, at most once, a rectangle across the full screen
 * width at the top of the view, with its height taken from a width/height ratio. isTouchFocus
 * tests a touch point against that rectangle; until the rectangle is set, the test is false for
 * every point.
 */
package com.sylarix.mobile.cnfin.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.UIUtils;

public class MyWebView extends WebView {

    private ViewGroup parent;

    public MyWebView(Context context) {
        super(context);
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }



    private void init(Context context) {
        mRect=new Rect();
    }

    public ViewGroup findViewParentIfNeed() {
        if (parent == null) {
            // Only a non-null result is cached, so while no such ancestor exists the walk repeats
            // on every call.
            parent = findViewParent(this, 10);
        }
        return parent;
    }

    /**
     * Starting from 10, the count drops by one per level and the walk stops once it goes below
     * zero, so at most 11 ancestors are checked. The walk also stops at the first parent that is
     * not a ViewGroup.
     */
    private ViewGroup findViewParent(View child, int number) {
        if (number < 0 || !(child.getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) child.getParent();
        boolean can = parent.canScrollHorizontally(1) || parent.canScrollHorizontally(-1);
        if (!can) {
            return findViewParent(parent, --number);
        } else {
            return parent;
        }

    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

    }

    private Rect mRect;

    public boolean isTouchFocus(float x, float y) {
        // Coordinates are truncated to int, and Rect.contains leaves out the right and bottom
        // edges.
        return mRect.contains((int) x, (int) y);
    }

    public void setTouchAspect(String value) {
        if ("null".equalsIgnoreCase(value)) {
            return;
        }
        L.d("MyWebView",mRect+" value="+value);
        // Once a non-empty rectangle is set, later values are ignored.
        if (!mRect.isEmpty()) return;
        double w_h = 0;
        try {

            // Example: "width:16, height:9" gives 16 and 9, so w_h is about 1.78. Any parse
            // failure, a null value or too few parts leaves w_h at 0.
            value = value.toLowerCase().replaceAll("\"", "");
            String[]arr=value.split(",");
            String  widthStr = arr[0].replace("width:", "").trim();
            String heightStr =   arr[1].replace("height:", "").trim();
            final double width = Double.valueOf(widthStr);
            final double height = Double.valueOf(heightStr);
            if (width > 0 && height > 0) {
                w_h = width / height;
            }
        } catch (Exception e) {
            // malformed value: leave the touch area empty
        }

        if (w_h <= 0) return;
        final int screenWidth= UIUtils.getScreenWidth();
        // With a screen width of 1080 and w_h = 16/9, the height is (int)(1080 / 1.78) = 607.
        mRect.set(0, 0, screenWidth, (int) (screenWidth / w_h));

    }

}
