/*
 * Holds a private item list for a RecyclerView, inflates each row from the layout that
 * getItemResource returns for its view type, and wraps the row in a holder that caches child views
 * by id. Mutators report the narrowest change they can (an inserted range, a single insert or a
 * single removal), except addAll with the clear flag, which refreshes everything. Subclasses do
 * the binding through RecyclerView's onBindViewHolder.
 */
package com.sylarix.mobile.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class GXBaseRvAdapter<T> extends RecyclerView.Adapter<GXBaseRvAdapter.GXBaseRvViewHolder> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mItems;

    public GXBaseRvAdapter(Context context) {
        this(context, null);
    }

    public GXBaseRvAdapter(Context context, List<T> items) {
        super();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // A copy is taken, so changes made here do not reach the caller's list; null gives an
        // empty list.
        this.mItems = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
    }

    public void addAll(List<T> items) {
        mItems.addAll(items);
        // The range starts at the old size: with 5 items, adding 3 makes 8 and reports 3
        // insertions starting at index 5.
        notifyItemRangeInserted(mItems.size() - items.size(), items.size());
    }

    public void addAll(List<T> items, boolean isClear) {
        if (isClear) {
            mItems.clear();
        }
        mItems.addAll(items);
        // A full refresh is used because clearing and adding at once is more than a single range
        // notice can describe.
        notifyDataSetChanged();
    }

    public void addItem(int position, T item) {
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        // position must lie between 0 and size - 1; the item is removed before the notice so that
        // the count already matches when the view asks.
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    public List<T> getItems() {
        return mItems;
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public boolean isEmpty() {
        return getItemCount()==0;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public GXBaseRvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(getItemResource(viewType), parent, false);
        return new GXBaseRvViewHolder(view);
    }

    public abstract int getItemResource(int viewType);

    public static class GXBaseRvViewHolder extends RecyclerView.ViewHolder {

        private final SparseArray<View> cacheViews;

        public GXBaseRvViewHolder(View itemView) {
            super(itemView);
            cacheViews = new SparseArray<>();
        }

        /**
         * Each setter returns the holder so that calls can be chained, as in holder.setText(a,
         * x).setVisible(b, false).
         */
        public GXBaseRvViewHolder setText(int viewId, CharSequence value) {
            TextView v = findById(viewId);
            v.setText(value);
            return this;
        }

        public GXBaseRvViewHolder setText(int viewId, int strId) {
            TextView v = findById(viewId);
            v.setText(strId);
            return this;
        }

        public GXBaseRvViewHolder setTextColor(int viewId, int textColor) {
            TextView v = findById(viewId);
            v.setTextColor(textColor);
            return this;
        }

        public GXBaseRvViewHolder setImageResource(int viewId, int imageResId) {
            ImageView v = findById(viewId);
            v.setImageResource(imageResId);
            return this;
        }

        public GXBaseRvViewHolder setImageUri(int viewId, String uri) {
            return setImageUri(viewId, uri, null);
        }

        public GXBaseRvViewHolder setImageUri(int viewId, String uri, DisplayImageOptions options) {
            ImageView v = findById(viewId);
            ImageLoader.getInstance().displayImage(uri, v, options);
            return this;
        }

        public GXBaseRvViewHolder setVisible(int viewId, boolean visible) {
            View v = findById(viewId);
            // Hidden views use GONE, so they also give up their space in the layout.
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }

        /**
         * The first lookup of an id searches the row's view tree and caches the result; the cast
         * is unchecked, so asking for the wrong view class fails with ClassCastException where the
         * result is used.
         */
        public <T extends View> T findById(int viewId) {
            View view = cacheViews.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                cacheViews.put(viewId, view);
            }
            return (T) view;
        }
    }
}
