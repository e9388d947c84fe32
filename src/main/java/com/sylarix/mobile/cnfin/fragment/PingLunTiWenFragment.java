/*
 * Request-capable fragment that only inflates its layout and sets up no view behaviour of its own.
 */
package com.sylarix.mobile.cnfin.fragment;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.cnfin.R;

public class PingLunTiWenFragment extends GXBaseRequestFragment {
    @Override
    public int layoutResID() {
        return R.layout.fragment_pingluntiwen;
    }

    @Override
    public void initViewsProperty() {

    }
}
