package com.sylarix.mobile.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 带有View Type的可展开列表适配器基类.
 */
public abstract class GXTypeBaseExpandableListAdapter<G, T> extends
		BaseExpandableListAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;

	private int mGroupLayout;

	protected List<G> mGroupData;
	protected List<List<T>> mChildData;

	/**
	 * 构造函数.
	 * 
	 * @param context
	 *            上下文
	 * @param g_layout
	 *            组行视图资源ID
	 * @param group_data
	 *            组行数据
	 * @param child_data
	 *            子行数据
	 */
	public GXTypeBaseExpandableListAdapter(Context context, int g_layout,
			List<G> group_data, List<List<T>> child_data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mGroupLayout = g_layout;
		mGroupData = group_data;
		// Only the outer child list is copied. The inner lists and mGroupData stay shared with the
		// caller. mChildData must hold one list per group position. With no child_data, a null
		// group_data throws here.
		mChildData = child_data == null ? createEmptyChildData(group_data
				.size()) : new ArrayList<List<T>>(child_data);
	}

	/**
	 * 构造函数.
	 * 
	 * @param context
	 *            上下文
	 * @param g_layout
	 *            组行视图资源ID
	 * @param group_data
	 *            组行数据
	 */
	public GXTypeBaseExpandableListAdapter(Context context, int g_layout,
			List<G> group_data) {
		this(context, g_layout, group_data, null);
	}

	/**
	 * 创建空的子行数据.
	 * 
	 * @param count
	 *            组行个数
	 * @return 子行数据
	 */
	private List<List<T>> createEmptyChildData(int count) {
		// One empty list per group, so addAll and getChildrenCount find a list at every group
		// position.
		List<List<T>> child_data = new ArrayList<List<T>>(count);
		for (int i = 0; i < count; i++)
			child_data.add(new ArrayList<T>());
		return child_data;
	}

	/**
	 * 在此列表适配器末尾追加一批单元项数据,同{@code addAll(int,Collection,false)}.
	 * 
	 * @param group_pos
	 *            组行位置
	 * @param data
	 *            单元项数据集合
	 */
	public void addAll(int group_pos, Collection<T> data) {
		this.addAll(group_pos, data, false);
	}

	/**
	 * 在此列表适配器末尾追加一批单元项数据.
	 * 
	 * @param group_pos
	 *            组行位置
	 * @param data
	 *            单元项数据集合
	 * @param clear_before_add_new
	 *            在加入新数据之前先清空原有数据
	 */
	public void addAll(int group_pos, Collection<T> data,
			boolean clear_before_add_new) {
		// The group is cleared even when data is null or empty, so passing true with no data just
		// empties that group.
		if (clear_before_add_new)
			mChildData.get(group_pos).clear();
		if (data != null && data.size() > 0)
			mChildData.get(group_pos).addAll(data);
		// Notifies even when nothing was added.
		notifyDataSetChanged();
	}

	/**
	 * 清空此列表适配器所有数据.
	 */
	public void clear() {
		// Only child rows are removed. Every group stays and shows no children. mChildData needs
		// at least getGroupCount() entries.
		final int gc = getGroupCount();
		for (int i = 0; i < gc; i++)
			mChildData.get(i).clear();
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mGroupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Indexes mChildData by group position, so a group with no matching child list fails here.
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
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final int view_type = getGroupType(groupPosition);
		// A view is created only when none is offered for reuse. A recycled view is only rebound.
		if (convertView == null)
			convertView = createGroupView(isExpanded, parent, view_type);
		bindGroupView(groupPosition, isExpanded, convertView,
				mGroupData.get(groupPosition));
		return convertView;
	}

	/**
	 * 创建组行视图,子类可通过复写此方法来控制视图的创建逻辑.在组行视图为空[{@code convertView == null}]时调用.
	 * 
	 * @param isExpanded
	 *            组行是否展开
	 * @param parent
	 *            父视图
	 * @param view_type
	 *            视图类型,详见{@code getGroupType}
	 */
	protected View createGroupView(boolean isExpanded, ViewGroup parent,
			int view_type) {
		return mInflater.inflate(mGroupLayout, parent, false);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final int view_type = getChildType(groupPosition, childPosition);
		if (convertView == null)
			convertView = createChildView(isLastChild, parent, view_type);
		bindChildView(groupPosition, childPosition, view_type, convertView,
				mChildData.get(groupPosition).get(childPosition));
		return convertView;
	}

	/**
	 * 创建子行视图,子类可通过复写此方法来控制视图的创建逻辑.在子行视图为空[{@code convertView == null}]时调用.
	 * 
	 * @param isLastChild
	 *            子行是否是最后一行
	 * @param parent
	 *            父视图
	 * @param view_type
	 *            视图类型,详见{@code getChildType}
	 */
	protected View createChildView(boolean isLastChild, ViewGroup parent,
			int view_type) {
		// The layout for each child type comes from the subclass through getChildViewResID.
		return mInflater.inflate(getChildViewResID(view_type), parent, false);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 绑定数据至组行的视图.
	 * 
	 * @param groupPosition
	 *            组行位置
	 * @param isExpanded
	 *            组行是否展开
	 * @param convertView
	 *            组行视图
	 * @param data
	 *            组行数据
	 */
	public abstract void bindGroupView(int groupPosition, boolean isExpanded,
			View convertView, G data);

	/**
	 * 绑定数据至子行的视图.
	 * 
	 * @param groupPosition
	 *            组行位置
	 * @param childPosition
	 *            子行位置
	 * @param view_type
	 *            子行视图类型
	 * @param convertView
	 *            子行视图
	 * @param data
	 *            子行数据
	 */
	public abstract void bindChildView(int groupPosition, int childPosition,
			int view_type, View convertView, T data);

	/**
	 * 获取指定类型的子行视图的资源ID.
	 * 
	 * @param view_type
	 *            子行视图类型
	 * @return 指定类型的子行视图的资源ID
	 */
	public abstract int getChildViewResID(int view_type);

	/**
	 * 子行的视图持有者.
	 */
	public static class ChildViewHolder {

		/** 通过SparseArray缓存子行中的视图 **/
		private SparseArray<View> mViews;
		private final View mItemView;

		public ChildViewHolder(View item_view) {
			mViews = new SparseArray<View>();
			mItemView = item_view;
		}

		/**
		 * 获取指定ID的子行布局中的内容视图,提高findViewById的查找效率.
		 * 
		 * @param view_id
		 *            指定ID
		 * @return 指定ID的内容视图
		 */
		public View getView(int view_id) {
			// SparseArray returns null both for a missing key and for a stored null. An ID not
			// found in the row is therefore searched again on every call.
			View view = mViews.get(view_id);
			if (view == null) {
				view = mItemView.findViewById(view_id);
				mViews.put(view_id, view);
			}
			return view;
		}

	}

}
