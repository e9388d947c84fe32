/*
 * Routes taps on list rows through a GestureDetector and draws the pressed state of the touched
 * row by hand. A single tap-up calls performItemClick for the row under the finger. When the
 * detector consumes an event, the ListView receives a cancel copy instead, so it does not run a
 * second click. The nested adapter holds Map rows and keeps an optional header scroller and a list
 * of row scrollers at one horizontal offset. Each scroller registers the adapter as its listener,
 * and a scroll reported by one is copied to the others.
 */
package com.sylarix.mobile.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sylarix.mobile.base.adapter.GXTypeBaseAdapter;
import com.sylarix.mobile.base.utils.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class XHListView extends ListView {

    /**
     * Built by init in every constructor, so it is non-null by the time dispatchTouchEvent runs.
     */
    private GestureDetector mGestureDetector;

    /**
     * Row currently highlighted as pressed; it is set on ACTION_DOWN over an enabled row and
     * cleared on up, cancel or move.
     */
    View mItemView = null;

    public XHListView(Context context) {
        super(context);
        init(context);
    }

    public XHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XHListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int pointToPosition = pointToPosition((int) e.getX(), (int) e.getY());
                // Taps on empty space below the last row give INVALID_POSITION and return false,
                // so the event is not consumed and ListView handles it as usual.
                if (pointToPosition != INVALID_POSITION) {
                    // pointToPosition returns an adapter position, while getChildAt takes an index
                    // among the visible children; a tap at position 12 with first visible position
                    // 10 picks child 2.
                    View view = getChildAt(pointToPosition - getFirstVisiblePosition());
                    return performItemClick(view, pointToPosition, getItemIdAtPosition(pointToPosition));
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Narrows the argument to XHListAdapter; the ListAdapter overload inherited from ListView can
     * still be called.
     */
    public void setAdapter(XHListAdapter adapter) {
        super.setAdapter(adapter);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The highlight is updated before the gesture detector sees the event, so it still changes
        // on events the detector consumes.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int point = pointToPosition((int) ev.getX(), (int) ev.getY());
                // 只有可用的条目才显示按下状态
                if (point != INVALID_POSITION && getAdapter() != null
                        && getAdapter().isEnabled(point)) {
                    mItemView = getChildAt(point - getFirstVisiblePosition());
                    mItemView.setPressed(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // Clearing on ACTION_MOVE removes the highlight at the first move event, so even a
            // small drag drops the pressed look.
            case MotionEvent.ACTION_MOVE:
                if (mItemView != null) {
                    mItemView.setPressed(false);
                    mItemView = null;
                }
                break;

        }

        // When the detector returns true, super gets a cancel instead of the event, so ListView
        // cannot also run its own click for the same ACTION_UP.
        if (mGestureDetector.onTouchEvent(ev)) {
            // 手势已处理，不再交给父类分发
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            // The copy comes from MotionEvent.obtain and is recycled once super has handled it;
            // the original ev still belongs to the caller.
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Adapter of Map rows that is also the scroll listener for the header and row scrollers, so
     * the offset reported by one scroller is pushed to all the others.
     */
    public static abstract class XHListAdapter extends GXTypeBaseAdapter<Map<String, String>>
            implements XHScrollView.OnScrollChangeListener {

        /**
         * Last horizontal offset, taken from any registered scroller's callback or from
         * setScrollX.
         */
        private int mScrollX;

        public XHListAdapter(Context context) {
            super(context);
        }

        public XHListAdapter(Context context, List<Map<String, String>> data) {
            super(context, data);
        }

        private XHScrollView mHeaderScroll;
        private List<XHScrollView> mScrollViews;

        /**
         * Removing before adding keeps the adapter registered only once when the same header is
         * set again; a null header only clears the field.
         */
        public void setHeaderScroll(XHScrollView headerScroll) {
            this.mHeaderScroll = headerScroll;
            if (mHeaderScroll != null) {
                mHeaderScroll.removeOnScrollChangeListener(this);
                mHeaderScroll.addOnScrollChangeListener(this);
            }
        }

        /**
         * Null views and views already in the list are ignored, so repeated calls with the same
         * view keep one entry and one listener registration.
         */
        public void addScrollView(XHScrollView scrollView) {
            if (scrollView == null) {
                return;
            }
            if (mScrollViews == null) {
                mScrollViews = new ArrayList<>();
            }
            if (!mScrollViews.contains(scrollView)) {
                mScrollViews.add(scrollView);
                scrollView.removeOnScrollChangeListener(this);
                scrollView.addOnScrollChangeListener(this);
            }

        }


        /**
         * Replaces all rows with col immutable empty maps under the base adapter's lock: col 3
         * gives three blank rows, and col 0 leaves the list empty. The change is notified after
         * the lock is released.
         */
        public void fillEmptyItem(final int col) {
            synchronized (mLock) {
                this.mItems.clear();
                for (int i = 0; i < col; i++) {
                    mItems.add(Collections.<String, String>emptyMap());
                }
            }
            super.notifyDataSetChanged();
        }

        /**
         * Overwrites rows in place and never grows the list: with 5 rows, pos 3 and 4 new items,
         * positions 3 and 4 are set, then index 5 reaches the size and the last 2 items are
         * dropped.
         */
        public void replaceAll(int pos, List<Map<String, String>> data) {
            synchronized (mLock) {
                final int mCount = this.mItems.size();
                for (int i = 0; i < data.size(); i++) {
                    if (pos + i >= mCount) {
                        break;
                    }
                    this.mItems.set(pos + i, data.get(i));
                }
            }
            super.notifyDataSetChanged();

        }

        public int getScrollX() {
            return mScrollX;
        }


        /**
         * Only x is used. The scroller that reported the change is skipped, so it is not moved to
         * its own position again, and every target is scrolled with a vertical offset of 0.
         */
        @Override
        public void onScrollChange(XHScrollView scrollView, int x, int y, int oldx, int oldy) {
            mScrollX = x;
            if (mHeaderScroll != null && mHeaderScroll != scrollView) {
                mHeaderScroll.scrollTo(x, 0);
            }
            if (mScrollViews != null) {
                L.d("XHListAdapter", "mScrollViews:" + mScrollViews.size());
                for (XHScrollView xhScrollView : mScrollViews) {
                    if (xhScrollView != scrollView) {
                        xhScrollView.scrollTo(x, 0);
                        xhScrollView.smoothScrollTo(x, 0);
                    }
                }
            }
        }

        /**
         * Only the header is moved here. If it was set through setHeaderScroll, its scroll
         * callback then runs onScrollChange, which moves the registered row scrollers.
         */
        public void setScrollX(int scrollX) {
            this.mScrollX = scrollX;
            if (mHeaderScroll != null) {
                mHeaderScroll.smoothScrollTo(scrollX, 0);
            }
        }

        /**
         * Empties the scroller list as well as the rows, so scrollers from the old rows are no
         * longer moved by this adapter.
         */
        @Override
        public void clear() {
            if (mScrollViews != null) {
                L.d("XHListAdapter", "mScrollViews Size:" + mScrollViews.size());
                mScrollViews.clear();
            }

            super.clear();
        }
    }

}
