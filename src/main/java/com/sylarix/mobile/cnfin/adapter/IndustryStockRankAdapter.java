/*
 * Shows a ranked list of rows, each a string-keyed map, on top of GXSimpleAdapter. A caller can
 * first fill the list with keyless placeholder rows through fillEmptyItem, then overwrite a window
 * of them in place with replaceAll as data arrives. replaceAll never grows the list. Binding reads
 * three fields by the key constants below, with "--" as the fallback text, and colors the change
 * text from its raw value.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 种类排行表 适配器
 */
public class IndustryStockRankAdapter extends GXSimpleAdapter<Map<String, String>> {

    /**
     * Keys looked up in each row map at bind time.
     */
    public final static String BK_CODE = "bcode";
    public final static String BK_NAME = "bname";
    public final static String BK_ZDF  = "bzdf";
    public final static String LZ_CODE = "scode";
    public final static String LZ_NAME = "sname";


    public IndustryStockRankAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces every row with Collections.emptyMap(), which is one shared immutable map, while
     * holding mLock. A size of 0 or less leaves the list empty.
     */
    public void fillEmptyItem(int size) {
        synchronized (mLock) {
            mItems.clear();
            for (int i = 0; i < size; i++) {
                mItems.add(Collections.<String, String>emptyMap());
            }
        }
        // The notification happens after the lock is released, so the list sees the finished
        // contents.
        super.notifyDataSetChanged();
    }

    /**
     * Overwrites rows from start onward but never adds rows: items that would land at or past the
     * current size are dropped. Example: with 20 rows, start 15 and 10 new items, rows 15 to 19
     * are set and the last 5 items are ignored.
     */
    public void replaceAll(int start, List<Map<String, String>> newItems) {
        synchronized (mLock) {
            int len = this.mItems.size();
            for (int i = 0; i < newItems.size(); i++) {
                int index = start + i;
                if (index >= len) {
                    break;
                }
                this.mItems.set(index, newItems.get(i));
            }
        }
        super.notifyDataSetChanged();
    }


    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int position, Map<String, String> item) {
        holder.setText(R.id.bname_tv, MapUtils.getString(item, BK_NAME, "--"));
        holder.setText(R.id.bzdf_tv, StringUtils.fixPrefixPlus(MapUtils.getString(item, BK_ZDF, "--")));
        holder.setText(R.id.blzg_tv, MapUtils.getString(item, LZ_NAME, "--"));
        // The color is chosen from the raw stored value, not from the text shown with
        // fixPrefixPlus.
        holder.setTextColor(R.id.bzdf_tv, ColorUtils.getTextColor(MapUtils.getString(item, BK_ZDF)));
    }

    @Override
    public int getItemResource(int resType) {
        return R.layout.industry_stock_rank_item;
    }
}
