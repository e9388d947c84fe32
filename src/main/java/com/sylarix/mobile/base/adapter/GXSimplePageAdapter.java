/*
 * Tracks a current page and a page count alongside GXSimpleAdapter's items; unlike
 * GXBaseLoadmoreAdapter, clear leaves both counters as they are.
 */
package com.sylarix.mobile.base.adapter;

import android.content.Context;

public abstract class GXSimplePageAdapter<T> extends GXSimpleAdapter<T> {

    private int mCurPage;
    private int mPageCount;

    public GXSimplePageAdapter(Context context) {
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
        // For example, page 1 of 3 gives true and page 3 of 3 gives false.
        return mCurPage < mPageCount;
    }
}
