/*
 * Holds one row view with the view type it was made for and caches child-view lookups by id, so
 * repeated binds of a recycled row avoid searching the view tree.
 */
package com.sylarix.mobile.base.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class GXSimpleViewHolder {

    private final View itemView;
    private final int itemViewType;

    private final SparseArray<View> cacheViews;

    public GXSimpleViewHolder(View view, int viewType) {
        itemView = view;
        itemViewType = viewType;
        cacheViews = new SparseArray<>();
    }

    public final View getItemView() {
        return itemView;
    }

    public final int getItemViewType() {
        return itemViewType;
    }

    public <T extends View> T findById(int viewId) {
        View view = cacheViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            cacheViews.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view class fails only where the result is
        // used.
        return (T) view;
    }


    public void setText(int viewId, CharSequence text) {
        TextView textView = findById(viewId);
        // An id missing from the row is skipped without error.
        if (textView == null) return;
        textView.setText(text);
    }
    public void setTextColor(int viewId, int color){
        TextView textView = findById(viewId);
        if (textView == null) return;
        textView.setTextColor(color);
    }
}
