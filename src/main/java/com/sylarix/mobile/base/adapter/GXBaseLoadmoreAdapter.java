/*
 * Adds page counters to GXSimpleAdapter for loading a list page by page: hasMorePage holds while
 * mCurPage is below mPageCount, so page 2 of 5 gives true and page 5 of 5 gives false.
 */
package com.sylarix.mobile.base.adapter;

import android.content.Context;

public abstract class GXBaseLoadmoreAdapter<T> extends GXSimpleAdapter<T> {

    protected int mCurPage;
    protected int mPageCount;

    public GXBaseLoadmoreAdapter(Context context) {
        super(context);
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        mCurPage = curPage;
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    public boolean hasMorePage() {
        return mCurPage < mPageCount;
    }

    @Override
    public void clear() {
        // Resetting both counters to 0 makes hasMorePage false until a new page count is set.
        super.clear();
        setCurPage(0);
        setPageCount(0);
    }
}
