/*
 * Adds a reusable view holder to GXTypeBaseAdapter rows: the holder is kept in the row view's tag,
 * created once per inflated row, and passed to bindViewHolder on every bind.
 */
package com.sylarix.mobile.base.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class GXSimpleAdapter<T> extends GXTypeBaseAdapter<T> {

    public GXSimpleAdapter(Context context) {
        super(context);
    }

    public GXSimpleAdapter(Context context, List<T> items) {
        super(context, items);
    }

    @Override
    public void bindItemView(int itemViewType, View itemView, int position, T item) {
        // The tag must hold a GXSimpleViewHolder or null; any other tag object fails this cast.
        GXSimpleViewHolder holder = (GXSimpleViewHolder) itemView.getTag();
        if (null == holder) {
            holder = new GXSimpleViewHolder(itemView, itemViewType);
            itemView.setTag(holder);
        }
        bindViewHolder(holder, position, item);
    }

    public abstract void bindViewHolder(GXSimpleViewHolder holder, int position, T item);

}
