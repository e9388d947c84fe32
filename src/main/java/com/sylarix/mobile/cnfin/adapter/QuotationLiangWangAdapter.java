/*
 * Renders one quote row per map, showing name, code, last price and zdf with a percent sign. The
 * price and zdf share a colour that ColorUtils.getColor derives from zdf.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

import java.util.Map;

public class QuotationLiangWangAdapter extends
		GXBaseAdapter<Map<String, String>> {


	public QuotationLiangWangAdapter(Context mContext) {
		super(mContext, R.layout.quotation_liangwang_list_item);
	}

	static class ViewHolder{
		TextView nameTv;
		TextView codeTv;
		TextView priceTv;
		TextView thirdTv;
	}

	@Override
	public void bindItemView(int position, View convertView,
                             Map<String, String> map) {
		// A recycled view keeps its holder in its tag, so the four lookups happen only once per
		// view.
		ViewHolder holder  = (ViewHolder) convertView.getTag();
		if(holder == null){
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.quotation_liangwang_list_item_name_tv);
			holder.codeTv = (TextView) convertView.findViewById(R.id.quotation_liangwang_list_item_code_tv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.quotation_liangwang_list_item_price_tv);
			holder.thirdTv = (TextView) convertView.findViewById(R.id.quotation_liangwang_list_item_third_tv);
			convertView.setTag(holder);
		}

		// One colour is computed per row and applied to both the price and the zdf column.
		int color = ColorUtils.getColor(MapUtils.getString(map, "zdf"));

		String name = MapUtils.getString(map, "name", "--");
		holder.nameTv.setText(name);

		String code = MapUtils.getString(map, "code");
		holder.codeTv.setText(code);

		String price = MapUtils.getString(map, "last", "--");
		holder.priceTv.setText(price);
		holder.priceTv.setTextColor(color);
		String zdf = MapUtils.getString(map, "zdf", "--");
		// "2.1" is shown as "2.1%"; the placeholder is shown without a percent sign.
		if ("--".equalsIgnoreCase(zdf)) {
			holder.thirdTv.setText("--");
		} else {
			holder.thirdTv.setText(zdf+"%");
		}
		holder.thirdTv.setTextColor(color);
	}

}
