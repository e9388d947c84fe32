/*
 * Binds rows of a history table made of a fixed date column plus one scrolling column per key from
 * setKeys, sized by setColumnsWidth. Both must be set before the first bind. Results arrive page
 * by page through setResult, which records the page number and the last-page flag that callers
 * read back, and clear resets both. Rows are display-only, and each cell is coloured by the sign
 * of its value, except the pc and zdf columns, which follow zdf.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.widget.XHListView;
import com.sylarix.mobile.base.widget.XHScrollView;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.ZjlxStockHistoryResult;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

import java.util.HashMap;
import java.util.Map;

public class ZjlxStockHistoryAdapter extends XHListView.XHListAdapter {
    private String[] mKeys;
    private int[] mColumnsWidth;
    /**
     * Starts at 1 and returns to 1 on clear.
     */
    private int mCurrentPage = 1;
    private boolean mIsLastPage = false;

    public ZjlxStockHistoryAdapter(Context context) {
        super(context);
    }

    public void setKeys(String[] keys) {
        mKeys = keys;
    }

    public void setColumnsWidth(int[] columnsWidth) {
        mColumnsWidth = columnsWidth;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public boolean isLastPage() {
        return mIsLastPage;
    }

    public void setResult(ZjlxStockHistoryResult result) {
        // The page state is updated before addAll, so the flag passed there reflects this result
        // and is true only for page 1.
        this.mCurrentPage = result.getPageInt();
        this.mIsLastPage = result.isLastPage();
        addAll(result.data, mCurrentPage == 1);
    }

    @Override
    public void clear() {
        // Paging state is reset before the base list is cleared, so the next load starts again
        // from page 1 with no last-page flag.
        mCurrentPage = 1;
        mIsLastPage = false;
        super.clear();
    }

    @Override
    public void bindItemView(int viewType, View convertView, int position, Map<String, String> data) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView, getScrollX());
            convertView.setTag(holder);
        }
        addScrollView(holder.scroll);
        holder.setData(position, data);
    }

    @Override
    public int getItemResource(int viewType) {
        return R.layout.zjlx_stock_history_list_item;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes every row unselectable and unclickable.
        return false;
    }

    private class ViewHolder {
        TextView dateTv;
        XHScrollView scroll;
        Map<String, TextView> tvMap;

        public ViewHolder(View convertView, final int sx) {
            dateTv = (TextView) convertView.findViewById(R.id.zjlx_stock_history_list_item_date_tv);
            scroll = (XHScrollView) convertView.findViewById(R.id.zjlx_stock_history_list_item_scroll);
            scroll.setTouchEnabled(false);
            scroll.setSmoothScrollingEnabled(false);
            tvMap = new HashMap<String, TextView>(mKeys.length);
            // Every key becomes a scrolling column, since the date has its own view.
            // mColumnsWidth[i] must exist for each key.
            for (int i = 0; i < mKeys.length; i++) {
                TextView tv = new TextView(mContext);
                tv.setTextColor(ColorUtils.COLOR_UNCHANGE);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                scroll.addChildView(tv);
                tv.getLayoutParams().width = mColumnsWidth[i];
                tvMap.put(mKeys[i], tv);
            }
            // Aligns a new row with the list's current horizontal offset once the new children
            // have been handled. An offset of zero skips this.
            if (sx > 0)
                scroll.post(new Runnable() {
                    @Override
                    public void run() {
                        scroll.scrollTo(sx, 0);
                    }
                });
        }

        public void setData(int position, Map<String, String> data) {
            dateTv.setText(MapUtils.getString(data, "day", "--"));
            for (Map.Entry<String, TextView> entry : tvMap.entrySet()) {
                String key = entry.getKey();
                TextView tv = entry.getValue();
                tv.setText(MapUtils.getString(data, key, "--"));
                // pc and zdf share one colour taken from zdf with a trailing "%" removed, e.g.
                // "-2.31%" becomes "-2.31" before it reaches getColor.
                if ("pc".equals(key) || "zdf".equals(key)) {
                    tv.setTextColor(ColorUtils.getColor(StringUtils.clearSuffix(
                            MapUtils.getString(data, "zdf"), "%")));
                } else {
                    // Other columns are coloured only by the leading sign of the raw value, read
                    // without the "--" fallback. "-0.5" gives getColor(-1.0), "12.3" gives
                    // getColor(1.0), and a value that isEmpty reports empty gives getColor(0.0).
                    String tmp = MapUtils.getString(data, key);
                    if (!StringUtils.isEmpty(tmp)) {
                        if (tmp.startsWith("-")) {
                            tv.setTextColor(ColorUtils.getColor(-1.0));
                        } else {
                            tv.setTextColor(ColorUtils.getColor(1.0));
                        }
                    } else {
                        tv.setTextColor(ColorUtils.getColor(0.0));
                    }
                }
            }
        }
    }
}
