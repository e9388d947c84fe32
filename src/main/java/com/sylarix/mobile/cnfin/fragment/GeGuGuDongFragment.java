/*
 * A shell over F10Fragment that supplies its own layout and a single F10Request.getGuDong request
 * for the bundle's code. Everything else is inherited.
 */
package com.sylarix.mobile.cnfin.fragment;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.request.F10Request;

import java.util.Arrays;
import java.util.List;

public class GeGuGuDongFragment extends F10Fragment {

    @Override
    public int layoutResID() {
        return R.layout.fragment_gegu_gudong;
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(
                F10Request.getGuDong(mBundle.getString("code"))
        );
    }

}
