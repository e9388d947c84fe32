/*
 * Keeps a private list of items for an AdapterView and inflates one layout resource for every row,
 * leaving each row's binding to a subclass through bindItemView. Each mutator changes the list
 * under mLock and then calls notifyDataSetChanged after releasing the lock, so the view re-reads
 * getCount and getView after every change.
 */
package com.sylarix.mobile.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class GXBaseAdapter<T> extends BaseAdapter {
    protected final Object mLock = new Object();
    protected Context mContext;
    protected LayoutInflater mInflater;

    protected int mResource;
    protected final List<T> mItems;

    /**
     * The given list is copied, so later changes to the caller's list do not reach the adapter; a
     * null list gives an empty one.
     */
    public GXBaseAdapter(Context context, int resource, List<T> items) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        if (items == null) {
            mItems = new ArrayList<>();
        } else {
            mItems = new ArrayList<>(items);
        }
    }

    public GXBaseAdapter(Context context, int resource) {
        this(context, resource, new ArrayList<T>());
    }

    public Context getContext() {
        return mContext;
    }

    public void addAll(Collection<? extends T> collection) {
        addAll(collection, false);
    }

    /**
     * With clearBeforeAddNew true and a null or empty collection, the list ends up empty and
     * observers are still notified.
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

    public void add(T object) {
        synchronized (mLock) {
            mItems.add(object);
        }
        notifyDataSetChanged();
    }

    public void remove(T object) {
        synchronized (mLock) {
            mItems.remove(object);
        }
        notifyDataSetChanged();
    }

    public void remove(int index) {
        synchronized (mLock) {
            mItems.remove(index);
        }
        notifyDataSetChanged();
    }

    /**
     * The target index counts after the removal: for [A, B, C, D], drop(0, 2) removes A to get [B,
     * C, D] and inserts it at index 2, giving [B, C, A, D].
     */
    public void drop(int fromPos, int toPos) {
        synchronized (mLock) {
            T item = mItems.remove(fromPos);
            mItems.add(toPos, item);
        }
        notifyDataSetChanged();
    }

    public boolean contains(T object) {
        return mItems.contains(object);
    }

    public void clear() {
        synchronized (mLock) {
            mItems.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it reach the view only after
     * notifyDataSetChanged is called.
     */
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

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only one layout is used, so any recycled view can be rebound as it is.
        if (convertView == null) {
            convertView = createItemView(parent);
        }
        bindItemView(position, convertView, getItem(position));
        return convertView;
    }

    protected View createItemView(ViewGroup parent) {
        return mInflater.inflate(mResource, parent, false);
    }

    public abstract void bindItemView(int position, View itemView, T item);
}
