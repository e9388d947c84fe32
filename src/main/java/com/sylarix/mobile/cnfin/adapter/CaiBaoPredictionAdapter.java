/*
 * Binds each row of a horizontally scrolling prediction table: one fixed name cell plus one
 * TextView per section, built in the view holder and looked up by section key. setSections and
 * setColumnsWidth must be called before the first row is bound, because building a holder reads
 * both. Each bind hands the row's scroll view to the base adapter. A new row starts at the
 * adapter's current horizontal offset. setTotal and hasMorePage support paging. The
 * RETAMINPROFITSINC column is drawn as a min～max range, with each end coloured by its sign.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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

public class CaiBaoPredictionAdapter extends XHListView.XHListAdapter {

	private int[] mColumnsWidth;
	private List<CaiBaoResult.TitleDataItem.SectionItem> mSections;
	private int mTotal;

	public void setTotal(int total) {
		mTotal = total;
	}

	public boolean hasMorePage() {
		// True while fewer rows are loaded than the total; mTotal starts at 0, so this is false
		// until setTotal is called.
		return getCount() < mTotal;
	}

	public CaiBaoPredictionAdapter(Context context) {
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
		// A holder is built once per inflated view and kept in its tag, so sections or widths
		// changed later do not rebuild views that already exist.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder(view, getScrollX());
			view.setTag(holder);
		}
		// Called on every bind, recycled views included, so the base adapter always has this row's
		// scroll view.
		addScrollView(holder.scroll);
		holder.setData(position, item);
	}

	@Override
	public int getItemResource(int viewtype) {
		return R.layout.caibao_prediction_list_item;
	}

	private class ViewHolder {

		TextView nameTv;

		TextView codeTv;

		XHScrollView scroll;

		Map<String, TextView> tvMap;

		public ViewHolder(View view, final int sx) {
			nameTv = (TextView) view.findViewById(R.id.caibao_list_item_name_tv);
			codeTv = (TextView) view.findViewById(R.id.caibao_list_item_code_tv);
			scroll = (XHScrollView) view.findViewById(R.id.caibao_list_item_scroll);
			scroll.setTouchEnabled(false);
			scroll.setSmoothScrollingEnabled(false);
			// 映射 section key -> textview, 以 section 顺序创建其子控件
			tvMap = new HashMap<String, TextView>(mSections.size());
			// Section 0 goes to the fixed name cell; an empty section list makes get(0) throw
			// IndexOutOfBoundsException.
			tvMap.put(mSections.get(0).key, nameTv);
			// Every later section gets a new cell whose width is mColumnsWidth[i], so the width
			// array needs at least as many entries as there are sections.
			for (int i = 1, size = mSections.size(); i < size; i++) {
				TextView tv = new TextView(getContext());
				tv.setTextColor(ColorUtils.COLOR_UNCHANGE);
				tv.setGravity(Gravity.CENTER);
				// The first scrolled column uses 12dip text; all the others use 14dip.
				if (i == 1) {
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				} else {
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				}
				scroll.addChildView(tv);
				// The layout params are read only after addChildView, and the width is written
				// onto the params the child then holds.
				ViewGroup.LayoutParams lp2 = tv.getLayoutParams();
				lp2.width = mColumnsWidth[i]; // set width
				tvMap.put(mSections.get(i).key, tv);
			}
			// The scroll is posted so it runs after layout; an offset of 0 needs nothing because a
			// new scroll view already starts there.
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
			// The stock code goes to codeTv, which is not in tvMap and so is set on its own.
			codeTv.setText(MapUtils.getString(item, "stockcode"));
			// HashMap order is arbitrary, but each key writes only its own view, so order has no
			// effect.
			for (Map.Entry<String, TextView> entry : tvMap.entrySet()) {
				String key = entry.getKey();
				TextView tv = entry.getValue();
				String val = MapUtils.getString(item, key, "");
				if ("RETAMINPROFITSINC".equals(key)) {
					String valZg = MapUtils.getString(item, "RETAMAXPROFITSINC", "");
					// When min equals max, the value is shown once; otherwise both ends are
					// joined.
					if (!val.equals(valZg)) {
						// Example: val "-5%" and valZg "20%" give "-5%～20%".
						String text = val + "～" + valZg;
						SpannableStringBuilder ssb = new SpannableStringBuilder(text);
						ForegroundColorSpan zdSpan = null;
						ForegroundColorSpan zgSpan = null;
						// A percent that parses to zero, such as "0.00%", takes the unchanged
						// colour; a non-numeric value ending in % throws NumberFormatException.
						if (val.endsWith("%")) {
							if (Double.parseDouble(val.substring(0, val.length() - 1)) == 0) {
								zdSpan = new ForegroundColorSpan(ColorUtils.COLOR_UNCHANGE);
							}
						}
						// After the zero check, a leading minus gives the fall colour and anything
						// else gives the rise colour; "-3%" falls and "12%" rises.
						if (val.startsWith("-") && zdSpan == null) {
							zdSpan = new ForegroundColorSpan(ColorUtils.COLOR_FALL);
						} else if (zdSpan == null) {
							zdSpan = new ForegroundColorSpan(ColorUtils.COLOR_RISE);
						}

						if (valZg.endsWith("%")) {
							if (Double.parseDouble(valZg.substring(0, valZg.length() - 1)) == 0) {
								zgSpan = new ForegroundColorSpan(ColorUtils.COLOR_UNCHANGE);
							}
						}
						if (valZg.startsWith("-") && zgSpan == null) {
							zgSpan = new ForegroundColorSpan(ColorUtils.COLOR_FALL);
						} else if (zgSpan == null) {
							zgSpan = new ForegroundColorSpan(ColorUtils.COLOR_RISE);
						}
						ssb.setSpan(zdSpan, 0, val.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						// The max span starts one past val to skip the single ～ character; in
						// "-5%～20%" it covers indices 4 to 7.
						ssb.setSpan(zgSpan, val.length() +1, val.length()+1+valZg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						tv.setText(ssb);
					} else {
						SpannableStringBuilder ss = new SpannableStringBuilder(val);
						ForegroundColorSpan span = null;
						if (val.endsWith("%")) {
							if (Double.parseDouble(val.substring(0, val.length() - 1)) == 0) {
								span = new ForegroundColorSpan(ColorUtils.COLOR_UNCHANGE);
							}
						}
						if (val.startsWith("-") && span == null) {
							span = new ForegroundColorSpan(ColorUtils.COLOR_FALL);
						} else if (span == null) {
							span = new ForegroundColorSpan(ColorUtils.COLOR_RISE);
						}
						ss.setSpan(span, 0, val.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						tv.setText(ss);
					}
				} else {
					// Other keys are shown as plain text, and a missing key shows an empty string.
					tv.setText(val);
				}
			}
		}
	}
}
