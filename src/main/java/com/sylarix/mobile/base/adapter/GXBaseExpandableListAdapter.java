/*
 * Backs an ExpandableListView with two parallel lists: the data for group i sits at index i of
 * mGroupData, and its children sit in the list at index i of mChildData. Views are inflated from
 * one group layout and one child layout and are filled by the subclass through bindGroupView and
 * bindChildView. The lists passed to the constructor are kept by reference, so the caller and this
 * adapter share them.
 */
package com.sylarix.mobile.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.Collection;
import java.util.List;

public abstract class GXBaseExpandableListAdapter<G, T> extends BaseExpandableListAdapter {

    private final Object mLock = new Object();

    private Context mContext;
    private LayoutInflater mInflater;

    private List<G> mGroupData;
    private int mGroupLayout;

    private List<List<T>> mChildData;
    private int mChildLayout;

    /**
     * Neither list may be null, and childData needs one child list per group, because every lookup
     * indexes both lists by group position.
     */
    public GXBaseExpandableListAdapter(
            Context context,
            int groupLayout, List<G> groupData,
            int childLayout, List<List<T>> childData) {
        mContext = context;
        mGroupLayout = groupLayout;
        mGroupData = groupData;
        mChildLayout = childLayout;
        mChildData = childData;
        mInflater = LayoutInflater.from(context);
    }

    public void addAll(List<G> groupItems, List<List<T>> childItems) {
        // Mismatched sizes make the call return with no change, which keeps each group paired with
        // its child list by index.
        if (groupItems.size() != childItems.size()) return;
        mGroupData.addAll(groupItems);
        mChildData.addAll(childItems);
        notifyDataSetChanged();
    }

    public void addAll(int groupPosition, Collection<T> items) {
        addAll(groupPosition, items, false);
    }

    /**
     * groupPosition must name an existing group; when asked, its child list is cleared first, and
     * the items are then appended to it.
     */
    public void addAll(int groupPosition, Collection<T> items, boolean clearBeforeAddNew) {
        synchronized (mLock) {
            if (clearBeforeAddNew) {
                mChildData.get(groupPosition).clear();
            }
            mChildData.get(groupPosition).addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Only children are removed; the groups stay, so a cleared adapter still shows its group
     * headers with no children.
     */
    public void clear() {
        synchronized (mLock) {
            int groupCount = getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                mChildData.get(i).clear();
            }
        }
        notifyDataSetChanged();
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getGroupCount() {
        return mGroupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildData.get(groupPosition).size();
    }

    @Override
    public G getGroup(int groupPosition) {
        return mGroupData.get(groupPosition);
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        return mChildData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within one group; for example, the first child of every group
        // has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View itemView, ViewGroup parent) {
        if (itemView == null) {
            itemView = createGroupView(isExpanded, parent);
        }
        bindGroupView(groupPosition, isExpanded, itemView, mGroupData.get(groupPosition));
        return itemView;
    }

    /**
     * isExpanded and isLastChild are passed to the create methods but the default layouts do not
     * use them; a subclass can override createGroupView or createChildView to choose another
     * layout.
     */
    protected View createGroupView(boolean isExpanded, ViewGroup parent) {
        return mInflater.inflate(mGroupLayout, parent, false);
    }

    public abstract void bindGroupView(int groupPosition, boolean isExpanded, View groupItem, G group);

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View itemView,
                             ViewGroup parent) {
        if (itemView == null) {
            itemView = createChildView(isLastChild, parent);
        }
        bindChildView(groupPosition, childPosition, itemView, mChildData.get(groupPosition).get(childPosition));
        return itemView;
    }

    protected View createChildView(boolean isLastChild, ViewGroup parent) {
        return mInflater.inflate(mChildLayout, parent, false);
    }

    public abstract void bindChildView(int groupPosition, int childPosition, View childItem, T child);

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
