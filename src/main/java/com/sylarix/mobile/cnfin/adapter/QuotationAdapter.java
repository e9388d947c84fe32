/*
 * Shows quote rows grouped under headers in an expandable list. Each group comes from a
 * comma-separated "title,sort,order" string, and each child is a map of quote fields. The factory
 * parses the group strings, creates one empty child list per group and joins every group's sort
 * and order into the orders string, which callers read back along with the type. Tapping a group's
 * "more" view sends that group's position, the adapter-wide type and the group's own sort and
 * order to the registered listener, if one is set.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseExpandableListAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuotationAdapter extends
		GXBaseExpandableListAdapter<QuotationAdapter.Group, Map<String, String>> {
	private String type = "";
	/**
	 * Holds one "sort__order" pair per group, joined by commas in group order. For example, the
	 * groups "A,zdf,desc" and "B,vol,asc" give "zdf__desc,vol__asc".
	 */
	private String orders = "";

	/**
	 * Each entry of group_array must split on commas into at least three parts, or the Group
	 * constructor throws ArrayIndexOutOfBoundsException. An empty array gives no groups and an
	 * empty orders string.
	 */
	public static QuotationAdapter createQuotationAdapter(Context context,
			String type,
			String[] group_array) {
		List<Group> groupList = new ArrayList<Group>();
		for (int i = 0; i < group_array.length; i++) {
			groupList.add(new Group(group_array[i].split(",")));
		}

		List<List<Map<String, String>>> childList = new ArrayList<List<Map<String, String>>>();
		// One child list is built per group so that child list i belongs to group i; the lists
		// start empty.
		for (int i = 0; i < group_array.length; i++) {
			childList.add(new ArrayList<Map<String, String>>());
		}

		StringBuilder sb = new StringBuilder();
		for (Group g : groupList) {
			// The separator is added only before the second and later pairs, so the string has no
			// leading or trailing comma.
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(g.sort);
			sb.append("__");
			sb.append(g.order);
		}
		return new QuotationAdapter(context, type, sb.toString(), groupList, childList);
	}

	public static class Group {
		String title;
		String sort;
		String order;

		/**
		 * Only the first three comma parts are used and any extra parts are ignored.
		 */
		public Group(String[] arr) {
			title = arr[0];
			sort = arr[1];
			order = arr[2];
		}
	}

	public QuotationAdapter(Context context, String type, String orders,
			List<Group> groupList,
			List<List<Map<String, String>>> childList) {
		super(context, R.layout.quotation_list_item_group, groupList, R.layout.quotation_list_item_child, childList);
		this.type = type;
		this.orders = orders;
	}

	public String getType() {
		return type;
	}

	public String getOrders() {
		return orders;
	}

	/**
	 * Stays null until set; while it is null, taps on "more" do nothing.
	 */
	private OnGroupMoreClickListener mOnGroupMoreClickListener;

	public void setOnGroupMoreClickListener(OnGroupMoreClickListener l) {
		mOnGroupMoreClickListener = l;
	}

	public interface OnGroupMoreClickListener {
		void onGroupMoreClick(int position, String type, String sort, String order);
	}

	static class GroupViewHolder {
		TextView titleTv;
		View more;
	}

	@Override
	public void bindGroupView(final int groupPosition, boolean isExpanded, View convertView, final Group group) {
		// A recycled convertView already carries its holder in its tag, so findViewById runs only
		// the first time a view is bound.
		GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new GroupViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.quotation_list_item_group_title_tv);
			holder.more = convertView.findViewById(R.id.quotation_list_item_group_more);
			convertView.setTag(holder);
		}

		holder.titleTv.setText(group.title);
		// A new listener is attached on every bind so that it captures the current groupPosition
		// and group. A recycled header view therefore reports the group it now shows, not the one
		// it showed before.
		holder.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnGroupMoreClickListener != null) {
					mOnGroupMoreClickListener.onGroupMoreClick(groupPosition, type, group.sort, group.order);
				}
			}
		});
	}

	static class ChildViewHolder {
		TextView nameTv;
		TextView codeTv;
		TextView priceTv;
		TextView thirdTv;
		TextView volTv;
	}

	@Override
	public void bindChildView(final int groupPosition, final int childPosition,
			View convertView, Map<String, String> map) {
		ChildViewHolder holder = (ChildViewHolder) convertView
				.getTag();
		if (holder == null) {
			holder = new ChildViewHolder();
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.quotation_list_item_child_name_tv);
			holder.codeTv = (TextView) convertView
					.findViewById(R.id.quotation_list_item_child_code_tv);
			holder.priceTv = (TextView) convertView
					.findViewById(R.id.quotation_list_item_child_price_tv);
			holder.thirdTv = (TextView) convertView
					.findViewById(R.id.quotation_list_item_child_third_tv);
			holder.volTv = (TextView) convertView
					.findViewById(R.id.quotation_list_item_child_vol_tv);
			convertView.setTag(holder);
		}

		// The colour is derived from the zde value and is applied to both the price and the third
		// column; the volume column keeps the layout's colour.
		int color = ColorUtils.getColor(MapUtils.getString(map, "zde"));

		String name = MapUtils.getString(map, "name", "--");
		holder.nameTv.setText(name);

		String code = MapUtils.getString(map, "code");
		holder.codeTv.setText(code);

		String price = MapUtils.getString(map, "last", "--");
		holder.priceTv.setText(price);
		holder.priceTv.setTextColor(color);
		String zdf = MapUtils.getString(map, "zdf", "--");

		// The percent sign is added only to real values, so a missing zdf shows "--" rather than
		// "--%".
		if ("--".equalsIgnoreCase(zdf)) {
			holder.thirdTv.setText("--");
		} else {
			holder.thirdTv.setText(zdf+"%");
		}
		holder.thirdTv.setTextColor(color);
		String vol = MapUtils.getString(map, "vol", "--");
		// Volume is passed to StringUtils.toChinaValue only when a value is present; otherwise the
		// placeholder is shown.
		if ("--".equalsIgnoreCase(vol)) {
			holder.volTv.setText("--");
		} else {
			holder.volTv.setText(StringUtils.toChinaValue(vol));
		}
	}

}
