/*
 * Binds pushed-message rows showing notify text and delivery_at time. Both texts take the read
 * colour when NewsUtil reports the row's id as read. The caller sets mCurPage and mPageCount,
 * which drive hasMorePage.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.NewsUtil;

import java.util.Map;

public class HistoryPushAdapter extends GXBaseAdapter<Map<String,String>>{

	private int mCurPage,mPageCount;
	private Context mContext;
	public HistoryPushAdapter(Context context, int resource) {
		super(context, resource);
		this.mContext = context;
	}

	@Override
	public void bindItemView(int position, View view,Map<String,String> item) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.newsTitle);
			holder.time = (TextView) view.findViewById(R.id.newsTime);
			// The layout's own colour lists are saved on first bind, so an unread row reusing a
			// view that showed a read row gets its default colours back.
			holder.titleColors = holder.title.getTextColors();
			holder.timeColors = holder.time.getTextColors();
			view.setTag(holder);
		}
		// Missing notify or delivery_at values show "--".
		holder.title.setText(MapUtils.getString(item, "notify", "--"));
		holder.time.setText(MapUtils.getString(item, "delivery_at", "--"));
		//设置，如果当前消息被点击过，那么改变字体颜色
		if(NewsUtil.isRead(mContext, item.get("id"))){
			holder.title.setTextColor(mContext.getResources().getColor(R.color.read_title_color));
			holder.time.setTextColor(mContext.getResources().getColor(R.color.read_title_color));
		} else {
			holder.title.setTextColor(holder.titleColors);
			holder.time.setTextColor(holder.timeColors);
		}
	}

	//推送消息专用的类
	class ViewHolder{
		TextView time;
		TextView title;
		ColorStateList titleColors;
		ColorStateList timeColors;
	}

	public int getCurPage() {
		return mCurPage;
	}

	public void setCurPage(int page) {
		this.mCurPage = page;
	}


	public void setPageCount(int count) {
		this.mPageCount = count;
	}

	public boolean hasMorePage() {
		// Example: page 3 of 3 gives false; both fields start at 0, so this is false until a
		// positive count is set.
		return mCurPage < mPageCount;
	}


  
}
