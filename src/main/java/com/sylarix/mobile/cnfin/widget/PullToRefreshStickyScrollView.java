/*
 * Connects a StickyScrollView to the PullToRefreshBase library as a vertically refreshable view. A
 * pull from the start is allowed only at scroll position 0, and a pull from the end only once the
 * content's bottom is reached. The same bottom test runs on every scroll change and calls the
 * optional OnLastItemVisibleListener each time it passes.
 */
package com.sylarix.mobile.cnfin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sylarix.mobile.cnfin.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-To-Refresh StickyScrollView
 *
 */
public class PullToRefreshStickyScrollView extends PullToRefreshBase<StickyScrollView> {
    private OnLastItemVisibleListener mOnLastItemVisibleListener;

    public PullToRefreshStickyScrollView(Context context) {
        super(context);
    }

    public PullToRefreshStickyScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshStickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshStickyScrollView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected StickyScrollView createRefreshableView(Context context, AttributeSet attrs) {
        StickyScrollView scrollView = new StickyScrollView(context, attrs);
        scrollView.setId(R.id.scrollview);
        scrollView.setOnScrollChangedListener(new StickyScrollView.OnScrollChangedListener() {

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Fires on every scroll change while the bottom is reached, not just once per
                // arrival.
                if (isReadyForPullEnd()) {
                    if (mOnLastItemVisibleListener != null) {
                        mOnLastItemVisibleListener.onLastItemVisible();
                    }
                }
            }
        });
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View scrollViewChild = getRefreshableView().getChildAt(0);
        if (null != scrollViewChild) {
            // Compares against this container's height, not the scroll view's. Example: with a
            // child 2000 tall and a container 800 tall, this is true once scrollY is at least
            // 1200.
            return getRefreshableView().getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        // With no child there is nothing to scroll, so a pull from the end is never allowed.
        return false;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    public interface OnLastItemVisibleListener {

        /**
         * Called when the user scrolls to the bottom of the scroll view.
         */
        public void onLastItemVisible();
    }
}
