/*
 * Supports several row layouts in one list: getView asks getItemViewType for a row's type,
 * inflates getItemResource for that type when no recycled view is given, and hands the row to
 * bindItemView. The items are a private copy kept in mItems; each mutator changes them under mLock
 * and notifies the view after releasing the lock.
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

public abstract class GXTypeBaseAdapter<T> extends BaseAdapter {

    protected final Object mLock = new Object();

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mItems;
    /**
     * Returns the live list; changes made through it reach the view only after
     * notifyDataSetChanged.
     */
    public List<T> getmItems(){
        return mItems;
    }

    public GXTypeBaseAdapter(Context context) {
        this(context, null);
    }

    public GXTypeBaseAdapter(Context context, List<T> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        if (list == null) {
            mItems = new ArrayList<>();
        } else {
            mItems = new ArrayList<>(list);
        }
    }


    public Context getContext() {
        return mContext;
    }

    public void addAllTop(Collection<? extends T> collection) {
        synchronized (mLock) {
            if (collection != null && collection.size() > 0) {
                // Inserted items keep their order ahead of the old ones: [C, D] plus addAllTop([A,
                // B]) gives [A, B, C, D].
                mItems.addAll(0, collection);
            }
        }
        notifyDataSetChanged();
    }


    
    public void addAll(Collection<? extends T> collection) {
        addAll(collection, false);
    }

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

    public void clear() {
        synchronized (mLock) {
            mItems.clear();
        }
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // BaseAdapter reports one view type by default; a subclass with several layouts must also
        // override getViewTypeCount and getItemViewType so the list only recycles a view into a
        // row of the same type.
        int itemViewType = getItemViewType(position);
        if (convertView == null) {
            convertView = createItemView(parent, itemViewType);
        }
        bindItemView(itemViewType, convertView, position, getItem(position));
        return convertView;
    }


    public View createItemView(ViewGroup parent, int itemViewType) {
        return mInflater.inflate(getItemResource(itemViewType), parent, false);
    }
    public void remove(T object) {
        synchronized (mLock) {
            // Only the first element equal to object is removed.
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

    public abstract void bindItemView(int itemViewType, View itemView, int position, T item);

    public abstract int getItemResource(int itemViewType);
}
