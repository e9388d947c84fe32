/*
 * Binds rows of a plain list from maps holding name, allnum and firstnum, showing "--" for a
 * missing field. Paging is tracked for the caller, which sets the current page and the page count,
 * and hasMorePage reports whether another page remains.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;

import java.util.Map;

public class ZuoShiShangAdapter extends GXBaseAdapter<Map<String, String>> {

    private int mCurPage;
    private int mPageCount;

    public ZuoShiShangAdapter(Context context, int itemResourceId) {
        super(context, itemResourceId);
    }

    @Override
    public void bindItemView(int position, View convertView, Map<String, String> data) {
        // The view lookups run once per inflated view. Later binds of the recycled view reuse the
        // holder kept in its tag.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.NameTV = (TextView) convertView.findViewById(R.id.NameTV);
            holder.shuLiangTV = (TextView) convertView.findViewById(R.id.shuLiangTV);
            holder.zuoshiTV = (TextView) convertView.findViewById(R.id.zuoshiTV);
            convertView.setTag(holder);
        }
        holder.NameTV.setText(MapUtils.getString(data, "name", "--"));
        holder.shuLiangTV.setText(MapUtils.getString(data, "allnum", "--"));
        holder.zuoshiTV.setText(MapUtils.getString(data, "firstnum", "--"));
    }


    class ViewHolder {
        TextView NameTV;
        TextView shuLiangTV;
        TextView zuoshiTV;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        this.mCurPage = curPage;
    }

    public void setPageCount(int pageCount) {
        this.mPageCount = pageCount;
    }

    /**
     * True while the current page is below the count, e.g. page 2 of 3. Page 3 of 3, or both
     * values at their initial 0, gives false.
     */
    public boolean hasMorePage() {
        return mCurPage < mPageCount;
    }
}
