/*
 * Binds research-report rows with a title and a publish time, and keeps the same page counters as
 * the other stock list adapters. The title color reflects whether NewsUtil reports the item's "id"
 * as read.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.NewsUtil;

import java.util.Map;

public class MyStockYanBaoAdapter extends GXSimpleAdapter<Map<String, String>> {
	private int mCurPage;
	private int mPageCount;

	public MyStockYanBaoAdapter(Context context) {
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

	/**
	 * Stays false until setPageCount sets a count above the current page, because both fields
	 * start at 0.
	 */
	public boolean hasMorePage() {
		return mCurPage < mPageCount;
	}

	@Override
	public void bindViewHolder(GXSimpleViewHolder holder, int position,
			Map<String, String> item) {
		TextView titleTv = holder.findById(R.id.newsTitle);		
		TextView timeTv = holder.findById(R.id.time);
		
		// StringUtils.setText receives the raw map value and "" as its fallback.
		StringUtils.setText(titleTv, item.get("title"), "");
		StringUtils.setText(timeTv, item.get("pub_time"), "");
		// Each branch sets a color, so a reused row never keeps the last item's read state.
		if (NewsUtil.isRead(mContext, item.get("id"))) {
			titleTv.setTextColor(mContext.getResources().getColor(
					R.color.read_title_color));
		} else {
			titleTv.setTextColor(mContext.getResources().getColor(
					R.color.main_title_color));
		}
	}

	@Override
	public int getItemResource(int viewType) {
		return R.layout.fragment_sub_mystock_yanbao;
	}

}
