/*
 * Binds stock-news rows showing the stock name, code, title, source and time, plus two optional
 * badge icons. It keeps page counters, and hasMorePage is true while the current page is below the
 * page count. Read state, looked up by "announcemtid", dims both the name and the title.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.NewsUtil;

import java.util.Map;

public class MyStockNewsAdapter extends GXSimpleAdapter<Map<String, String>> {
	private int mCurPage;
	private int mPageCount;

	public MyStockNewsAdapter(Context context) {
		super(context);
	}

	public int getCurPage() {
		return mCurPage;
	}

	public void setCurPage(int curPage) {
		mCurPage = curPage;
	}

	public void setPageCount(int pageCount) {
		mPageCount = pageCount;
	}

	public boolean hasMorePage() {
		return mCurPage < mPageCount;
	}

	@Override
	public void bindViewHolder(GXSimpleViewHolder holder, int position,
			Map<String, String> item) {
		//股票名称
		TextView name = holder.findById(R.id.stocknews_name);
		TextView stockCode = holder.findById(R.id.stocknews_code);
		
		TextView title = holder.findById(R.id.stocknews_title);
		
		TextView newsIcon = holder.findById(R.id.icon);
		TextView dujiaIcon = holder.findById(R.id.dujiaIcon);
		
		TextView comeFrom = holder.findById(R.id.comeFrom);
		TextView time = holder.findById(R.id.time);
		
		// Passes "" as the fallback, so a missing field blanks any text left from a recycled row.
		name.setText(MapUtils.getString(item, "sesname", ""));
		stockCode.setText(MapUtils.getString(item, "symbol", ""));
		title.setText(MapUtils.getString(item, "anntitle", ""));
		
		// Boolean.parseBoolean is true only for "true" in any letter case, so a missing or other
		// value hides the badge.
		boolean isDujia = Boolean.parseBoolean(MapUtils.getString(item, "isDujia"));
		// Visibility is set in both branches because the row view is reused, and a badge shown for
		// an earlier item would otherwise stay visible.
		if(isDujia){
			dujiaIcon.setVisibility(View.VISIBLE);
		}else{
			dujiaIcon.setVisibility(View.GONE);
		}
		
		boolean isNew = Boolean.parseBoolean(MapUtils.getString(item, "isNew"));
		if(isNew){
			newsIcon.setVisibility(View.VISIBLE);
		}else{
			newsIcon.setVisibility(View.GONE);
		}
		
		comeFrom.setText(MapUtils.getString(item, "source", ""));
		time.setText(MapUtils.getString(item, "showTime", ""));
		// The name and title change color together. Both branches set a color so recycled rows do
		// not keep the previous state.
		if(NewsUtil.isRead(mContext, item.get("announcemtid"))){
			name.setTextColor(mContext.getResources().getColor(R.color.read_title_color));
			title.setTextColor(mContext.getResources().getColor(R.color.read_title_color));
		}else{
			name.setTextColor(mContext.getResources().getColor(R.color.main_title_color));
			title.setTextColor(mContext.getResources().getColor(R.color.main_title_color));
		}
	}

	@Override
	public int getItemResource(int viewType) {
		return R.layout.mystock_news_list_item;
	}

}
