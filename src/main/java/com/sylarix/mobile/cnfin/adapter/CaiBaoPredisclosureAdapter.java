/*
 * Binds rows of the pre-disclosure table in the same way as the prediction list. Each holder maps
 * section keys to a fixed name cell and to generated 14dip cells inside a row scroll view that
 * starts at the adapter's current offset. setSections and setColumnsWidth must be called before
 * any row is bound. Every cell shows its raw string, or "-" when the key is missing.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.widget.XHListView;
import com.sylarix.mobile.base.widget.XHScrollView;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.CaiBaoResult;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaiBaoPredisclosureAdapter extends XHListView.XHListAdapter {

	private int[] mColumnsWidth;
	private List<CaiBaoResult.TitleDataItem.SectionItem> mSections;
	private int mTotal;

	public void setTotal(int total) {
		mTotal = total;
	}

	public boolean hasMorePage() {
		return getCount() < mTotal;
	}

	public CaiBaoPredisclosureAdapter(Context context) {
		super(context);
	}

	public void setSections(List<CaiBaoResult.TitleDataItem.SectionItem> sections) {
		this.mSections = sections;
	}

	public void setColumnsWidth(int[] columnsWidth) {
		mColumnsWidth = columnsWidth;
	}

	@Override
	public void bindItemView(int viewtype, View view, int position, Map<String, String> item) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			// The holder is created once per inflated view, so it keeps the sections and widths
			// that were set at that moment.
			holder = new ViewHolder(view, getScrollX());
			view.setTag(holder);
		}
		addScrollView(holder.scroll);
		holder.setData(position, item);
	}

	@Override
	public int getItemResource(int viewtype) {
		return R.layout.caibao_predisclosure_list_item;
	}

	private class ViewHolder {

		TextView nameTv;

		TextView codeTv;

		XHScrollView scroll;

		Map<String, TextView> tvMap;

		public ViewHolder(View view, final int sx) {
			nameTv = (TextView) view.findViewById(R.id.caibao_list_item_name_tv);
			codeTv = (TextView) view.findViewById(R.id.caibao_list_item_code_tv);
			// The code cell is hidden, so a row shows only the name cell and the scrolled columns.
			codeTv.setVisibility(View.GONE);
			scroll = (XHScrollView) view.findViewById(R.id.caibao_list_item_scroll);
			scroll.setTouchEnabled(false);
			scroll.setSmoothScrollingEnabled(false);
			// 映射 section key -> textview, 以 section 顺序创建其子控件
			tvMap = new HashMap<String, TextView>(mSections.size());
			// Section 0 fills the name cell; an empty section list throws
			// IndexOutOfBoundsException here.
			tvMap.put(mSections.get(0).key, nameTv);
			// Each later section's width is mColumnsWidth[i], so the array must be at least as
			// long as the section list.
			for (int i = 1, size = mSections.size(); i < size; i++) {
				TextView tv = new TextView(getContext());
				tv.setTextColor(ColorUtils.COLOR_UNCHANGE);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				scroll.addChildView(tv);
				ViewGroup.LayoutParams lp2 = tv.getLayoutParams();
				lp2.width = mColumnsWidth[i]; // set width
				tvMap.put(mSections.get(i).key, tv);
			}
			// The scroll is deferred with post so it applies after layout; a new scroll needs no
			// action at offset 0.
			if (sx > 0) {
				scroll.post(new Runnable() {
					@Override
					public void run() {
						scroll.scrollTo(sx, 0);
					}
				});
			}
		}

		public void setData(int position, Map<String, String> item) {
			for (Map.Entry<String, TextView> entry : tvMap.entrySet()) {
				String key = entry.getKey();
				TextView tv = entry.getValue();
				// A missing key shows "-" rather than an empty cell.
				String val = MapUtils.getString(item, key, "-");
				tv.setText(val);
			}
		}
	}
}
