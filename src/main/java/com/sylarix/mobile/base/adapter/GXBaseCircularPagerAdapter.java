/*
 * Feeds a fragment pager that appears endless: with two or more items it reports Integer.MAX_VALUE
 * pages and maps each page back to an item by taking the position modulo the item count. The
 * subclass builds each page's fragment from its item, and every data change rebuilds all pages.
 */
package com.sylarix.mobile.base.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class GXBaseCircularPagerAdapter<T> extends FragmentStatePagerAdapter {

    public final List<T> mItems;

    public GXBaseCircularPagerAdapter(FragmentManager fm) {
        this(fm, null);
    }

    public GXBaseCircularPagerAdapter(FragmentManager fm, List<T> items) {
        super(fm);
        if (items == null) {
            mItems = new ArrayList<>();
        } else {
            mItems = new ArrayList<>(items);
        }
    }

    public void addAll(Collection<? extends T> collection) {
        // Unlike the list adapters, this default replaces the current items rather than appending
        // to them.
        addAll(collection, true);
    }

    public void addAll(Collection<? extends T> collection, boolean clearBeforeAddNew) {
        synchronized (mItems) {
            if (clearBeforeAddNew) {
                mItems.clear();
            }
            if (collection != null && collection.size() > 0) {
                mItems.addAll(collection);
            }
        }
        notifyDataSetChanged();
    }

    public int getActualCount() {
        return mItems.size();
    }

    public int getActualPosition(int position) {
        // For 3 items, page 7 maps to 7 % 3 = 1; with 0 or 1 item the position is returned
        // unchanged.
        return getActualCount() > 1 ? position % getActualCount() : position;
    }

    @Override
    public int getCount() {
        int realCount =  getActualCount();
        return realCount > 1 ? Integer.MAX_VALUE : realCount;
    }

    @Override
    public Fragment getItem(int position) {
        int realPosition = getActualPosition(position);
        T t = mItems.get(realPosition);
        return getFragmentForItem(t);
    }

    public abstract Fragment getFragmentForItem(final T item);

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate its pages on notifyDataSetChanged, so
        // replaced items do not keep showing their old fragments.
        return POSITION_NONE;
    }

    public void clear() {
        if (mItems != null) {
            mItems.clear();
            notifyDataSetChanged();
        }
    }
}
