/*
 * Adapter for a list whose rows scroll sideways together: each row has a fixed name column plus a
 * scroll view with one column for each section after the first. setSections and setColumnsWidth
 * must be called before the first row is bound, because the view holder builds its columns from
 * them. Each bind hands the row's scroll view to the base adapter through addScrollView. Paging
 * compares the rows held with the total passed to setTotal.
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
import com.sylarix.mobile.cnfin.model.CaiBaoResult;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaiBaoExpressNewsAdapter extends XHListView.XHListAdapter {

    private List<CaiBaoResult.TitleDataItem.SectionItem> mSections;
    private int[] mColumnsWidth;
    private int mTotal;

    public void setTotal(int total) {
        this.mTotal = total;
    }

    /**
     * e.g. 40 rows loaded out of a total of 120 gives true.
     */
    public boolean hasMorePage() {
        return getCount() < mTotal;
    }

    public CaiBaoExpressNewsAdapter(Context context) {
        super(context);
    }

    public void setSections(List<CaiBaoResult.TitleDataItem.SectionItem> sections) {
        this.mSections = sections;
    }

    public void setColumnsWidth(int[] columnsWidth) {
        this.mColumnsWidth = columnsWidth;
    }

    @Override
    public void bindItemView(int itemViewType, View itemView, int position, Map<String, String> item) {
        // The holder is cached in the view tag, so a row view builds its columns once and is only
        // refilled when reused.
        ViewHolder viewHolder = (ViewHolder) itemView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(itemView, getScrollX());
            itemView.setTag(viewHolder);
        }
        addScrollView(viewHolder.scroll);
        viewHolder.setData(position, item);
    }

    @Override
    public int getItemResource(int itemViewType) {
        return R.layout.caibao_predisclosure_list_item;
    }

    private class ViewHolder {
        TextView nameTv, codeTv;
        XHScrollView scroll;
        Map<String, TextView> tvMap;

        public ViewHolder(final View view, final int sx) {
            nameTv = (TextView) view.findViewById(R.id.caibao_list_item_name_tv);
            codeTv = (TextView) view.findViewById(R.id.caibao_list_item_code_tv);
            scroll = (XHScrollView) view.findViewById(R.id.caibao_list_item_scroll);
            //禁用行内触摸滚动
            scroll.setTouchEnabled(false);
            scroll.setSmoothScrollingEnabled(false);

            tvMap = new HashMap<>(mSections.size());
            // Section 0 is shown in the fixed name column, and sections 1 to n each get a new
            // TextView with width mColumnsWidth[i], so the array needs at least as many entries as
            // there are sections.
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
            // sx is the shared scroll offset at creation; posting the scroll runs it after the new
            // row is laid out, so it lines up with the rows already shown.
            if (sx > 0) {//The first set data, scroll to the recorded position
                scroll.post(new Runnable() {
                    @Override
                    public void run() {
                        scroll.scrollTo(sx, 0);
                    }
                });
            }
        }

        public void setData(final int itemIndex, final Map<String, String> item) {
            // The code column always comes from "stockcode", apart from the section keys.
            codeTv.setText(MapUtils.getString(item, "stockcode"));
            for (Map.Entry<String, TextView> entry : tvMap.entrySet()) {
                String key = entry.getKey();
                TextView tv = entry.getValue();
                // A missing value is shown as "-".
                String text = MapUtils.getString(item, key, "-");
                tv.setText(text);
                if (("BIZ_INCR".equals(key)) || "PAR_INCR".equals(key)) {
                    // For these two keys the last character is dropped before the colour is
                    // chosen; e.g. "12.5%" is passed as "12.5".
                    tv.setTextColor(ColorUtils.getTextColor(text.substring(0, text.length() - 1)));
                }
            }
        }
    }
}
