/*
 * Drives a sectioned quotation screen. Each group is parsed from a
 * "title,type,sort,order,viewType" string, and each group holds a single Child wrapping a list of
 * maps. Depending on the group's viewType, that child row is bound as either a GridView or a
 * ListView, each fed by its own small inner adapter. setData fills groups 0 to 6 from the fields
 * of one QuotationHomeRank, so the group strings must be given in the same order as those fields.
 * Tapping a header opens a rank screen, tapping a grid cell opens a board's stock list, and
 * tapping a list row opens the stock's detail view.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleExpandableListAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.IndustryStockRankActivity;
import com.sylarix.mobile.cnfin.activity.StockRankListActivity;
import com.sylarix.mobile.cnfin.model.QuotationHomeRank;
import com.sylarix.mobile.cnfin.utils.ColorUtils;
import com.sylarix.mobile.cnfin.utils.XiangQingCompat;
import com.sylarix.mobile.cnfin.widget.GroupLeaderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class QuotationCenterAdapter extends GXSimpleExpandableListAdapter<QuotationCenterAdapter.Group, QuotationCenterAdapter.Child> {

	/**
	 * These values must match the fifth field of the group strings and stay below
	 * getChildTypeCount().
	 */
	private static final int TYPE_GRID = 0;
	private static final int TYPE_LIST = 1;

	public static QuotationCenterAdapter createAdapter(Context context, String[] group_array) {
		// The 7 is only an initial capacity hint; the list grows to however many strings are
		// passed in.
		List<Group> groupList = new ArrayList<Group>(7);
		for (int i = 0; i < group_array.length; i++) {
			groupList.add(new Group(group_array[i].split(",")));
		}
		return new QuotationCenterAdapter(context, R.layout.quotation_center_list_item_group, groupList);
	}

	public QuotationCenterAdapter(Context context, int groupLayoutResID, List<Group> groupData) {
		super(context, groupLayoutResID, groupData);
	}

	/**
	 * Each call puts one Child, wrapping one ranking list, into the group at a fixed index. Group
	 * i in the resource array must therefore describe the ranking passed at index i, and at least
	 * seven groups are needed. A null rankData throws NullPointerException on the first field
	 * access.
	 */
	public void setData(QuotationHomeRank rankData) {
		addAll(0, Collections.singletonList(new Child(rankData.hyTop)), true);
		addAll(1, Collections.singletonList(new Child(rankData.gnTop)), true);
		addAll(2, Collections.singletonList(new Child(rankData.zdfTop)), true);
		addAll(3, Collections.singletonList(new Child(rankData.zdfTopAsc)), true);
		addAll(4, Collections.singletonList(new Child(rankData.hslTop)), true);
		addAll(5, Collections.singletonList(new Child(rankData.volTop)), true);
		addAll(6, Collections.singletonList(new Child(rankData.turTop)), true);
	}

	@Override
	public void bindGroupView(final int groupPosition, boolean isExpanded, View itemView, final Group group) {
		// The holder is created once per header view and then reused through the view's tag.
		GXSimpleViewHolder holder = (GXSimpleViewHolder) itemView.getTag();
		if (holder == null) {
			holder = new GXSimpleViewHolder(itemView, getGroupType(groupPosition));
			itemView.setTag(holder);
		}

		final ImageView indicatorIv = (ImageView) holder.findById(R.id.qc_list_item_group_expanded_iv);
		// Only list-type groups show the expand indicator; grid groups hide it entirely.
		indicatorIv.setVisibility(group.isExpandable() ? View.VISIBLE : View.GONE);
		indicatorIv.setImageResource(isExpanded ?
				R.drawable.ic_list_group_expand : R.drawable.ic_list_group_close);

		final View divView = holder.findById(R.id.qc_list_item_group_div);
		// The divider is hidden on the first group so that no line is drawn above the top section.
		divView.setVisibility(groupPosition <= 0 ? View.GONE : View.VISIBLE);

		holder.setText(R.id.qc_list_item_group_title_tv, group.title);
		holder.findById(R.id.qc_list_item_group_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A "shsz" group opens the full stock ranking with the group's sort and order.
				// Every other type opens the industry ranking, which receives only the title and
				// type.
				if ("shsz".equals(group.type)) {
					// show all lz
					StockRankListActivity.open(mContext, group.title, group.type, false, group.sort, group.order);
				} else {
					// show hy
					IndustryStockRankActivity.open(mContext, group.title, group.type);
				}
			}
		});
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// The child's type comes from its group's viewType, so every child in a group uses the
		// same layout, chosen through getChildViewResID.
		return getGroup(groupPosition).viewType;
	}

	@Override
	public void bindChildViewHolder(GXSimpleViewHolder childHolder, int groupPosition, int childPosition, Child child) {
		// A view type other than TYPE_GRID or TYPE_LIST falls through the switch and binds
		// nothing.
		int viewType = childHolder.getItemViewType();
		switch (viewType) {
			case TYPE_GRID:
				bindGrid(viewType, childHolder, getGroup(groupPosition), child);
				break;
			case TYPE_LIST:
				bindList(viewType, childHolder, getGroup(groupPosition), child);
				break;
		}
	}

	private void bindList(int viewType, GXSimpleViewHolder childHolder, Group group, Child child) {
		// When the data is null the method returns early, leaving the child row's views as they
		// were.
		if (child.data == null) return;

		ListView listView = (ListView) childHolder.findById(R.id.qc_list_item_child_list);
		// A fresh ListAdapter is created on every bind, while the click listener is one shared
		// field instance for all list rows.
		listView.setOnItemClickListener(listListener);

		ListAdapter listAdapter = new ListAdapter(mContext, child.data, group);
		listView.setAdapter(listAdapter);
	}

	private void bindGrid(int viewType, GXSimpleViewHolder childHolder, Group group, Child child) {
		if (child.data == null) return;

		GridView gridView = (GridView) childHolder.findById(R.id.qc_list_item_child_grid);
		gridView.setOnItemClickListener(gridListener);

		GridAdapter adapter = new GridAdapter(mContext, child.data, group);
		gridView.setAdapter(adapter);
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	@Override
	public int getChildViewResID(int viewType) {
		switch (viewType) {
			case TYPE_GRID:
				return R.layout.quotation_center_list_item_child_grid;
			case TYPE_LIST:
				return R.layout.quotation_center_list_item_child_list;
			default:
				// Unknown view types map to -1.
				return -1;
		}
	}

	public static class Group {
		String title;//标题
		String type;
		String sort;//排序类型
		String order;//desc or asc
		int viewType;

		/**
		 * The string needs five comma parts. The fifth must parse as an integer, or
		 * Integer.valueOf throws NumberFormatException; fewer than five parts throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public Group(String[] arr) {
			title = arr[0];
			type = arr[1];
			sort = arr[2];
			order = arr[3];
			viewType = Integer.valueOf(arr[4]);
		}

		public boolean isExpandable() {
			return viewType == TYPE_LIST;
		}
	}

	public static class Child {

		/**
		 * May be null; in that case both bind methods skip the row.
		 */
		List<Map<String, String>> data;

		public Child(List<Map<String, String>> d) {
			data = d;
		}
	}

	class GridAdapter extends GXSimpleAdapter<Map<String, String>> {
		Group mGroup;

		public GridAdapter(Context context, List<Map<String, String>> mDataList, Group group) {
			super(context, mDataList);
			mGroup = group;
		}

		@Override
		public int getItemResource(int position) {
			return R.layout.quotation_center_list_item_child_grid_item;
		}

		@Override
		public void bindViewHolder(GXSimpleViewHolder holder, int position, Map<String, String> item) {
			// Group fields are read from the keys prefixed with b, and leader fields from the keys
			// prefixed with s, of the same item map.
			GroupLeaderView groupView = (GroupLeaderView) holder.findById(R.id.group_leader_view);
			groupView.setGroupName(MapUtils.getString(item, "bname"));
			groupView.setGroupValue(MapUtils.getString(item, "bzdf"), true);
			groupView.setLeaderName(MapUtils.getString(item, "sname"));
			groupView.setLeaderLast(MapUtils.getString(item, "slast"));
			groupView.setLeaderZdf(MapUtils.getString(item, "szdf"));
		}
	}

	class ListAdapter extends GXSimpleAdapter<Map<String, String>> {
		Group mGroup;

		public ListAdapter(Context context, List<Map<String, String>> mDataList, Group group) {
			super(context, mDataList);
			mGroup = group;
		}

		@Override
		public int getItemResource(int position) {
			return R.layout.quotation_center_list_item_child_list_item;
		}

		@Override
		public void bindViewHolder(GXSimpleViewHolder holder, int position, Map<String, String> item) {
			holder.setText(R.id.name_tv, MapUtils.getString(item, "sname", "--"));
			holder.setText(R.id.code_tv, MapUtils.getString(item, "scode"));
			holder.setText(R.id.price_tv, MapUtils.getString(item, "last", "--"));

			// The sort column shows the item's value under the group's sort key; for example, a
			// group with sort "hsl" shows item "hsl", or "--" if it is missing. The price colour
			// always comes from zdf.
			final String sortValue = MapUtils.getString(item, mGroup.sort, "--");
			final int color = ColorUtils.getTextColor(MapUtils.getString(item, "zdf"));

			holder.setTextColor(R.id.price_tv, color);
			// The zdf colour and StringUtils.fixPrefixPlus are applied only when the group sorts
			// by zdf; any other sort column is drawn in COLOR_UNCHANGE.
			if ("zdf".equals(mGroup.sort)) {
				holder.setText(R.id.sort_tv, StringUtils.fixPrefixPlus(sortValue));
				holder.setTextColor(R.id.sort_tv, color);
			} else {
				holder.setText(R.id.sort_tv, sortValue);
				holder.setTextColor(R.id.sort_tv, ColorUtils.COLOR_UNCHANGE);
			}
		}
	}

	private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The unchecked cast relies on the nested adapter holding maps. Null or empty items
			// are ignored, so placeholder rows do not open a detail view.
			if (parent.getAdapter() == null) return;
			Object obj = parent.getAdapter().getItem(position);
			//noinspection unchecked
			final Map<String, String> item = (Map<String, String>) obj;
			if (item == null || item.isEmpty()) return;

			XiangQingCompat.open(mContext, MapUtils.getString(item, "sname"), MapUtils.getString(item, "scode"));
		}
	};
	private AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (parent.getAdapter() == null) return;
			Object obj = parent.getAdapter().getItem(position);
			//noinspection unchecked
			final Map<String, String> item = (Map<String, String>) obj;
			if (item == null || item.isEmpty()) return;

			// A grid cell opens the stock list for that board by its bname and bcode, passing true
			// as the last argument.
			StockRankListActivity.open(mContext, MapUtils.getString(item, "bname"), MapUtils.getString(item, "bcode"), true);
		}
	};
}
