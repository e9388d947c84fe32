/*
 * Binds each SettingItem to a list row that shows a label, an icon and an arrow image, all taken
 * from the item as resource ids. The three child views are looked up once per row view and cached
 * in a ViewHolder stored as the view's tag, so reused rows skip findViewById.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.SettingItem;

import java.util.List;

/**
 * 设置项适配器
 */
public class SettingAdapter extends GXBaseAdapter<SettingItem> {

    public SettingAdapter(Context context, int resource) {
        super(context, resource);
    }

    public SettingAdapter(Context context, int resource, List<SettingItem> items) {
        super(context, resource, items);
    }

    @Override
    public void bindItemView(int position, View view, SettingItem item) {
        // A reused row already carries its holder, and only a freshly inflated view has a null tag
        // here.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (null == holder) {
            holder = new ViewHolder();
            holder.tv = (TextView) view.findViewById(R.id.me_list_item_tv);
            holder.iv = (ImageView) view.findViewById(R.id.me_list_item_iv_icon);
            holder.arrow = (ImageView) view.findViewById(R.id.me_list_item_iv_arrow);
            view.setTag(holder);
        }
        holder.tv.setText(item.getLabelRes());
        holder.iv.setImageResource(item.getIconRes());
        holder.arrow.setImageResource(item.getmArrowRes());
    }

    static class ViewHolder {
        TextView tv;
        ImageView iv;
        ImageView arrow;
    }
}
