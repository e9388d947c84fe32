/*
 * Fills a five-level order book, showing prices and volumes for the sell and buy sides.
 * initViewsProperty must run first, collecting the text views in the order of the id arrays, and
 * setChartsDetail then writes the i-th entry of each detail array into the i-th view. Prices are
 * coloured against the previous close, and volumes appear only next to a valid price.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.utils.ChinaValueFormatter;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.ChartsDetail;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

public class GeGuWuDangFragment extends GXBaseRequestFragment {
	
	private static final ChinaValueFormatter Formatter = new ChinaValueFormatter(1);
	
	TextView[] sellPriceTvs;
	/**
	 * Sell views run from level 5 down to level 1, so index 0 of the sell arrays lands on the
	 * level 5 row.
	 */
	int[] sellPriceTvIds = new int[]{R.id.wudang_sale_5_price_tv, R.id.wudang_sale_4_price_tv, R.id.wudang_sale_3_price_tv,
			R.id.wudang_sale_2_price_tv, R.id.wudang_sale_1_price_tv};
	
	TextView[] sellVolTvs;
	int[] sellVolTvIds = new int[]{R.id.wudang_sale_5_vol_tv, R.id.wudang_sale_4_vol_tv, R.id.wudang_sale_3_vol_tv,
			R.id.wudang_sale_2_vol_tv, R.id.wudang_sale_1_vol_tv};
	
	TextView[] buyPriceTvs;
	/**
	 * Buy views run from level 1 up to level 5, the opposite order to the sell side.
	 */
	int[] buyPriceTvIds = new int[]{R.id.wudang_buy_1_price_tv, R.id.wudang_buy_2_price_tv, R.id.wudang_buy_3_price_tv, 
			R.id.wudang_buy_4_price_tv, R.id.wudang_buy_5_price_tv};
	
	TextView[] buyVolTvs;
	int[] buyVolTvIds = new int[]{R.id.wudang_buy_1_vol_tv, R.id.wudang_buy_2_vol_tv, R.id.wudang_buy_3_vol_tv, 
			R.id.wudang_buy_4_vol_tv, R.id.wudang_buy_5_vol_tv};
	
	@Override
	public void initViewsProperty() {
		sellPriceTvs = getTvs(sellPriceTvIds);
		sellVolTvs = getTvs(sellVolTvIds);
		buyPriceTvs = getTvs(buyPriceTvIds);
		buyVolTvs = getTvs(buyVolTvIds);
	}
	
	private TextView[] getTvs(int[] ids) {
		TextView[] tvs = new TextView[ids.length];
		for (int i = 0; i < ids.length; i++) {
			tvs[i] = (TextView) $(ids[i]);
		}
		return tvs;
	}

	/**
	 * Each detail array must hold at least five entries. Invalid entries leave the matching view
	 * untouched, so an older value stays on screen.
	 */
	public void setChartsDetail(ChartsDetail chartsDetail) {
		String[] sellPrice = chartsDetail.getSellPrice();
		for (int i = 0; i < 5; i++) {
			if (StringUtils.isValidValue(sellPrice[i])) {
				sellPriceTvs[i].setText(sellPrice[i]);
				sellPriceTvs[i].setTextColor(ColorUtils.getColor(sellPrice[i], chartsDetail.getPc()));
			}
		}
		
		String[] sellVol = chartsDetail.getSellVol();
		for (int i = 0; i < 5; i++) {
			// A volume is written only when the price at the same level is also valid, so an empty
			// level shows neither.
			if (StringUtils.isValidValue(sellPrice[i]) && StringUtils.isValidValue(sellVol[i])) {
				sellVolTvs[i].setText(Formatter.format(StringUtils.toDouble(sellVol[i])));
				sellVolTvs[i].setTextColor(0xff2f6fd8);
			}
		}
		
		String[] buyPrice = chartsDetail.getBuyPrice();
		for (int i = 0; i < 5; i++) {
			if (StringUtils.isValidValue(buyPrice[i])) {
				buyPriceTvs[i].setText(buyPrice[i]);
				buyPriceTvs[i].setTextColor(ColorUtils.getColor(buyPrice[i], chartsDetail.getPc()));
			}
		}
		
		String[] buyVol = chartsDetail.getBuyVol();
		for (int i = 0; i < 5; i++) {
			if (StringUtils.isValidValue(buyPrice[i]) && StringUtils.isValidValue(buyVol[i])) {
				buyVolTvs[i].setText(Formatter.format(StringUtils.toDouble(buyVol[i])));
				buyVolTvs[i].setTextColor(0xff2f6fd8);
			}
		}
	}

	@Override
	public int layoutResID() {
		return R.layout.fragment_gegu_wudang;
	}

}
