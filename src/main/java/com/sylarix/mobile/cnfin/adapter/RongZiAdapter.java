/*
 * Renders rows with action, name, symbol, a shortened date, a whole-number total price and a
 * price, using "--" when a field is missing. It also stores the current page and the page count,
 * which the caller sets, so that hasMorePage can tell whether another page is left.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;

import java.util.Map;

public class RongZiAdapter extends GXBaseAdapter<Map<String, String>> {
	private int mCurPage;
	private int mPageCount;

	public RongZiAdapter(Context mContext, int mLayoutResID) {
		super(mContext, mLayoutResID);
	}
	
	class ViewHolder {
		TextView action;
		TextView sname;
		TextView symbol;
		TextView lastdate;
		TextView totalprice;
		TextView price;
	}

	@Override
	public void bindItemView(int position, View convertView,
			Map<String, String> map) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.action = (TextView) convertView.findViewById(R.id.action);

			holder.sname = (TextView) convertView.findViewById(R.id.sname);
			holder.symbol = (TextView) convertView.findViewById(R.id.symbol);
			holder.lastdate = (TextView) convertView
					.findViewById(R.id.lastdate);
			holder.totalprice = (TextView) convertView
					.findViewById(R.id.totalprice);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		}
			holder.action.setText(MapUtils.getString(map, "action", "--"));
			holder.sname.setText(MapUtils.getString(map, "sname", "--"));
			holder.symbol.setText(MapUtils.getString(map, "symbol", "--"));
			
			String[] dates;
			// A value that splits into exactly three dash-separated parts shows only its last two
			// parts; for example, "aa-bb-cc" shows "bb-cc". Any other shape shows "--".
			if (TextUtils.isEmpty(map.get("lastdate"))) {
				holder.lastdate.setText("--");
			} else {
				
				dates = map.get("lastdate").split("-");
				if (dates != null && dates.length == 3) {
					holder.lastdate.setText(dates[1] + "-" + dates[2]);
				} else {
					holder.lastdate.setText("--");
				}

			}
			
			if (map == null || TextUtils.isEmpty(map.get("totalprice"))) {
				holder.totalprice.setText("--");
			} else {
				String totalPrice = map.get("totalprice");
				// Everything after the first dot is dropped without rounding; for example,
				// "1234.56" shows "1234".
				if (totalPrice.contains(".")) {
					String[] prices;
					prices = totalPrice.split("\\.");
					holder.totalprice.setText(prices[0]);
				} else {
					holder.totalprice.setText(totalPrice);
				}
			}
			
			holder.price.setText(MapUtils.getString(map, "price", "--"));
		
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
	 * Both counters start at 0, so this returns false until setPageCount is called. With current
	 * page 2 and page count 3 it returns true.
	 */
	public boolean hasMorePage() {
		return mCurPage < mPageCount;
	}
}
