/*
 * Shows one research report, fetched using the bundle's "id". The title, source, date, content and
 * author fill text views. For reports of type GEGU_TYPE, an extra row with the target price is
 * shown. The loading view is hidden on both success and failure before the base class handles the
 * response. A response that is not a success shows the server's error number and message through
 * showRequestSuccessTips instead of the content. openClass is the entry point; it puts the id into
 * the bundle this screen reads.
 */
package com.sylarix.mobile.cnfin.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBaseRequestActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.CommonMapResult;
import com.sylarix.mobile.cnfin.request.JHXGNewsRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Arrays;
import java.util.List;

/**
 * Display content of yanjiubaogao
 */
public class YJBGContentActivity extends GXBaseRequestActivity {

    /**
     * Report type codes, compared with the result's "type" field.
     */
    public static final String GEGU_TYPE = "1004"; // 个股研究
    public static final String HANGYE_TYPE = "1003"; // 行业研究
    /**
     * Assigned in initLoadingView and null before that call, which hideLoadingView allows for.
     */
    protected View mLoadingView;

    public void initLoadingView() {
        mLoadingView = $(R.id.loading_container);
    }

    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public static void openClass(String id, GXBaseActivity activity) {
        // The id goes under the "id" key that initRequest reads.
        activity.startActivity(YJBGContentActivity.class, BundleUtils.forPair("id", id));
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(JHXGNewsRequest.getYJBGContentRequest(mBundle.getString("id")));
    }

    @Override
    public void initViewsProperty() {
        // Turns on a tinted status bar with a fixed color value.
        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setStatusBarTintColor(1711276032);
        initLoadingView();
        $(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        // Hidden before the base handling, so the loader goes away whatever the result is.
        hideLoadingView();
        super.onRequestSuccess(requestID, response);
        if (requestID == RequestID.JHXG_YJBG_CONTENT) {
            CommonMapResult result = (CommonMapResult) response.getData();
            if (result != null) {
                if (result.isSuccess()) {
                    StringUtils.setText((TextView) $(R.id.title), result.getResult().get("title"), "");
                    StringUtils.setText((TextView) $(R.id.source), result.getResult().get("source"), "");
                    StringUtils.setText((TextView) $(R.id.date), result.getResult().get("pub_time"), "");
                    StringUtils.setText((TextView) $(R.id.content), result.getResult().get("content"), "");
                    StringUtils.setText((TextView) $(R.id.author), String.format("研究员：%s", result.getResult().get("author")), "");
                    // Only GEGU_TYPE reports show the sub-title row; for other types it keeps its
                    // layout visibility.
                    if (GEGU_TYPE.equals(result.getResult().get("type"))) {
                        $(R.id.subTitleLinear).setVisibility(View.VISIBLE);
                        // A missing or empty price shows "-" after the label.
                        if (TextUtils.isEmpty((CharSequence) result.getResult().get("price"))){
                            StringUtils.setText((TextView) $(R.id.priceTV), String.format("目标价：%s","-"), "");
                        }else {
                            StringUtils.setText((TextView) $(R.id.priceTV), String.format("目标价：%s", result.getResult().get("price")), "");
                        }
                    }
                } else {
                    showRequestSuccessTips(result.getErrno(), result.getErrstr(), false);
                }
            }
        }
    }

    /**
     * Maps levels 1 to 5 to rating labels. An empty level or any other number gives "--", and text
     * that is not a number makes Integer.parseInt throw NumberFormatException.
     */
    private String getPingjiType(String level) {
        if (TextUtils.isEmpty(level)) {
            return "--";
        }
        int levelInt = Integer.parseInt(level);
        String result = "--";
        switch (levelInt) {
            case 1:
                result = "买入评级";
                break;
            case 2:
                result = "增持评级";
                break;
            case 3:
                result = "中性评级";
                break;
            case 4:
                result = "减持评级";
                break;
            case 5:
                result = "卖出评级";
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        // The loading view is hidden on failure as well, so it never stays on screen.
        hideLoadingView();
        super.onRequestFailure(requestID, response);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_jhxg_yjbg_content;
    }
}
