package com.sylarix.mobile.cnfin.fragment;

import com.sylarix.mobile.cnfin.R;

/**
 * Line chart for one index. Supplies only the layout and chart view id; all chart behaviour comes
 * from XianTuFragment.
 */
public class ZhiShuXianTuFragment extends XianTuFragment {

	@Override
	public int chartViewId() {
		return R.id.zsxq_xiantu_chart;
	}

	@Override
	public int layoutResID() {
		return R.layout.fragment_zhishu_xiantu;
	}

}
