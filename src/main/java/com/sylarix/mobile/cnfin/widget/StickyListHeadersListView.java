package com.sylarix.mobile.cnfin.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * ListView with section headers from a StickyListHeadersAdapter. Each row that starts a section
 * (its header id differs from the row above) shows the adapter's header view above the item, and
 * the header of the section at the top stays pinned there until the next section's header pushes
 * it up. Positions are those of the adapter's items (plus any header views added with
 * addHeaderView), so click positions are unchanged.
 */
public class StickyListHeadersListView extends ListView {

    private StickyListHeadersAdapter mAdapter;
    /**
     * The pinned header view, reused as convertView for getHeaderView.
     */
    private View mStickyHeader;
    /**
     * Adapter position whose section header is pinned, or -1.
     */
    private int mStickyHeaderPosition = -1;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        mAdapter = adapter;
        mStickyHeader = null;
        mStickyHeaderPosition = -1;
        super.setAdapter(adapter == null ? null : new SectionAdapter(adapter));
    }

    /**
     * A row starts a section when it is the first one or its header id differs from the row
     * above.
     */
    private boolean isSectionStart(int position) {
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        // Nothing is pinned while a header view added with addHeaderView is still on screen.
        if (first < 0 || first >= mAdapter.getCount()) {
            return;
        }
        // The section of the top row: its first row gives the header.
        int sectionStart = first;
        while (!isSectionStart(sectionStart)) {
            sectionStart--;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (sectionStart != mStickyHeaderPosition || mStickyHeader == null || mStickyHeader.getWidth() != width) {
            mStickyHeader = mAdapter.getHeaderView(sectionStart, mStickyHeader, this);
            mStickyHeaderPosition = sectionStart;
            mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mStickyHeader.layout(0, 0, mStickyHeader.getMeasuredWidth(), mStickyHeader.getMeasuredHeight());
        }

        // The next section's first row pushes the pinned header up once they meet.
        int offset = 0;
        int headerHeight = mStickyHeader.getHeight();
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position >= mAdapter.getCount()) {
                break;
            }
            if (isSectionStart(position)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < headerHeight) {
                    offset = top - headerHeight;
                }
                break;
            }
        }

        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mStickyHeader.draw(canvas);
        canvas.restore();
    }

    /**
     * Wraps the client adapter: every row is a vertical box holding the section header (shown
     * only on a section's first row) above the item view.
     */
    private class SectionAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter mDelegate;
        /**
         * Drops the pinned header when the data changes so it is rebuilt on the next draw.
         */
        private final DataSetObserver mHeaderObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                mStickyHeaderPosition = -1;
            }

            @Override
            public void onInvalidated() {
                mStickyHeaderPosition = -1;
            }
        };

        SectionAdapter(StickyListHeadersAdapter delegate) {
            mDelegate = delegate;
        }

        @Override
        public int getCount() {
            return mDelegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mDelegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mDelegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mDelegate.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mDelegate.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mDelegate.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mDelegate.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mDelegate.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mDelegate.registerDataSetObserver(mHeaderObserver);
            mDelegate.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mDelegate.unregisterDataSetObserver(observer);
            mDelegate.unregisterDataSetObserver(mHeaderObserver);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowHolder row;
            if (convertView == null) {
                row = new RowHolder(parent.getContext());
            } else {
                row = (RowHolder) convertView.getTag();
            }

            View item = mDelegate.getView(position, row.item, row.box);
            if (item != row.item) {
                if (row.item != null) {
                    row.box.removeView(row.item);
                }
                row.box.addView(item);
                row.item = item;
            }

            if (isSectionStart(position)) {
                View header = mDelegate.getHeaderView(position, row.header, row.box);
                if (header != row.header) {
                    if (row.header != null) {
                        row.box.removeView(row.header);
                    }
                    row.box.addView(header, 0);
                    row.header = header;
                }
                row.header.setVisibility(View.VISIBLE);
            } else if (row.header != null) {
                row.header.setVisibility(View.GONE);
            }
            return row.box;
        }
    }

    private static class RowHolder {
        final LinearLayout box;
        View header;
        View item;

        RowHolder(Context context) {
            box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            box.setTag(this);
        }
    }
}
