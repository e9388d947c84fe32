/*
 * Shows the details of one financing item. initRequest sends a single request keyed by the
 * bundle's pid. A successful reply's map fills seven TextViews, falling back to "--" when a key is
 * absent. The toolbar title joins the bundle's title and symbol. The loading view is bound at
 * setup and hidden on both success and failure.
 */
package com.sylarix.mobile.cnfin.activity;

import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.CommonMapResult;
import com.sylarix.mobile.cnfin.request.RongZiDetailRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RongZiDetailActivity extends GXBaseToolbarActivity {
    private View mLoadingView;
    /**
     * Each view shows the result key of the same name, except action, which shows the "info"
     * value.
     */
    private TextView totalprice, amount, price, shiyinglv, zyjl, lastdate, action;
    /**
     * The null check lets this run before initLoadingView has bound the view.
     */
    public void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    public void initLoadingView() {
        mLoadingView = $(R.id.loading_container);
    }
    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        // Bound first so the request callbacks can hide the loading view.
        initLoadingView();
        totalprice = $(R.id.totalprice);
        amount = $(R.id.amount);
        price = $(R.id.price);
        shiyinglv = $(R.id.shiyinglv);
        zyjl = $(R.id.zyjl);
        action = $(R.id.action);
        lastdate = $(R.id.lastdate);
        action = $(R.id.action);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_rongzi_detail;
    }

    @Override
    protected List<Request> initRequest() {
        // The bundle must supply pid, which is passed to the detail request.
        return Arrays.asList(RongZiDetailRequest.getRongZiDetailRequest(mBundle.getString("pid")));
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // String concatenation turns an absent title or symbol into the text "null".
        setTitle(mBundle.getString("title") + mBundle.getString("symbol"));
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        hideLoadingView();
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        CommonMapResult result = (CommonMapResult) response.getData();
        // The loading view is hidden before the result is inspected, so it disappears even when no
        // data is shown.
        hideLoadingView();
        if (result.getResult() != null) {
            setValue(result.getResult());
        }
    }

    private void setValue(Map<String,String> data){
        if(data != null){
            // MapUtils.getString is given "--" as the default for each key.
            totalprice.setText(MapUtils.getString(data,"totalprice","--"));
            amount.setText(MapUtils.getString(data,"amount","--"));
            price.setText(MapUtils.getString(data,"price","--"));
            shiyinglv.setText(MapUtils.getString(data,"shiyinglv","--"));
            zyjl.setText(MapUtils.getString(data,"zyjl","--"));
            lastdate.setText(MapUtils.getString(data,"lastdate","--"));
            action.setText(MapUtils.getString(data,"info","--"));

        }
    }
}
