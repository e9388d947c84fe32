/* Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh, the project's fork; not served by the
 * registry): a vertical LinearLayout holding the refreshable view between a header and a footer that sit
 * outside its bounds. Pulling past the header height reports onRefresh and keeps
 * the header shown until onRefreshComplete(). The fork's OnHeaderScrollListener hears every header pull. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Pull distance is divided by this, so the header follows the finger at half speed. */
    private static final float FRICTION = 2.0f;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }

        /**
         * The library's ptrMode attribute: disabled 0, pullFromStart 1, pullFromEnd 2, both 3, manualOnly 4,
         * compiled as an enum value or left as its name.
         */
        static Mode fromAttr(int value, String name) {
            if (value == -1) {
                String[] names = {"disabled", "pullFromStart", "pullFromEnd", "both", "manualOnly"};
                for (int i = 0; i < names.length; i++) {
                    if (names[i].equals(name)) {
                        value = i;
                    }
                }
            }
            switch (value) {
                case 0:
                    return DISABLED;
                case 2:
                    return PULL_FROM_END;
                case 3:
                    return BOTH;
                case 4:
                    return MANUAL_REFRESH_ONLY;
                case 1:
                default:
                    return PULL_FROM_START;
            }
        }
    }

    /**
     * Only VERTICAL exists in this stub, and layout and pulling are always vertical. The library's
     * Orientation also has HORIZONTAL.
     */
    public enum Orientation {
        VERTICAL
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnHeaderScrollListener {
        void onHeaderScroll(double distance);
    }

    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode;
    private boolean mRefreshing;
    private boolean mIsBeingDragged;
    private float mInitialY, mLastY, mLastX;
    private int mTouchSlop;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnHeaderScrollListener mOnHeaderScrollListener;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    /**
     * animStyle is ignored in this stub. The library uses it to choose the rotate or flip
     * animation of its loading layouts.
     */
    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            // Read by name, since this stand-in has no styleable of its own.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("ptrMode".equals(attrs.getAttributeName(i))) {
                    mMode = Mode.fromAttr(attrs.getAttributeIntValue(i, -1), attrs.getAttributeValue(i));
                }
            }
        }
        int loadingHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());

        mHeaderLayout = new LoadingLayout(context, "下拉刷新", "释放立即刷新");
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight);
        headerParams.topMargin = -loadingHeight;
        super.addView(mHeaderLayout, -1, headerParams);

        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        mFooterLayout = new LoadingLayout(context, "上拉加载更多", "释放立即加载");
        LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight);
        footerParams.bottomMargin = -loadingHeight;
        super.addView(mFooterLayout, -1, footerParams);
    }

    /**
     * Children declared inside this view in XML go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        T refreshableView = getRefreshableView();
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
        mOnHeaderScrollListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mHeaderLayout.setLastUpdatedLabel(label);
                mFooterLayout.setLastUpdatedLabel(label);
            }
        };
    }

    /**
     * Snaps the content back with scrollTo and no animation, while the library smooth-scrolls the
     * header or footer out of sight when a refresh completes.
     */
    public final void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeaderLayout.reset();
            mFooterLayout.reset();
            scrollTo(0, 0);
        }
    }

    private boolean isPullEnabled() {
        return mMode != Mode.DISABLED && mMode != Mode.MANUAL_REFRESH_ONLY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullEnabled() || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                mLastX = event.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - mLastY;
                float dx = event.getX() - mLastX;
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (dy > 0 && mMode.showHeader() && isReadyForPullStart()) {
                        mLastY = event.getY();
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_START;
                    } else if (dy < 0 && mMode.showFooter() && isReadyForPullEnd()) {
                        mLastY = event.getY();
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_END;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullEnabled() || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touches on empty space may start a pull straight away.
                if (isReadyForPullStart() || isReadyForPullEnd()) {
                    mInitialY = mLastY = event.getY();
                    mLastX = event.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    float dy = event.getY() - mInitialY;
                    if (dy > mTouchSlop && mMode.showHeader() && isReadyForPullStart()) {
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_START;
                    } else if (dy < -mTouchSlop && mMode.showFooter() && isReadyForPullEnd()) {
                        mIsBeingDragged = true;
                        mCurrentMode = Mode.PULL_FROM_END;
                    }
                }
                if (mIsBeingDragged) {
                    mLastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (Math.abs(getScrollY()) >= mHeaderLayout.getHeight() && mOnRefreshListener != null
                            && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefreshing();
                    } else {
                        mHeaderLayout.reset();
                        mFooterLayout.reset();
                        scrollTo(0, 0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        int scroll;
        LoadingLayout layout;
        if (mCurrentMode == Mode.PULL_FROM_START) {
            scroll = Math.round(Math.min(mInitialY - mLastY, 0) / FRICTION);
            layout = mHeaderLayout;
        } else {
            scroll = Math.round(Math.max(mInitialY - mLastY, 0) / FRICTION);
            layout = mFooterLayout;
        }
        scrollTo(0, scroll);
        layout.setReleaseState(Math.abs(scroll) >= layout.getHeight());
        if (mCurrentMode == Mode.PULL_FROM_START && mOnHeaderScrollListener != null && scroll != 0) {
            mOnHeaderScrollListener.onHeaderScroll(-scroll);
        }
    }

    private void startRefreshing() {
        mRefreshing = true;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            mFooterLayout.setRefreshingState();
            scrollTo(0, mFooterLayout.getHeight());
        } else {
            mHeaderLayout.setRefreshingState();
            // Jumps to show the whole header or footer at once, while the library smooth-scrolls
            // to the refreshing position.
            scrollTo(0, -mHeaderLayout.getHeight());
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    /**
     * Header or footer: a pull label over an optional last-updated label.
     */
    private static class LoadingLayout extends LinearLayout {
        /**
         * Text only in this stub. The library's loading layouts also show an arrow or spinner
         * image and a progress indicator, animated by the chosen AnimationStyle.
         */
        private final TextView mLabel;
        private final TextView mSubLabel;
        private final String mPullText;
        private final String mReleaseText;

        LoadingLayout(Context context, String pullText, String releaseText) {
            super(context);
            mPullText = pullText;
            mReleaseText = releaseText;
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);
            mLabel = new TextView(context);
            mLabel.setText(pullText);
            addView(mLabel);
            mSubLabel = new TextView(context);
            mSubLabel.setVisibility(View.GONE);
            addView(mSubLabel);
        }

        void setLastUpdatedLabel(CharSequence label) {
            mSubLabel.setText(label);
            mSubLabel.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
        }

        void setReleaseState(boolean release) {
            mLabel.setText(release ? mReleaseText : mPullText);
        }

        void setRefreshingState() {
            mLabel.setText("正在刷新...");
        }

        void reset() {
            mLabel.setText(mPullText);
        }
    }
}
