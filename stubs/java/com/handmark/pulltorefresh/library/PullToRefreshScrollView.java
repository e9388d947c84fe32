/* Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh, the project's fork; not served by the
 * registry): pull-to-refresh around a ScrollView, with the fork's own OnLastItemVisibleListener, called
 * on every scroll change while the bottom is reached. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshScrollView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // A plain ScrollView with a generated id; Android-PullToRefresh uses an overscroll-aware
        // subclass with a fixed resource id, so overscrolling here never drives the pull.
        ScrollView scrollView = new ScrollView(context, attrs);
        scrollView.setId(View.generateViewId());
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (mOnLastItemVisibleListener != null && isReadyForPullEnd()) {
                    mOnLastItemVisibleListener.onLastItemVisible();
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
        View child = getRefreshableView().getChildAt(0);
        if (child != null) {
            return getRefreshableView().getScrollY() >= (child.getHeight() - getRefreshableView().getHeight());
        }
        return false;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }
}
