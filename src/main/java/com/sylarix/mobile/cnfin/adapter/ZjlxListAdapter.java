/*
 * Binds rows of a list whose first column (a name plus a code) stays fixed while the other columns
 * sit in a horizontal XHScrollView. The column keys come from setSections and the widths from
 * setColumnsWidth. Both must be set before the first row is bound, because each new ViewHolder
 * builds one TextView per section from them. Each bind reuses the holder stored as the row's tag,
 * registers the holder's scroll view with the base adapter, and fills every column from the row's
 * map by key.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.widget.XHListView;
import com.sylarix.mobile.base.widget.XHScrollView;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.XGZjlxResult;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZjlxListAdapter extends XHListView.XHListAdapter {

    /**
     * Column definitions. Index 0 is the fixed name column, and indexes 1 and up become scrolling
     * columns. An empty list fails on the first bind at get(0).
     */
    private List<XGZjlxResult.TitleDataItem.SectionItem> mSections;
    /**
     * Pixel widths indexed like mSections. Index 0 is never read, so the array needs at least
     * mSections.size() entries.
     */
    private int[] mColumnsWidth;

    public ZjlxListAdapter(Context context) {
        super(context);
    }

    public void setSections(List<XGZjlxResult.TitleDataItem.SectionItem> sections) {
        mSections = sections;
    }

    public void setColumnsWidth(int[] columnsWidth) {
        mColumnsWidth = columnsWidth;
    }

    @Override
    public void bindItemView(int viewType, View convertView, int position, Map<String, String> data) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView, getScrollX());
            convertView.setTag(holder);
        }
        // Runs on every bind, not just when the holder is created, so a recycled row is handed to
        // the base adapter again.
        addScrollView(holder.scroll);
        holder.setData(position, data);
    }

    @Override
    public int getItemResource(int viewType) {
        return R.layout.zjlx_list_item;
    }

    private class ViewHolder {
        TextView nameTv;
        TextView codeTv;
        XHScrollView scroll;
        Map<String, TextView> tvMap;

        public ViewHolder(View convertView, final int sx) {
            nameTv = (TextView) convertView.findViewById(R.id.zjlx_list_item_name_tv);
            codeTv = (TextView) convertView.findViewById(R.id.zjlx_list_item_code_tv);
            scroll = (XHScrollView) convertView.findViewById(R.id.zjlx_list_item_scroll);
            scroll.setTouchEnabled(false);
            scroll.setSmoothScrollingEnabled(false);
            // Maps each section key to the view that shows it, so setData can fill the columns
            // without knowing their order.
            tvMap = new HashMap<String, TextView>(mSections.size());
            tvMap.put(mSections.get(0).key, nameTv);
            for (int i = 1; i < mSections.size(); i++) {
                TextView tv = new TextView(getContext());
                tv.setTextColor(ColorUtils.COLOR_UNCHANGE);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                scroll.addChildView(tv);
                tv.getLayoutParams().width = mColumnsWidth[i];
                tvMap.put(mSections.get(i).key, tv);
            }
            String name = mSections.get(0).key;
            // For these two name keys, compared without case, the name gets two lines and the code
            // line is hidden.
            if ("industry_name".equalsIgnoreCase(name) || "idea_name".equalsIgnoreCase(name)) {
                nameTv.setLines(2);
                codeTv.setVisibility(View.GONE);
            }
            // A new row starts at the list's current horizontal offset. Posting defers scrollTo
            // until the view has handled the children just added. An offset of 0 needs no scroll.
            if (sx > 0)
                scroll.post(new Runnable() {
                    @Override
                    public void run() {
                        scroll.scrollTo(sx, 0);
                    }
                });
        }

        public void setData(int position, Map<String, String> data) {
            codeTv.setText(MapUtils.getString(data, "code"));
            for (Map.Entry<String, TextView> entry : tvMap.entrySet()) {
                String key = entry.getKey();
                TextView tv = entry.getValue();
                // "--" is passed as the fallback for a key the row map lacks.
                String txt = MapUtils.getString(data, key, "--");
                tv.setText(txt);
                // Placeholder text takes the neutral colour before any key rule applies, so a
                // "last" of "-" stays neutral even when zdf has a value. Otherwise "last" shares
                // zdf's colour, while amount_b and amount_s always take fixed colours whatever
                // their value. A key outside this chain keeps whatever colour its view last had.
                if ("--".equals(txt) || "-".equals(txt)) {
                    tv.setTextColor(ColorUtils.COLOR_UNCHANGE);
                } else if ("amount_b".equals(key))
                    tv.setTextColor(ColorUtils.COLOR_RISE);
                else if ("amount_s".equals(key))
                    tv.setTextColor(ColorUtils.COLOR_FALL);
                else if ("last".equals(key) || "zdf".equals(key))
                    tv.setTextColor(ColorUtils.getTextColor(MapUtils.getString(data, "zdf")));
                else if ("amount_d".equals(key))
                    tv.setTextColor(ColorUtils.getTextColor(MapUtils.getString(data, "amount_d")));
                else if ("industry_zdf".equals(key))
                    tv.setTextColor(ColorUtils.getTextColor(MapUtils.getString(data, "industry_zdf")));
                else if ("idea_zdf".equals(key))
                    tv.setTextColor(ColorUtils.getTextColor(MapUtils.getString(data, "idea_zdf")));
            }
        }
    }
}
