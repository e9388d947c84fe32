/*
 * Renders one board row per map, showing the board name, the leading stock's name and the zdf
 * value with a percent sign in a colour chosen by ColorUtils. The type is fixed at construction.
 * getTypeTitle looks up that type in ServerConstant.TYPE_TITLE_MAP and falls back to an empty
 * string.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.request.ServerConstant;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

import java.util.Map;

public class QuotationHangYeAdapter extends
		GXBaseAdapter<Map<String, String>> {

	private static class ViewHolder {
		TextView bnameTv;
		TextView snameTv;
		TextView zdfTv;
	}


	/**
	 * These public keys name the map fields that this adapter reads.
	 */
	public static final String BK_NAME = "bname";    //板块名称
	public static final String LZ_NAME = "sname";   // 领涨股名称
	public static final String BK_CODE = "bcode"; //板块code
	public static final String LZ_CODE = "scode"; //领涨股code
	public static final String BK_ZDF = "zdf"; //板块涨跌幅

	private final String mType;

	public QuotationHangYeAdapter(Context mContext, String type) {
		super(mContext, R.layout.quotation_hangye_list_item);
		mType = type;
	}

	public String getType() {
		return mType;
	}

	public String getTypeTitle() {
		return MapUtils.getString(ServerConstant.TYPE_TITLE_MAP, mType, "");
	}

	@Override
	public void bindItemView(int position, View convertView, Map<String, String> map) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.bnameTv = (TextView) convertView
					.findViewById(R.id.quotation_hangye_list_item_tv_1);
			// The second text view holds zdf and the third holds the leading stock's name, which
			// differs from the field order in the holder.
			holder.zdfTv = (TextView) convertView
					.findViewById(R.id.quotation_hangye_list_item_tv_2);
			holder.snameTv = (TextView) convertView
					.findViewById(R.id.quotation_hangye_list_item_tv_3);
			convertView.setTag(holder);
		}

		// A null map returns right after the holder setup, so the views keep whatever text they
		// had before.
		if (map == null) return;

		holder.bnameTv.setText(MapUtils.getString(map, BK_NAME, "--"));
		holder.snameTv.setText(MapUtils.getString(map, LZ_NAME, "--"));

		// The colour reads the raw map value, so a missing key passes null to ColorUtils.getColor.
		int color = ColorUtils.getColor(map.get(BK_ZDF));

		holder.zdfTv.setTextColor(color);

		String zdf = MapUtils.getString(map, BK_ZDF, "--");
		// "1.5" becomes "1.5%", while a missing value stays "--" with no percent sign.
		if ("--".equalsIgnoreCase(zdf)) {
			holder.zdfTv.setText("--");
		} else {
			holder.zdfTv.setText(zdf+"%");
		}
	}
}
