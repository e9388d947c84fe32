/*
 * Lays out share entries as square image cells whose side length is computed once from the screen
 * width when the adapter is built. Each String item is bound to a cell, and the cell's holder is
 * created once per row view and kept in its tag.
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

public class SharePopwindowAdapter extends GXBaseAdapter<String> {
    private int itemWidth;

    public SharePopwindowAdapter(Context mContext, int mItemLayoutResId, List<String> mDatas) {
        super(mContext, mItemLayoutResId, mDatas);
        calculateWidth();
    }

    @Override
    public void bindItemView(int position, View convertView, String item) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.shareContent);
            // The size is set only when the holder is first created, since itemWidth does not
            // change after construction; the cast needs the ImageView's parent to be a
            // LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            viewHolder.imageView.setLayoutParams(layoutParams);
            convertView.setTag(viewHolder);
        }
    }

    // five square items share the screen width minus the horizontal margins
    private void calculateWidth() {
        int screenWidth = UIUtils.getScreenWidth();
        int horizontalMargin = (int) UIUtils.dp2px(40.0F);
        // For example, a 1080 px screen at density 3 gives (1080 - 120) / 5 = 192 px per side,
        // with integer division dropping any remainder.
        this.itemWidth = (screenWidth - horizontalMargin) / 5;
    }

    class ViewHolder {
        ImageView imageView;
    }
}
