package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Swipe-row list adapter in the style of GXSimpleAdapter: each row keeps a GXSimpleViewHolder in
 * its tag, and subclasses only bind. Mutations lock on mLock and notify after the lock is
 * released.
 */
public abstract class GXBaseSwipeAdapter<T> extends BaseSwipeAdapter {

    protected final Object mLock = new Object();

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected final List<T> mItems = new ArrayList<>();

    public GXBaseSwipeAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void addAll(Collection<? extends T> collection) {
        addAll(collection, false);
    }

    /**
     * Null or empty input still clears the list when asked.
     */
    public void addAll(Collection<? extends T> collection, boolean clearBeforeAddNew) {
        synchronized (mLock) {
            if (clearBeforeAddNew) {
                mItems.clear();
            }
            if (collection != null && collection.size() > 0) {
                mItems.addAll(collection);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * index must be within 0..size-1, or remove throws IndexOutOfBoundsException.
     */
    public void remove(int index) {
        synchronized (mLock) {
            mItems.remove(index);
        }
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Ids are positions, so they shift when items are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View itemView = mInflater.inflate(getItemResource(position), parent, false);
        itemView.setTag(new GXSimpleViewHolder(itemView, 0));
        return itemView;
    }

    @Override
    public void fillValues(int position, View convertView) {
        bindViewHolder((GXSimpleViewHolder) convertView.getTag(), position, getItem(position));
    }

    /**
     * Layout of the row at position; its root or a child must be the SwipeLayout named by
     * getSwipeLayoutResourceId.
     */
    public abstract int getItemResource(int position);

    public abstract void bindViewHolder(GXSimpleViewHolder holder, int position, T item);
}
