/*
 * Binds the shared XianTu chart fragment to this screen's layout and chart view.
 */
package com.sylarix.mobile.cnfin.fragment;

import com.sylarix.mobile.cnfin.R;

public class GeGuXianTuFragment extends XianTuFragment {
	
	@Override
	public int chartViewId() {
		return R.id.ggxq_xiantu_chart;
	}

	@Override
	public int layoutResID() {
		return R.layout.fragment_gegu_xiantu;
	}

}
