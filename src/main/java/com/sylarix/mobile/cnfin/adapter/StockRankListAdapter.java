/*
 * Binds stock ranking rows into a list where each row has a fixed name column and a horizontally
 * scrolling strip of further columns. The columns come from the TitleItem list and their pixel
 * widths from the width array. Both must be set before the first row is bound, because the holder
 * reads them when it builds a row. Each column's sort key maps to the TextView that shows it, and
 * setData fills every mapped view from the row's map.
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
import com.sylarix.mobile.cnfin.activity.StockRankListActivity;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockRankListAdapter extends XHListView.XHListAdapter {
    /**
     * Field keys in each row map; CODE is read directly for the code view.
     */
    public static final String CODE = "scode";
    public static final String NAME = "sname";
    public static final String ZDE = "zde";
    public static final String VOL = "vol";
    public static final String HSL = "hsl";
    public static final String ZSZ = "zsz";
    public static final String LTSZ = "ltsz";
    public static final String TUR = "tur";
    public static final String PE = "pe";

    /**
     * Column order: entry 0 is shown by the fixed name view, and entries 1 onward get views
     * created in the scroll strip.
     */
    private List<StockRankListActivity.TitleItem> mTitleItems;
    /**
     * Pixel widths indexed like mTitleItems; index 0 is not read here.
     */
    private int[] mColumnsWidth;

    public StockRankListAdapter(Context context) {
        super(context);
    }

    public void setTitleItems(List<StockRankListActivity.TitleItem> titleItems) {
        this.mTitleItems = titleItems;
    }

    public void setColumnsWidth(int[] columnsWidth) {
        this.mColumnsWidth = columnsWidth;
    }

    @Override
    public void bindItemView(int viewType, View view, int pos, Map<String, String> item) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (null == holder) {
            // A new holder gets the current horizontal offset so that its strip can line up with
            // rows already on screen.
            holder = new ViewHolder(view, getScrollX());
            view.setTag(holder);
        }
        // Runs on every bind, including for reused rows, passing this row's strip to the base
        // adapter each time.
        addScrollView(holder.scroll);
        holder.setData(pos, item);
    }

    @Override
    public int getItemResource(int viewType) {
        return R.layout.rank_list_item;
    }

    private class ViewHolder {
        XHScrollView scroll;
        TextView nameTv;
        TextView codeTv;
        Map<String, TextView> tvMap;

        public ViewHolder(View view, final int sx) {
            nameTv = (TextView) view.findViewById(R.id.rank_list_item_name_tv);
            codeTv = (TextView) view.findViewById(R.id.rank_list_item_code_tv);
            scroll = (XHScrollView) view.findViewById(R.id.rank_list_item_scroll);
            // User touch and smooth scrolling are turned off on each row's strip.
            scroll.setTouchEnabled(false);
            scroll.setSmoothScrollingEnabled(false);
            tvMap = new HashMap<>(mTitleItems.size());
            // The first column's key maps to the fixed name view, so the name is filled by setData
            // like any other column.
            tvMap.put(mTitleItems.get(0).sort, nameTv);
            for (int i = 1; i < mTitleItems.size(); i++) {
                TextView tv = new TextView(getContext());
                tv.setTextColor(ColorUtils.COLOR_UNCHANGE);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                scroll.addChildView(tv);
                // This relies on addChildView having given the new view layout params; otherwise
                // getLayoutParams() returns null.
                tv.getLayoutParams().width = mColumnsWidth[i];
                tvMap.put(mTitleItems.get(i).sort, tv);
            }
            if (sx > 0) {
                // The scroll is posted so that it runs after the new strip has been laid out and
                // its children measured.
                scroll.post(new Runnable() {
                    @Override
                    public void run() {
                        scroll.scrollTo(sx, 0);
                    }
                });
            }
        }

        public void setData(int pos, Map<String, String> item) {
            // The color comes from zde read as a double and is applied only to last, zdf and zde.
            // Other columns keep the unchanged color set when they were created.
            int txtColor = ColorUtils.getColor(MapUtils.getDouble(item, "zde"));
            codeTv.setText(MapUtils.getString(item, CODE));
            for (Map.Entry<String, TextView> entry : tvMap.entrySet()) {
                String k = entry.getKey();
                TextView tv = entry.getValue();
                // Missing fields show "--".
                String v = MapUtils.getString(item, k, "--");

                if ("zdf".equals(k) || "zde".equals(k)) {
                    // zdf and zde pass through StringUtils.fixPrefixPlus before they are
                    // displayed.
                    tv.setText(StringUtils.fixPrefixPlus(v));
                } else {
                    tv.setText(v);
                }
                if ("last".equals(k) || "zdf".equals(k) || "zde".equals(k)) {
                    tv.setTextColor(txtColor);
                }
            }
        }
    }
}
