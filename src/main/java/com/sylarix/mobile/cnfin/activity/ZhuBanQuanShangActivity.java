/*
 * Grid screen filled by a single request at start-up, with its title taken from the launching
 * bundle under TITLE_KEY. A loading view is shown during initialisation and hidden when the
 * request succeeds or fails. Tapping a cell after data has arrived opens
 * XinPiQuanShangDetailActivity, passing the item's getCompsname as "name" and getNeeqid as "id".
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.ZhuBanQuanShangAdapter;
import com.sylarix.mobile.cnfin.model.ZhuBanQuanShangData;
import com.sylarix.mobile.cnfin.request.ZhuBanQuanShangRequest;

import java.util.ArrayList;
import java.util.List;

public class ZhuBanQuanShangActivity extends GXBaseToolbarActivity {

    /**
     * Callers must put the title under this exact key string, "tite".
     */
    public static final String TITLE_KEY = "tite";

    private GridView gridView;
    private ZhuBanQuanShangAdapter adapter;

    private ZhuBanQuanShangData banQuanShangData;

    protected View mLoadingView;
    /**
     * hideLoadingView and showLoadingView do nothing until initLoadingView has set mLoadingView.
     */
    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }
    public void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void initLoadingView() {
        mLoadingView = $(R.id.loading_container);
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        setTitle(mBundle.getString(TITLE_KEY));

        gridView = (GridView) $(R.id.gridview);
        adapter = new ZhuBanQuanShangAdapter(this, R.layout.zhubanquanshang_item);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until a successful response has set banQuanShangData with a
                // non-null result.
                if (banQuanShangData != null && banQuanShangData.getResult() != null){

                    Bundle b = new Bundle();
                    b.putString("name", adapter.getItem(position).getCompsname());
                    b.putString("id", adapter.getItem(position).getNeeqid());
                    Intent it = new Intent(ZhuBanQuanShangActivity.this, XinPiQuanShangDetailActivity.class);
                    it.putExtras(b);
                    startActivity(it);
                }
            }
        });

        // The loading view must be looked up before it is shown, because showLoadingView skips a
        // null view.
        initLoadingView();
        showLoadingView();
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_zhubanquanshang;
    }

    @Override
    protected List<Request> initRequest() {
        List<Request> requests = new ArrayList<>(1);
        requests.add(ZhuBanQuanShangRequest.getZhuBanQuanShangRequest());
        return requests;
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        hideLoadingView();
    }


    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // The loading view is hidden before the data is checked, so it disappears even when the
        // response carries no result.
        hideLoadingView();
        banQuanShangData = (ZhuBanQuanShangData) response.getData();
        // Rows are added only when the data and its result list are non-null; otherwise the grid
        // keeps its contents.
        if (banQuanShangData != null && banQuanShangData.getResult() != null){
            adapter.addAll(banQuanShangData.getResult());
        }
    }
}
