/*
 * Shows a topic's news as an expandable list under a header image and summary, and lets the user
 * share or report the topic. onCreate keeps the passed id, title and share URL in detailResult
 * only when the title and share URL are both non-empty, and the share menu item and postShare act
 * only when it exists. initRequest asks for the topic list by the passed id. Each successful
 * response refreshes the header and replaces the adapter, which onListChildClick then reads to
 * open the tapped item. The share popup is built on first use, reused afterwards and dismissed in
 * onStop.
 */
package com.sylarix.mobile.cnfin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseExpandableListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.utils.UmengShareUtils;
import com.sylarix.mobile.base.widget.SharePopupWindow;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.SpecialNewsAdapter;
import com.sylarix.mobile.cnfin.model.NewsDetailResult;
import com.sylarix.mobile.cnfin.model.SpecialNewsList;
import com.sylarix.mobile.cnfin.request.NewsRequest;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.List;

/**
 * 专题列表
 */
public class SpecialNewsListActivity extends GXBaseExpandableListActivity implements View.OnClickListener{
    /**
     * Built anew on every successful response, so it is null until the first list arrives.
     */
    private SpecialNewsAdapter mAdapter;
    private View mHeaderView;
    private ImageView mHeaderIv;
    private TextView mHeaderTv;

    private SharePopupWindow mSharePop;
    /**
     * Holds the data for sharing and reporting; it stays null when the title or share URL was
     * missing from the bundle.
     */
    private NewsDetailResult detailResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = mBundle.getString("title");
        String shareUrl = mBundle.getString("shareUrl");
        // Both values are required because sharing uses the title and the URL; without them
        // detailResult stays null and the share item falls through to the base menu handling.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(shareUrl)) {
            setTitle(title);

            detailResult = new NewsDetailResult();
            detailResult.setId(mBundle.getString("id"));
            detailResult.setTitle(title);
            detailResult.setUrl(shareUrl);
        }
    }


    @Override
    public void initPullRefreshListView() {
        // The header is added after the base setup with isSelectable false, so taps on it are not
        // treated as list item clicks.
        super.initPullRefreshListView();

        // 添加 header view
        mListView.addHeaderView(buildHeaderView(), null, false);
    }

    public int menuResID() {
        return R.menu.h5_share_menu;
    }

    private View buildHeaderView() {
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.special_news_list_header, null, false);
        mHeaderIv = (ImageView) mHeaderView.findViewById(R.id.special_news_list_header_iv);
        // 设置控件高度和宽度的比率 = 1 : 4
        int screenW = UIUtils.getScreenWidth();
        // Sets the height to a quarter of the screen width, so a 1080 px wide screen gives a 270
        // px tall image.
        mHeaderIv.getLayoutParams().height = Math.round(screenW / 4);

        mHeaderTv = (TextView) mHeaderView.findViewById(R.id.special_news_list_header_tv);

        return mHeaderView;
    }

    private void updateHeaderView(SpecialNewsList specialNewsList) {
        String imgUrl = specialNewsList.getImage();
        // Only http or https URLs are loaded; any other value leaves the image view as it was.
        if (URLUtil.isNetworkUrl(imgUrl)) {
            ImageLoader.getInstance().displayImage(imgUrl, mHeaderIv);
        }

        String imgTv = specialNewsList.getSummary();
        // An empty or null summary hides the text row and clears its text, so an earlier summary
        // does not reappear after a reload.
        if (TextUtils.isEmpty(imgTv)) {
            mHeaderTv.setVisibility(View.GONE);
            mHeaderTv.setText("");
        } else {
            mHeaderTv.setVisibility(View.VISIBLE);
            mHeaderTv.setText(imgTv);
        }
    }

    @Override
    public boolean onListChildClick(int groupPosition, int childPosition) {
        SpecialNewsList.SpecialNewsItem item = mAdapter.getChild(groupPosition, childPosition);
        // Returns false when the adapter has no child at that position, so the click is left
        // unhandled.
        if (null == item) return false;

        NewsUtil.MoveToTargetNewsActivity(item.getType(), item.getUrl(), item.getId(), item.getZbid(),
                item.getTitle(), "", "", "", this, null);
        return true;
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(new Request[] { NewsRequest.getSpecialNewsList(mBundle.getString("id")) });
    }

    @Override
    public void onRefresh() {
        // Calls stopRefresh with 3000, then reissues the same single request that initRequest
        // builds.
        stopRefresh(false, 3000);
        sendRequest(initRequest());
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        Object responseData = response.getData();
        // Any other payload type leaves the header and the list as they were.
        if (null != responseData && responseData instanceof SpecialNewsList) {
            SpecialNewsList specialNewsList = (SpecialNewsList) responseData;
            updateHeaderView(specialNewsList);
            // A new adapter replaces the old one on each success, so a refresh rebuilds the whole
            // list rather than appending to it.
            mAdapter = new SpecialNewsAdapter(this, specialNewsList.getList());
            setListAdapter(mAdapter);
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_special_news_list;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 无数据时不处理分享
        if (item.getItemId() == R.id.action_share && detailResult != null) {
            onShareAction();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void onShareAction() {
        // Built once with the share targets plus the copy-URL and tip-off entries, then reused on
        // later taps.
        if (mSharePop == null) {
            mSharePop = new SharePopupWindow(SpecialNewsListActivity.this,
                    UmengShareUtils.getShareItemsWithCopyUrlAndTipOff(SpecialNewsListActivity.this));

            mSharePop.setShareItemClickListener(new SharePopupWindow.OnShareItemClickListener() {
                @Override
                public void onShareItemClick(ShareActionItem.ShareEnum toPlatform) {
                    postShare(toPlatform);
                }
            });
        }

        mSharePop.show(getWindow());
    }

    private void postShare(ShareActionItem.ShareEnum toPlatform) {
        // Guards the popup callback as well, since both branches read the id, title or URL.
        if (detailResult == null) {
            ToastUtils.show("数据缺失，分享失败");
            return;
        }

        if (toPlatform == ShareActionItem.ShareEnum.TIP_OFF) { // 举报
            // Passes the topic id, its title and the fixed value "1" to the report screen.
            TipOffActivity.open(this, detailResult.getId(), detailResult.getTitle(), "1");
        } else { // 执行分享动作
            // Sends the title as both the share title and the text, an empty string as the third
            // argument, and the share URL.
            UmengShareUtils.shareAction(this, detailResult.getTitle(), detailResult.getTitle(),
                    "", detailResult.getUrl(), toPlatform);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the popup when the activity stops, so it is not left open over a screen the user
        // has left.
        if (mSharePop != null && mSharePop.isShowing()) {
            mSharePop.dismiss();
        }
    }

}
