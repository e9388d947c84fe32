/*
 * Binds rows of a horizontally scrolling institution-tracking table. Each row has a fixed name and
 * code, plus a scroll view holding one TextView per data column. setSections and setColumnsWidth
 * must both be called before the first row is bound, because the holder builds its columns from
 * them. Each row's scroll view is registered with the base list on every bind. A newly built row
 * jumps to the list's current getScrollX, so it lines up with rows already on screen. After the
 * text is filled, the ZDF, DIFF, BUY and SELL cells get colours by value when those keys are among
 * the sections.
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
import com.sylarix.mobile.cnfin.model.LongHuBangJiGouResult;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机构追踪界面的listview adapter
 */

public class JiGouZZListAdapter extends XHListView.XHListAdapter {
    /**
     * Column descriptors. Entry 0 gets no scroll cell. Each later entry's key names both the map
     * field shown and the cell that shows it.
     */
    private List<LongHuBangJiGouResult.Result.SectionItem> mSections;

    /**
     * Indexed like mSections and read from index 1 on, so it needs at least as many entries as
     * mSections.
     */
    private int[] mColumnsWidth;

    public JiGouZZListAdapter(Context context) {
        super(context);
    }

    /**
     * 设置列表分的列信息
     */
    public void setSections(List<LongHuBangJiGouResult.Result.SectionItem> sections) {
        this.mSections = sections;
    }

    public void setColumnsWidth(int[] widths) {
        this.mColumnsWidth = widths;
    }

    @Override
    public void bindItemView(int viewType, View itemView, int position, Map<String, String> item) {
        // The holder is cached in the view tag, so the column cells are built once per view.
        // Changing the sections afterwards does not rebuild views that already exist.
        ViewHolder holder = (ViewHolder) itemView.getTag();
        if (holder == null) {
            holder = new ViewHolder(itemView, getScrollX());
            itemView.setTag(holder);
        }
        addScrollView(holder.scroll);
        holder.setData(position, item);
    }

    @Override
    public int getItemResource(int viewType) {
        return R.layout.jigouzuizong_list_item;
    }

    private class ViewHolder {
        TextView nameTv;
        TextView codeTv;
        XHScrollView scroll;

        Map<String, TextView> tvMap;

        public ViewHolder(View itemView, final int scrollX) {
            nameTv = (TextView) itemView.findViewById(R.id.jigou_list_item_name_tv);
            codeTv = (TextView) itemView.findViewById(R.id.jigou_list_item_code_tv);
            scroll = (XHScrollView) itemView.findViewById(R.id.jigou_list_item_scroll);
            // Touch and smooth scrolling are turned off for the row's scroll view. Its position is
            // set in code, as by the posted scrollTo below.
            scroll.setTouchEnabled(false);
            scroll.setSmoothScrollingEnabled(false);
            // Sized one less than the section count, since section 0 has no cell.
            tvMap = new HashMap<String, TextView>(mSections.size() - 1);
            for (int i = 1; i < mSections.size(); i++) {
                TextView view = new TextView(getContext());
                view.setTextColor(ColorUtils.COLOR_UNCHANGE);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                scroll.addChildView(view);
                // The width is set only after addChildView, because a TextView created in code has
                // no layout params until it is added to a parent.
                view.getLayoutParams().width = mColumnsWidth[i];
                tvMap.put(mSections.get(i).key, view);
            }
            // The scroll is posted so that it runs after the row has been laid out. A position of
            // 0 needs no scroll.
            if (scrollX > 0) {
                scroll.post(new Runnable() {
                    @Override
                    public void run() {
                        scroll.scrollTo(scrollX, 0);
                    }
                });
            }
        }

        public void setData(int position, Map<String, String> item) {
            nameTv.setText(MapUtils.getString(item, "SNAME", "--"));
            codeTv.setText(MapUtils.getString(item, "SCODE"));
            // Each column cell shows the field named by its section key, with "--" as the default.
            for (Map.Entry<String, TextView> entry : tvMap.entrySet()) {
                entry.getValue().setText(MapUtils.getString(item, entry.getKey(), "--"));
            }
            //涨跌幅 着色
            TextView view = tvMap.get("ZDF");
            if (view != null) {
                view.setTextColor(ColorUtils.getColor(MapUtils.getString(item, "ZDF").split("%")[0]));
            }
            //净买入额 着色
            view = tvMap.get("DIFF");
            if (view != null) {
                // The last character of DIFF is dropped, and the remaining number text is passed
                // to getColor.
                String text = MapUtils.getString(item, "DIFF").substring(0, MapUtils.getString(item, "DIFF").length() - 1);
                view.setTextColor(ColorUtils.getColor(text));
            }

            //买方 着色
            view = tvMap.get("BUY");
            if (view != null) {
                String str = MapUtils.getString(item, "BUY");
                String text = str.substring(0, str.length() - 1);
                // After the last character is dropped, only a value equal to 0.0 gets the
                // unchanged colour. Every other value, negative ones included, gets the rise
                // colour.
                double i = StringUtils.toDouble(text);
                if (0.0 == i) {
                    view.setTextColor(ColorUtils.COLOR_UNCHANGE);
                } else {
                    view.setTextColor(ColorUtils.COLOR_RISE);
                }
            }

            //卖方 着色
            view = tvMap.get("SELL");
            if (view != null) {
                String str = MapUtils.getString(item, "SELL");
                String text = str.substring(0, str.length() - 1);
                // This mirrors the BUY cell: a zero value gets the unchanged colour, and anything
                // else gets the fall colour.
                double i = StringUtils.toDouble(text);
                if (0.0 == i) {
                    view.setTextColor(ColorUtils.COLOR_UNCHANGE);
                } else {
                    view.setTextColor(ColorUtils.COLOR_FALL);
                }
            }
        }
    }
}
