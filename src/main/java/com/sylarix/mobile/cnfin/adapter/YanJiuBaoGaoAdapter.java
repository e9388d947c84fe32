/*
 * Binds research-report entries, each a string map, into load-more list rows that show a title and
 * a publish time, and recolours the titles of reports already marked as read. It also keeps the
 * current page and the page count, which the base load-more adapter reads through the overridden
 * accessors.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseLoadmoreAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.NewsUtil;

import java.util.Map;

public class YanJiuBaoGaoAdapter extends GXBaseLoadmoreAdapter<Map<String, String>> {

	public YanJiuBaoGaoAdapter(Context context) {
		super(context);
	}
	/** 页数条目数相关 */
	private int mCurPage;
	private int mPageCount;
	/** Title colours of the layout as inflated, kept for unread items */
	private ColorStateList mTitleColors;

	@Override
	public void bindViewHolder(GXSimpleViewHolder holder, int position, Map<String, String> entity) {
		TextView tv = (TextView) holder.findById(R.id.gongGaoTitle);
		// The title colours are captured once, from the first bound view before any read colour is
		// applied, so an unread row can get its original colours back after recycling.
		if (mTitleColors == null) {
			mTitleColors = tv.getTextColors();
		}
		TextView time = (TextView) holder.findById(R.id.gongGaoTime);
		String title = MapUtils.getString(entity, "title", "");
		time.setText(MapUtils.getString(entity, "pub_time", ""));
		tv.setText(title);
		// Already-read reports get the read title colour. Unread ones get the layout's title
		// colours back.
		if (NewsUtil.isRead(mContext, entity.get("id"))) {
			tv.setTextColor(mContext.getResources().getColor(R.color.read_title_color));
		} else {
			tv.setTextColor(mTitleColors);
		}
	}
	@Override
	public int getCurPage() {
		return mCurPage;
	}
	@Override
	public void setCurPage(int curPage) {
		this.mCurPage = curPage;
		
	}
	@Override
	public void setPageCount(int pageCount) {
		this.mPageCount = pageCount;
		
	}
	@Override
	public boolean hasMorePage() {
		// More pages remain while the current page is below the page count; e.g. page 3 of 3
		// returns false.
		return mCurPage < mPageCount;
	}
	@Override
	public int getItemResource(int viewType) {
		return R.layout.yanjiubaogao_item;
	}
	
}
