/*
 * Shows the name of each ShiWuSuoItem in a list row and stripes rows by position. Odd positions
 * get 0xFFF2F2F2 and even ones white, so positions 0, 1 and 2 come out white, gray and white. Both
 * branches set a color because row views are reused. The row's container and title view are found
 * once and cached in a holder on the view tag.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.LvShiAndKuaiJiShiResult.ShiWuSuoItem;

public class ShiWuSuoAdapter extends GXBaseAdapter<ShiWuSuoItem> {

    public ShiWuSuoAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public void bindItemView(int position, View convertView, ShiWuSuoItem item) {
        ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
        if (mViewHolder == null) {
            mViewHolder = new ViewHolder();
            mViewHolder.itemContent = (LinearLayout) convertView
                    .findViewById(R.id.itemContent);
            mViewHolder.shiwusuo_title = (TextView) convertView
                    .findViewById(R.id.shiwusuo_title);
            convertView.setTag(mViewHolder);
        }
        // The holder is set up before this check, so even a null item leaves a tagged view behind
        // for reuse.
        if (item == null)
            return;

        // 设置显示数据
        if (!TextUtils.isEmpty(item.getName())) {
            mViewHolder.shiwusuo_title.setText(item.getName());
        } else {
            // An empty or null name clears the text so a reused row does not keep the previous
            // item's name.
            mViewHolder.shiwusuo_title.setText("");
        }
        // 设置selector
        if (position % 2 != 0) {
            // 灰色
            mViewHolder.itemContent.setBackgroundColor(0xFFF2F2F2);
        } else {
            // 白色
            mViewHolder.itemContent.setBackgroundColor(Color.WHITE);
        }
    }


    class ViewHolder {
        LinearLayout itemContent;
        TextView shiwusuo_title;
    }
}
