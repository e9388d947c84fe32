/*
 * A list screen from GXBaseListActivity whose only change is its layout resource.
 */
package com.sylarix.mobile.cnfin.activity;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.cnfin.R;

public class RankListActivity extends GXBaseListActivity {

    @Override
    public int layoutResID() {
        return R.layout.activity_rank_list;
    }
}
