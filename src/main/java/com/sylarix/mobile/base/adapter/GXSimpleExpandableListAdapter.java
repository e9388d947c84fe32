/*
 * Gives each child row of an expandable list a GXSimpleViewHolder stored in the row's tag,
 * creating it on the first bind and reusing it when the row is recycled, then passes it to
 * bindChildViewHolder.
 */
package com.sylarix.mobile.base.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class GXSimpleExpandableListAdapter<G, T> extends GXTypeBaseExpandableListAdapter<G, T> {

    public GXSimpleExpandableListAdapter(Context context, int groupLayout, List<G> groupData) {
        this(context, groupLayout, groupData, null);
    }

    public GXSimpleExpandableListAdapter(Context context, int groupLayout, List<G> groupData, List<List<T>> childData) {
        super(context, groupLayout, groupData, childData);
    }

    @Override
    public void bindChildView(int groupPosition, int childPosition, int childItemViewType, View childItem, T child) {
        // A new holder records the view type of the bind that created it, so a recycled child row
        // keeps that type in its holder.
        GXSimpleViewHolder holder = (GXSimpleViewHolder) childItem.getTag();
        if (null == holder) {
            holder = new GXSimpleViewHolder(childItem, childItemViewType);
            childItem.setTag(holder);
        }
        bindChildViewHolder(holder, groupPosition, childPosition, child);
    }

    public abstract void bindChildViewHolder(GXSimpleViewHolder holder, int groupPosition, int childPosition, T item);
}
