/*
 * Fills a list of share actions, showing each item's drawable and title in one row layout;
 * creating rows, caching holders and changing the list all come from GXSimpleAdapter.
 */
package com.sylarix.mobile.base.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.library.R;

import java.util.ArrayList;

/**
 * 分享弹窗adapter
 *
 */
public class ActionItemAdapter extends GXSimpleAdapter<ShareActionItem> {

    public ActionItemAdapter(Context context) {
        super(context);
    }

    public ActionItemAdapter(Context context, ArrayList<ShareActionItem> act) {
        super(context, act);
    }

    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int position, ShareActionItem item) {
        // Both views come through the holder's id cache, so binding a recycled row again does not
        // search the view tree.
        ImageView iconView = (ImageView) holder.findById(R.id.functionImg);
        TextView textView = (TextView) holder.findById(R.id.functionName);
        // The drawable is set as the view's background, not its image content, so it is stretched
        // to the view's bounds.
        iconView.setBackground(item.mDrawable);
        textView.setText(item.mTitle);
    }

    @Override
    public int getItemResource(int itemViewType) {
        // Every view type maps to this same row layout.
        return R.layout.share_pop_item;
    }

}
