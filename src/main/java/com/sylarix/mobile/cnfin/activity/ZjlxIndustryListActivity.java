/*
 * Lists industries in the sortable table; tapping a row opens the stock list for that industry,
 * and each request carries the current sort and row window.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.request.ZjlxRequest;

import java.util.Map;

public class ZjlxIndustryListActivity extends ZjlxBaseListActivity {

    public static void open(Context context, String title) {
        // The default sort is "amount_d" descending.
        open(context, title, "amount_d", "desc");
    }

    public static void open(Context context, String title, String sort, String order) {
        Bundle bundle = new Bundle(5);
        bundle.putString(K_TITLE, title);
        bundle.putString("sort", sort);
        bundle.putString("order", order);
        Intent i = new Intent(context, ZjlxIndustryListActivity.class);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    @Override
    public void onListItemClick(int position, Map<String, String> item) {
        // Takes "industry_name" from the row map for the next screen's title and "industry_code"
        // to pick its stocks.
        ZjlxIndustryStockListActivity.open(this, MapUtils.getString(item, "industry_name"),
                MapUtils.getString(item, "industry_code"));
    }

    @Override
    public Request buildRequest() {
        return ZjlxRequest.zjlx_industry(mSort, mOrder, mStart, mEnd, true);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_zjlx_list;
    }

}
