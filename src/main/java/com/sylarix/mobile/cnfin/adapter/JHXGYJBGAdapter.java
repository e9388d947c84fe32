/*
 * Shows string-map rows as text-only entries in jhxg_news_no_img_item, on top of
 * GXSimplePageAdapter. It fills the title and pub_time, and dims the title when NewsUtil reports
 * the row's id as read.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimplePageAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.NewsUtil;

import java.util.Map;

public class JHXGYJBGAdapter extends GXSimplePageAdapter<Map<String, String>> {

    public JHXGYJBGAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int position, Map<String, String> item) {
        TextView title = (TextView) holder.findById(R.id.newsTitle);
        TextView time = (TextView) holder.findById(R.id.time);
        // Map.get returns null for a missing key. The empty string is passed as setText's
        // fallback.
        StringUtils.setText(title, item.get("title"), "");
        StringUtils.setText(time, item.get("pub_time"), "");
        // A row without an "id" key passes null to isRead. Both colors are set because rows are
        // recycled.
        if (NewsUtil.isRead(mContext, item.get("id"))) {
            title.setTextColor(mContext.getResources().getColor(R.color.read_title_color));
        } else {
            title.setTextColor(mContext.getResources().getColor(R.color.main_title_color));
        }
    }


    @Override
    public int getItemResource(int resType) {
        return R.layout.jhxg_news_no_img_item;
    }


}
