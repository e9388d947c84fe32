/*
 * Shows one broker's details in two tabs: a company profile list and a department list with sticky
 * headers. The id, name and code from the launch bundle drive both requests, which initRequest
 * issues together. Each response fills its own view, matched by request ID. The two tab labels
 * swap their selected state and which list is visible.
 */
package com.sylarix.mobile.cnfin.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.QuanShangBuMenAdapter;
import com.sylarix.mobile.cnfin.adapter.QuanShangDetailAdapter;
import com.sylarix.mobile.cnfin.model.CommonMapResult;
import com.sylarix.mobile.cnfin.model.QuanShangBuMenData;
import com.sylarix.mobile.cnfin.request.QuanShangBuMenSheZhiRequest;
import com.sylarix.mobile.cnfin.request.QuanShangDetailRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.widget.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * @Purpose 新批券商详情界面
 */

@SuppressWarnings("unchecked")
public class XinPiQuanShangDetailActivity extends GXBaseToolbarActivity implements View.OnClickListener {

    private ListView quanShangDetailLv;

    private TextView quanShangTV;

    private TextView buMengTV;

    private StickyListHeadersListView stickyListview;

    private QuanShangDetailAdapter detailAdapter;

    private QuanShangBuMenAdapter buMenAdapter;

    protected View mLoadingView;

    @Override
    public int layoutResID() {
        return R.layout.activity_quanshang_detail;
    }

    public void hideLoadingView() {
        if (mLoadingView != null)
            mLoadingView.setVisibility(View.GONE);
    }

    public void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void initLoadingView() {
        mLoadingView = $(R.id.loading_container);
    }

    /**
     * Set from mBundle in initRequest and passed to both requests; any of them may be null if the
     * bundle lacks the key.
     */
    private String id;

    private String name;

    private String code;

    @Override
    protected List<Request> initRequest() {
        id = mBundle.getString("id");
        name = mBundle.getString("name");
        code = mBundle.getString("code");
        // The title changes only when a name was passed in.
        if (!TextUtils.isEmpty(name))
            setTitle(name);
        return Arrays.asList(QuanShangDetailRequest.getQuanShangDetailRequest(name, id, code), QuanShangBuMenSheZhiRequest.getQuanShangBuMenSheZhiRequest(name, id,
                code));
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        quanShangTV = (TextView) $(R.id.quanShangTV);
        buMengTV = (TextView) $(R.id.buMengTV);
        // The selected state drives the colour state list set below, so the department tab starts
        // out highlighted.
        quanShangTV.setSelected(false);
        buMengTV.setSelected(true);
        quanShangTV.setOnClickListener(this);
        buMengTV.setOnClickListener(this);

        buMengTV.setTextColor(getResources().getColorStateList(R.color.quanshang_color));
        quanShangTV.setTextColor(getResources().getColorStateList(R.color.quanshang_color));

        quanShangDetailLv = (ListView) $(R.id.quanShangDetailLv);
        detailAdapter = new QuanShangDetailAdapter(this, R.layout.quanshangdetail_item);
        quanShangDetailLv.setAdapter(detailAdapter);
        stickyListview = (StickyListHeadersListView) $(R.id.stickyListview);
        initLoadingView();
        // Shown here and hidden by the first response or failure of either request, so it can
        // disappear before the second request finishes.
        showLoadingView();
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        hideLoadingView();
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        hideLoadingView();
        super.onRequestSuccess(requestID, response);
        switch (requestID) {
            case RequestID.QUANSHANGDETAIL:
                CommonMapResult result = (CommonMapResult) response.getData();
                // Profile fields are added only when the result has content.
                if (result != null && !result.isResultEmpty())
                    detailAdapter.addAll(getData(result.getResult()));
                break;
            case RequestID.BUMENSHEZHI:
                QuanShangBuMenData data = (QuanShangBuMenData) response.getData();
                if (data != null && data.getResult() != null) {
                    // Economy entries come first, then recommend entries; a missing or empty key
                    // adds nothing. The adapter is attached only when at least one entry exists,
                    // so an empty result leaves the sticky list without an adapter.
                    ArrayList<QuanShangBuMenData.BuMenItem> dataList = new ArrayList<QuanShangBuMenData.BuMenItem>();
                    if (data.getResult().get("economy") != null && !((List) data.getResult().get("economy")).isEmpty()) {
                        dataList.addAll((Collection) data.getResult().get("economy"));
                    }
                    if (data.getResult().get("recommend") != null && !((List) data.getResult().get("recommend")).isEmpty()) {
                        dataList.addAll((Collection) data.getResult().get("recommend"));
                    }
                    if (!dataList.isEmpty()) {
                        buMenAdapter = new QuanShangBuMenAdapter(this, dataList);
                        stickyListview.setAdapter(buMenAdapter);
                    }
                }
                break;
        }
    }

    /**
     * Returns seven profile fields in a fixed order that the detail adapter's rows must match; a
     * missing key adds null at its slot. Sizing the list by the map's size only sets initial
     * capacity.
     */
    private ArrayList<String> getData(Map<String, String> params) {
        ArrayList<String> strList = new ArrayList<String>(params.size());
        strList.add(params.get("compname"));
        strList.add(params.get("founddate"));
        strList.add(params.get("regaddr"));
        strList.add(params.get("manager"));
        strList.add(params.get("yewubu"));
        strList.add(params.get("cats"));
        strList.add(params.get("compintro"));
        return strList;
    }

    @Override
    public void onClick(View v) {
        // Each tab selects itself, deselects the other and shows only its own list.
        switch (v.getId()) {
            case R.id.buMengTV:
                quanShangTV.setSelected(false);
                buMengTV.setSelected(true);
                quanShangDetailLv.setVisibility(View.GONE);
                stickyListview.setVisibility(View.VISIBLE);
                break;
            case R.id.quanShangTV:
                quanShangTV.setSelected(true);
                buMengTV.setSelected(false);
                quanShangDetailLv.setVisibility(View.VISIBLE);
                stickyListview.setVisibility(View.GONE);
                break;
        }
    }
}
