/*
 * Capital-flow stock ranking list that builds on ZjlxBaseStockListActivity; this subclass supplies
 * the launch extras, the list request and where a row click goes.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.request.ZjlxRequest;

import java.util.Map;

public class ZjlxStockListActivity extends ZjlxBaseStockListActivity{

    public static void open(Context context, String title){
        // Default ranking: a dayn of "1", sorted by amount_d in descending order.
        open(context, title, "1", "amount_d", "desc");
    }

    public static void open(Context context, String title, String dayn, String sort, String order){
        Bundle bundle = new Bundle(5);
        bundle.putString("title", title);
        bundle.putString("dayn", dayn);
        bundle.putString("sort", sort);
        bundle.putString("order", order);
        Intent intent = new Intent(context, ZjlxStockListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onListItemClick(int position, Map<String, String> map) {
        // The row's sesname becomes the name shown on the detail screen.
        ZjlxStockDetailActivity.open(this, MapUtils.getString(map, "sesname"), MapUtils.getString(map, "code"));
    }

    @Override
    public Request buildRequest() {
        // Builds each request from the inherited sort and range fields.
        return ZjlxRequest.zjlx_stock(mDayn, mSort, mOrder, mStart, mEnd, true);
    }

}
