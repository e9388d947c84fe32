/*
 * Binds one watchlist row from a map of quote fields onto five TextViews, caching the view lookups
 * in a ViewHolder kept as the row's tag. The price and the change rate share one color, chosen by
 * ColorUtils from the "zde" field. replaceAll overwrites a run of existing items in place under
 * the base adapter's lock, then redraws the list.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

import java.util.List;
import java.util.Map;

public class MyStockAdapter extends GXBaseAdapter<Map<String, String>> {

	public MyStockAdapter(Context context, int resource) {
		super(context, resource);
	}

	/**
	 * Uses List.set, so the item count never changes: with start 3 and two new maps, positions 3
	 * and 4 are overwritten. Every start + i must already be a valid index.
	 */
	public void replaceAll(int start, final List<Map<String, String>> newList) {
		synchronized (mLock) {
			for (int i = 0; i < newList.size(); i++) {
				mItems.set(start + i, newList.get(i));
			}
		}

		// Notifies after leaving the synchronized block, so the redraw does not run while the lock
		// is held.
		super.notifyDataSetChanged();
	}

	@Override
	public void bindItemView(int position, View view, final Map<String, String> item) {

		// A recycled row already carries its holder, so findViewById runs only the first time a
		// view is bound.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.nameTv = (TextView) view.findViewById(R.id.mystock_list_item_name_tv);
			holder.codeTv = (TextView) view.findViewById(R.id.mystock_list_item_code_tv);
			holder.priceTv = (TextView) view.findViewById(R.id.mystock_list_item_price_tv);
			holder.volTv = (TextView) view.findViewById(R.id.mystock_list_item_vol_tv);
			holder.updownRateTv = (TextView) view.findViewById(R.id.mystock_list_item_updown_rate_tv);
			view.setTag(holder);
		}

		// The color is computed once and applied to both the price and the rate, so the two always
		// match.
		int color = ColorUtils.getColor(MapUtils.getString(item, "zde"));
		String name = MapUtils.getString(item, "name", "--");
		holder.nameTv.setText(name);
		String code = MapUtils.getString(item, "code");
		holder.codeTv.setText(code);

		String price = MapUtils.getString(item, "last", "--");
		holder.priceTv.setText(price);
		holder.priceTv.setTextColor(color);

		String vol = MapUtils.getString(item, "vol", "--");
		// A missing volume, which falls back to "--", is shown as-is rather than passed to
		// toChinaValue.
		if ("--".equalsIgnoreCase(vol))
			holder.volTv.setText("--");
		else
			holder.volTv.setText(StringUtils.toChinaValue(vol));

		String rate = MapUtils.getString(item, "zdf", "--");

		// A missing rate shows a bare "--", so "%" is appended only to real values.
		if ("--".equalsIgnoreCase(rate))
			holder.updownRateTv.setText("--");
		else
			holder.updownRateTv.setText(StringUtils.fixPrefixPlus(rate) + "%");
		holder.updownRateTv.setTextColor(color);
	}

	static class ViewHolder {
		TextView nameTv;
		TextView codeTv;
		TextView priceTv;
		TextView volTv;
		TextView updownRateTv;
	}
}
