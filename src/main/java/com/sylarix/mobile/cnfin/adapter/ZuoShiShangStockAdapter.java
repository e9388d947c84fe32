/*
 * Binds rows that show a stock's name, code, quantity, cost and price from a map, with "--" for a
 * missing field and a price colour picked from the zd field. The caller stores the current page
 * and page count, and hasMorePage compares the two to decide whether more can be loaded.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;

import java.util.Map;

public class ZuoShiShangStockAdapter extends GXBaseAdapter<Map<String, String>> {

    private int mCurPage;
    private int mPageCount;

    public ZuoShiShangStockAdapter(Context context, int itemResourceId) {
        super(context, itemResourceId);
    }

    @Override
    public void bindItemView(int position, View convertView, Map<String, String> data) {
        // The lookups run only for a view that has no holder yet. A recycled view reuses the
        // holder kept in its tag.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            holder.shuLiangTV = (TextView) convertView.findViewById(R.id.shuLiangTV);
            holder.codeTV = (TextView) convertView.findViewById(R.id.codeTV);
            holder.chengBenTV = (TextView) convertView.findViewById(R.id.chengBenTV);
            holder.priceTV = (TextView) convertView.findViewById(R.id.priceTV);
            convertView.setTag(holder);
        }
        holder.nameTV.setText(MapUtils.getString(data, "sname", "--"));
        holder.shuLiangTV.setText(MapUtils.getString(data, "cskc", "--"));
        holder.codeTV.setText(MapUtils.getString(data, "scode", "--"));
        holder.chengBenTV.setText(MapUtils.getString(data, "cskccb", "--"));
        holder.priceTV.setText(MapUtils.getString(data, "price", "--"));
        // A zd of "0" and a zd of "1" each select their own colour. Any other value, including a
        // missing zd, falls through to the third. Setting the colour on every bind also keeps a
        // recycled row from showing the previous row's colour.
        if ("0".equals(MapUtils.getString(data, "zd"))) {
            holder.priceTV.setTextColor(Color.parseColor("#414141"));
        } else if ("1".equals(MapUtils.getString(data, "zd"))) {
            holder.priceTV.setTextColor(Color.parseColor("#fd4040"));
        } else {
            holder.priceTV.setTextColor(Color.parseColor("#30ac30"));
        }
    }


    class ViewHolder {
        TextView nameTV;
        TextView shuLiangTV;
        TextView codeTV;
        TextView chengBenTV;
        TextView priceTV;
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
     * Both counters start at 0, so this stays false until the caller sets a page count above the
     * current page. Page 1 of 4 gives true.
     */
    public boolean hasMorePage() {
        return mCurPage < mPageCount;
    }
}
