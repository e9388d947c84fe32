/*
 * Sizes the image cells of a three-column grid built from a list of strings. Binding only sets
 * each image view's width and height; the string for the position is not used.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;

import java.util.List;

public class MarketCmpImgGridviewAdapter extends GXBaseAdapter<String> {
    class ViewHolder {
        ImageView imageView;
    }

    private int itemImageWidth;
    private int itemImageHeight;

    public MarketCmpImgGridviewAdapter(Context context, int layoutId,
                                       List<String> data) {
        super(context, layoutId, data);
        // Three columns share the screen width less 40dp, at a 4:3 ratio. For example, a 1080px
        // screen at density 3 gives (1080 - 120) / 3 = 320px wide and 960 / 4 = 240px high.
        itemImageWidth = (UIUtils.getScreenWidth() - (int) UIUtils.dp2px(40)) / 3;
        itemImageHeight = itemImageWidth * 3 / 4;
    }

    @Override
    public void bindItemView(int position, View convertView, String s) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
            convertView.setTag(holder);
        }
        // The cast requires the image's parent in the item layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
        params.width = itemImageWidth;
        params.height = itemImageHeight;
        holder.imageView.setLayoutParams(params);
    }
}
