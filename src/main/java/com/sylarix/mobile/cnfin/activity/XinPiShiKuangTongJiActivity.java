/*
 * Shows market statistics by adding a MarketStatisticsFragment to the tongJiFram container under a
 * fixed title.
 */
package com.sylarix.mobile.cnfin.activity;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.fragment.MarketStatisticsFragment;

public class XinPiShiKuangTongJiActivity extends GXBaseToolbarActivity {

    @Override
    public int layoutResID() {
        return R.layout.activity_shikuang_tongji;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        setTitle("市况统计");
        MarketStatisticsFragment fragment = new MarketStatisticsFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.tongJiFram, fragment).addToBackStack("MeFragment").commit();
    }

    @Override
    public void onBackPressed() {
        // The default handling pops the back stack entry added in initViewsProperty, and the
        // activity then finishes regardless.
        super.onBackPressed();
        finish();
    }
}
