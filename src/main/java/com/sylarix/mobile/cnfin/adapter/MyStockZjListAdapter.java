/*
 * Builds fund-flow rows, each with fixed name and code columns and a horizontal strip of data
 * columns generated from the section list. setSections and setColumnsWidth must both be called
 * before the first bind, because the ViewHolder constructor reads both. Each bind registers the
 * row's scroll view through addScrollView. A new row starts at the current getScrollX offset.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.widget.XHListView;
import com.sylarix.mobile.base.widget.XHScrollView;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.SubMyStockZjResult;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 证券中心--资金流向列表Adapter
 *
 */
public class MyStockZjListAdapter extends XHListView.XHListAdapter {
	//每列宽度
	private int[] mColumnsWidth;
	/**
	 * Section 0's key feeds the fixed name column, and sections 1 onward each become one column in
	 * the scrolling strip.
	 */
	private List<SubMyStockZjResult.TitleDataItem.SectionItem> mSections;

	public MyStockZjListAdapter(Context context) {
		super(context);
	}
	
	public void setSections(List<SubMyStockZjResult.TitleDataItem.SectionItem> sections){
		mSections = sections;
	}
	
	/**
	 * Indexes align with the sections list. Index 0 is not read here, and the array needs at least
	 * as many entries as there are sections.
	 */
	public void setColumnsWidth(int[] columnsWidth){
		mColumnsWidth = columnsWidth;
	}

	@Override
	public void bindItemView(int viewType, View view, int position, Map<String, String> item) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			// The current horizontal offset is captured when the holder is created, so a newly
			// inflated row lines up with the rows already on screen.
			holder = new ViewHolder(view, getScrollX());
			view.setTag(holder);
		}
		
		// This runs on every bind, including recycled rows, not only when a holder is created.
		addScrollView(holder.scroll);

		holder.setData(position, item);
	}

	@Override
	public int getItemResource(int viewType) {
		return R.layout.zjlx_list_item;
	}

	private class ViewHolder {
		TextView nameTv, codeTv;// 固定列
		XHScrollView scroll;//可滑动的ScrollView
		Map<String, TextView> tvMap;// 栏位key与TextView的映射
		
		public ViewHolder(View convertView, final int scrollX) {
			nameTv = (TextView) convertView.findViewById(R.id.zjlx_list_item_name_tv);
			codeTv = (TextView) convertView.findViewById(R.id.zjlx_list_item_code_tv);
			// 设置scrollview
			scroll = (XHScrollView) convertView.findViewById(R.id.zjlx_list_item_scroll);
			scroll.setTouchEnabled(false);
			scroll.setSmoothScrollingEnabled(false);
			
			// Needs at least one section, or get(0) throws IndexOutOfBoundsException.
			tvMap = new HashMap<>(mSections.size());
			tvMap.put(mSections.get(0).key, nameTv);
			
			int widthSize;
			// Starts at 1 because column 0 is the fixed name view. For example, five sections
			// create four TextViews, with widths taken from mColumnsWidth[1] through [4].
			for(int i = 1; i < mSections.size(); i++) {
				TextView tv = new TextView(getContext());
				tv.setTextColor(ColorUtils.COLOR_UNCHANGE);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				scroll.addChildView(tv);
				//设置栏位宽度
				widthSize = mColumnsWidth[i];
				// Read only after addChildView, since a new TextView has no layout params until a
				// parent assigns them.
				tv.getLayoutParams().width = widthSize;
				tvMap.put(mSections.get(i).key, tv);
			}
			
			// The scroll is deferred with post so it runs on a later UI-thread pass rather than on
			// the just-built view. A zero offset needs no call.
			if (scrollX > 0) {
				scroll.post(new Runnable() {

					@Override
					public void run() {
						scroll.scrollTo(scrollX, 0);
					}
				});
			}
		}

		public void setData(int index, Map<String, String> item) {
			//代码
			codeTv.setText(MapUtils.getString(item, "code"));
			//其他栏目
			for(Map.Entry<String, TextView> entry : tvMap.entrySet()) {
				// The map also holds the name view, so the name column is filled from section 0's
				// key with the same rules.
				String key = entry.getKey();
				TextView valueTV = entry.getValue();
				String value = MapUtils.getString(item, key, "--");
				valueTV.setText(value);
				// The placeholder test runs first, so "--" under "amount_b" shows in the unchanged
				// color rather than the rise color. Keys with no rule keep the color the TextView
				// already has.
				if ("--".equals(value) || "-".equals(value))
					valueTV.setTextColor(ColorUtils.COLOR_UNCHANGE);
				else if ("amount_b".equals(key))
					valueTV.setTextColor(ColorUtils.COLOR_RISE);
				else if ("amount_s".equals(key))
					valueTV.setTextColor(ColorUtils.COLOR_FALL);
				else if ("amount_d".equals(key))
					valueTV.setTextColor(ColorUtils.getTextColor(MapUtils.getString(item, "amount_d")));
				else if ("zdf".equals(key))// 涨跌幅
					valueTV.setTextColor(ColorUtils.getTextColor(MapUtils.getString(item, "zdf")));
			}
		}
	}
}
