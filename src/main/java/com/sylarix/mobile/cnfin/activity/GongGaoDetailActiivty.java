/*
 * Shows one record fetched by the "id" extra. The toolbar title comes from the "title" extra, the
 * fetched title, date and text fill three text views, and a button opens the file named by the
 * "url" and "fileType" extras through FileUtils. A successful isSuccess result reveals the
 * separator and button and builds a NewsDetailResult from the fetched title and the extra url. The
 * share menu item reads that object, so sharing works only after such a result. Both request
 * callbacks post a delayed handler message that hides the loading overlay.
 */
package com.sylarix.mobile.cnfin.activity;

import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseUMToolBarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.UmengShareUtils;
import com.sylarix.mobile.base.widget.SharePopupWindow;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.CommonMapResult;
import com.sylarix.mobile.cnfin.model.NewsDetailResult;
import com.sylarix.mobile.cnfin.request.GongGaoDetailRequest;
import com.sylarix.mobile.cnfin.utils.FileUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;

import java.util.Arrays;
import java.util.List;

public class GongGaoDetailActiivty extends GXBaseUMToolBarActivity implements View.OnClickListener {

    private TextView title;
    private TextView time;
    private TextView description;
    private TextView detailBtn;

    /**
     * url and fileType are copied from the extras in initRequest and stay null until then; onClick
     * and the share object read them later.
     */
    private String url;
    private String fileType;
    protected View mLoadingView;
    private ImageView line;
    /**
     * Stays null until a successful response; postShare treats null as missing data and shows a
     * toast instead of sharing.
     */
    private NewsDetailResult detailResult;
    private SharePopupWindow mSharePop;

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        title = $(R.id.title);
        time = $(R.id.time);
        description = $(R.id.description);
        detailBtn = $(R.id.detailBtn);
        line = $(R.id.line);

        // hideLoadingView dereferences mLoadingView without a null check, so it relies on this
        // assignment having happened.
        initLoadingView();

        detailBtn.setOnClickListener(this);
    }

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
        mLoadingView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        this.setTitle(mBundle.getString("title"));
    }


    @Override
    protected List<Request> initRequest() {
        // The list holds a single request built from the "id" extra. The other extras are stored
        // here for use by onClick and by the share object built on success.
        Request[] requests = {GongGaoDetailRequest.getGongGaoDetailRequest(mBundle.getString("id"))};
        fileType = mBundle.getString("fileType");
        url = mBundle.getString("url");
        return Arrays.asList(requests);
    }

    @Override
    public boolean handleMessage(Message msg) {

        // 4: sent after a successful request, 5: sent after a failed one
        switch (msg.what) {
            // Codes 4 and 5 both hide the overlay and consume the message, so neither reaches
            // super.handleMessage; any other code falls through to it.
            case 4: {
                hideLoadingView();
                return true;

            }
            case 5: {
                hideLoadingView();
                return true;
            }
        }


        return super.handleMessage(msg);
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // The overlay disappears 600 ms after the failure callback rather than immediately.
        mHandler.sendEmptyMessageDelayed(5, 600);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // The hide is scheduled before the data is checked, so the overlay also goes away when the
        // result is null or not successful; in that case the separator and button are never made
        // visible here.
        mHandler.sendEmptyMessageDelayed(4, 600);
        CommonMapResult result = (CommonMapResult) response.getData();
        if (result != null && result.isSuccess()) {
            line.setVisibility(View.VISIBLE);
            detailBtn.setVisibility(View.VISIBLE);

            // A missing key shows "--"; for example, a result without "declaredate" shows "--" as
            // the time.
            time.setText(MapUtils.getString(result.getResult(), "declaredate", "--"));
            description.setText(MapUtils.getString(result.getResult(), "anntext", "--"));
            title.setText(MapUtils.getString(result.getResult(), "anntitle", "--"));

            // The title is read again with the same default, so the share title becomes "--" when
            // "anntitle" is missing; postShare only rejects empty titles, so "--" would still be
            // shared.
            detailResult = new NewsDetailResult();
            detailResult.setTitle(MapUtils.getString(result.getResult(), "anntitle", "--"));
            detailResult.setUrl(url);

        }
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_gonggao_detail;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.detailBtn: {
                // Passes the url and fileType stored in initRequest, so the button opens the file
                // given at launch, not anything from the response.
                FileUtils.openFile(this, url, fileType);
                break;

            }
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        if (menuId == R.id.action_share) {
            onShareAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int menuResID() {
        return R.menu.h5_share_menu;
    }

    /**
     * The popup is built once and reused; its listener forwards the chosen platform to postShare.
     */
    private void onShareAction() {

        if (mSharePop == null) {
            mSharePop = new SharePopupWindow(this, UmengShareUtils.getShareItems(this));
            mSharePop.setShareItemClickListener(new SharePopupWindow.OnShareItemClickListener() {
                @Override
                public void onShareItemClick(ShareActionItem.ShareEnum toPlatform) {
                    postShare(toPlatform);
                }
            });
        }
        mSharePop.show(getWindow());
    }

    protected void postShare(ShareActionItem.ShareEnum toPlatform) {

        if (detailResult == null) {
            ToastUtils.show("数据缺失，分享失败");
            return;
        }
        // Returns without any message when the title or url is empty, for example when the "url"
        // extra was not supplied.
        if (TextUtils.isEmpty(detailResult.getTitle()) || TextUtils.isEmpty(detailResult.getUrl()))
            return;

        // The fetched title is passed for both of the first two text arguments, with an empty
        // string as the third.
        UmengShareUtils.shareAction(this, detailResult.getTitle(), detailResult.getTitle(), "",
                detailResult.getUrl(), toPlatform);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes an open share popup when the activity stops so it is not left attached to the
        // window.
        if (mSharePop != null && mSharePop.isShowing()) {
            mSharePop.dismiss();
        }
    }

}
