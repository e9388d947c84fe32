/*
 * Feeds a two-level expandable list of disclosed trades. Each trade item becomes one comma-joined
 * group string and one child list of six values, both built by the static helpers before being
 * handed to the base adapter. Group rows split that string back into a title and a date. Child
 * rows pair a label from a string array with the value at the same position. Paging counters are
 * stored alongside so a caller can ask whether another page remains.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseExpandableListAdapter;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.XinPiJiaoYiGongKaiData.JiaoYiGongKaiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 信批 交易公开
 */
public class XinPiJiaoYiAdapter extends GXBaseExpandableListAdapter<String, String> {
	
	public XinPiJiaoYiAdapter(Context context, int groupItemLayoutId, List<String> groups, int childItemLayoutId, List<List<String>> children) {
		super(context, groupItemLayoutId, groups, childItemLayoutId, children);
	}
	
	/**
	 * Group and child lists are derived from the same item list in the same order, so group i and
	 * child list i describe the same trade.
	 */
	public XinPiJiaoYiAdapter(Context context, List<JiaoYiGongKaiItem> list) {
		super(context, R.layout.xinpi_jiaoyi_group_item, buildGroupData(list), R.layout.xinpi_jiaoyi_child_item, buildChildData(list));
		keys = context.getResources().getStringArray(R.array.xinpi_jiaoyi_child_key);
	}
	
	/** 页数条目数相关 */
	private int mCurPage;
	private int mPageCount;
	
	public void addAll(List<JiaoYiGongKaiItem> list){
		// Appends more trades with the same conversion the constructor uses, so groups and
		// children stay aligned.
		addAll(buildGroupData(list), buildChildData(list));
	}
	
	/**
	 * Child labels are indexed by child position, so the label at index n names the nth value
	 * added in buildChildData.
	 */
	private String[] keys;
	
	@Override
	public void bindGroupView(int groupPos, boolean isExpanded, View convertView, String data) {
		// The group string has three comma-separated parts: parts 0 and 1 are joined with a space
		// into the title, and part 2 is the time.
		String[] datas = data.split(",");
		
		TextView groupTitleTV = (TextView) convertView.findViewById(R.id.groupTitle);
		TextView groupTimeTV = (TextView) convertView.findViewById(R.id.groupTime);
		
		groupTitleTV.setText(datas[0]+" "+datas[1]);
		groupTimeTV.setText(datas[2]);
	}

	@Override
	public void bindChildView(int groupPos, int childPos, View convertView, String data) {
		TextView childKeyTV = (TextView) convertView.findViewById(R.id.childKey);
		TextView childValueTV = (TextView) convertView.findViewById(R.id.childValue);
		
		childKeyTV.setText(keys[childPos]);
		childValueTV.setText(data==null?"--":data);
		
		// Values that are null, empty or shorter than 12 characters are right aligned, and longer
		// text starts at the left; e.g. "12.50" (5 characters) sits right while a 14-character
		// name sits left, and a null value shows "--" right aligned.
		if (TextUtils.isEmpty(data)||data.length()<12) {
			childValueTV.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		}else {
			childValueTV.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		}
		
	}

	/******************************* 私有方法  *************************************/

	private static List<String> buildGroupData(List<JiaoYiGongKaiItem> list) {
		List<String> groupData = new ArrayList<String>();
			
		for (JiaoYiGongKaiItem item : list) {
			String group = item.getSesname()+","+item.getSymbol()+","+item.getTdate();
			groupData.add(group);
		}
		
		return groupData;
	}

	private static List<List<String>> buildChildData(List<JiaoYiGongKaiItem> list) {
		List<List<String>> childData = new ArrayList<List<String>>();
		
		for (JiaoYiGongKaiItem item : list) {
			// Six values per trade, in an order that must match the label array: price, volume,
			// then two name pairs.
			List<String> child = new ArrayList<String>(6);
			
			child.add(item.getTradeprice());
			child.add(item.getTradevol());
			child.add(item.getBeraccname());
			child.add(item.getBerbroname());
			child.add(item.getSeraccname());
			child.add(item.getSerbroname());
			
			childData.add(child);
		}
		
		return childData;
	}
	
	public int getCurPage() {
		return mCurPage;
	}

	public void setCurPage(int curPage) {
		this.mCurPage = curPage;
	}

	public void setPageCount(int pageCount) {
		this.mPageCount = pageCount;
	}
	
	public boolean hasMorePage() {
		// True while the current page is below the page count; e.g. page 2 of 3 gives true, page 3
		// of 3 gives false.
		return mCurPage < mPageCount;
	}
}
