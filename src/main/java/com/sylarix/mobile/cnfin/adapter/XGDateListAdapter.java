/*
 * Shows one row per dated entry with its day and count. It also tracks the current page and total
 * page count that the caller sets, so the caller can ask hasMorePage before loading more.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;

import java.util.Map;

public class XGDateListAdapter extends GXSimpleAdapter<Map<String, String>> {

    /**当前页*/
    private int mCurPage;
    /**总页数*/
    private int mPageCount;


    public XGDateListAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int position, Map<String, String> item) {
        TextView dateTV = (TextView) holder.findById(R.id.dateTV);
        TextView countTV = (TextView) holder.findById(R.id.countTV);

        dateTV.setText(MapUtils.getString(item, "day", "--"));
        countTV.setText(MapUtils.getString(item, "counts", "--"));
    }

    @Override
    public int getItemResource(int viewType) {
        return R.layout.xg_datelist_item;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int mCurPage) {
        this.mCurPage = mCurPage;
    }

    public void setPageCount(int pageCount){
        mPageCount = pageCount;
    }


    /**
     * Both counters start at 0, so this is false until they are set. Page 2 of 5 gives true, and
     * page 5 of 5 gives false.
     */
    public boolean hasMorePage(){
        return mCurPage < mPageCount ;
    }
}
