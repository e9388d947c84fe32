/*
 * Lists the stocks of one industry, chosen by the code passed at open, using the day range from
 * the base stock list. Tapping a row opens the detail screen for that stock.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.request.ZjlxRequest;

import java.util.Map;

public class ZjlxIndustryStockListActivity extends ZjlxBaseStockListActivity {

    private String mIndustryCode;

    public static void open(Context context, String name, String code) {
        // Defaults to the "1" day range, which matches segment index 0, sorted by "amount_d"
        // descending.
        open(context, name, code, "1", "amount_d", "desc");
    }

    public static void open(Context context, String name, String code, String dayn, String sort, String order) {
        Bundle bundle = new Bundle(5);
        bundle.putString(K_TITLE, name);
        bundle.putString("industry_code", code);
        bundle.putString("dayn", dayn);
        bundle.putString("sort", sort);
        bundle.putString("order", order);
        Intent i = new Intent(context, ZjlxIndustryStockListActivity.class);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    @Override
    protected void initStartIntent() {
        super.initStartIntent();
        // Read after the base extras; buildRequest sends it with every page, sort and day-range
        // request.
        mIndustryCode = mBundle.getString("industry_code");
    }

    @Override
    public void onListItemClick(int position, Map<String, String> item) {
        // Uses the row's "sesname" as the title and "code" as the stock code.
        ZjlxStockDetailActivity.open(this, MapUtils.getString(item, "sesname"), MapUtils.getString(item, "code"));
    }

    @Override
    public Request buildRequest() {
        return ZjlxRequest.zjlx_industry_stock(mIndustryCode, mDayn, mSort, mOrder, mStart, mEnd, true);
    }

}
