/*
 * Renders fund rows from maps, showing fund name, creation day and manager with "--" for missing
 * values. It also keeps the current page and the page count, which the caller sets, so that
 * hasMorePage can drive paging.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;

import java.util.Map;

public class SanBanFundAdapter extends GXBaseAdapter<Map<String, String>> {
	private int mCurPage;
	private int mPageCount;

	public SanBanFundAdapter(Context context, int mLayoutResID) {
		super(context, mLayoutResID);
	}
	
class ViewHolder {
	TextView fundNameTV;
	TextView fundDateTV;
	TextView managerTV;
	}

	@Override
	public void bindItemView(int position, View convertView,
			Map<String, String> map) {
		// A recycled row already has its holder in its tag, so the view lookups run only the first
		// time.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		 if(holder == null){
	            holder = new ViewHolder();
	            holder.fundNameTV = (TextView) convertView.findViewById(R.id.fundNameTV);
	            holder.fundDateTV = (TextView) convertView.findViewById(R.id.fundDateTV);
	            holder.managerTV = (TextView) convertView.findViewById(R.id.managerTV);
	            convertView.setTag(holder);
	        }
		holder.fundNameTV.setText(MapUtils.getString(map, "fundname" , "--"));
		holder.fundDateTV.setText(MapUtils.getString(map, "createday", "--"));
		holder.managerTV.setText(MapUtils.getString(map, "manager", "--"));
	}
	
	public int getCurPage() {
		return mCurPage;
	}

	public void setCurPage(int mCurPage) {
		this.mCurPage = mCurPage;
	}

	public void setPageCount(int mPageCount) {
		this.mPageCount = mPageCount;
	}
	
	/**
	 * Both counters start at 0, so this stays false until a page count is set. With current page 1
	 * and page count 4 it returns true.
	 */
	public boolean hasMorePage() {
		return mCurPage < mPageCount;
	}

}
