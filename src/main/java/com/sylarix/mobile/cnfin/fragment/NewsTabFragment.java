/*
 * Hosts a tab pager of news columns made of two fixed list tabs followed by the user's saved
 * columns, each shown either as a native list page or as a web page. Column lists arrive from
 * three places: the edit activity's result, a one-time fetch on first launch, and the user's
 * server column list fetched when the fragment is shown again after a login. All three end in
 * updateNewsColumn, which saves the list and rebuilds the adapter's pages from buildAddPagers. The
 * isUserLogin field holds the login state captured when the fragment is hidden, so the next show
 * can detect a change from logged out to logged in. Refresh and hidden-state changes are forwarded
 * to the page currently on screen.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylarix.mobile.base.adapter.GXBaseFragmentPagerAdapter.PagerProvider;
import com.sylarix.mobile.base.app.GXBaseViewPagerFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.service.NewsService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.model.NewsColumnResp;
import com.sylarix.mobile.cnfin.model.NewsColumnResp.NewsColumn;
import com.sylarix.mobile.cnfin.news.activity.NewsTabEditActivity;
import com.sylarix.mobile.cnfin.news.fragment.NewsListFragment;
import com.sylarix.mobile.cnfin.request.NewsRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.NewsColumnSubscribeUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.rey.material.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class NewsTabFragment extends GXBaseViewPagerFragment implements RefreshInterface {

    public static final String COLUMN_QC = "10001005";

    public static final String COLUMN_NAME_TECH = "科技";
    public static final String COLUMN_ID_TECH = "10001006";

    public static final String COLUMN_NAME_STOCK = "股票";
    public static final String COLUMN_ID_STOCK = "10001022";

    /**
     * Intent extra key under which the edit activity hands back the encoded column list read in
     * onActivityResult.
     */
    public static final String K_SORT = "sort_columns";

    /**
     * Request code that marks results coming back from NewsTabEditActivity.
     */
    private static final int REQ_CODE_SORT = 1001;

    @Override
    protected void initPageView() {
        $(R.id.ll_search).setOnClickListener(v -> ARouter.getInstance().build("/news/search").navigation());
        $(R.id.iv_edit).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), NewsTabEditActivity.class);
            // Started for a result so the edited column list comes back through onActivityResult
            // with REQ_CODE_SORT.
            startActivityForResult(intent, REQ_CODE_SORT);
        });
        mTabs = (TabPageIndicator) $(R.id.tab_layout);
        mViewPager = (ViewPager) $(R.id.view_pager);
    }

    /**
     * Reads the saved columns and builds the pages from them; a null or empty list yields only the
     * two fixed tabs.
     */
    @Override
    public List<PagerProvider> buildPagers() {

        //列表
        List<NewsColumn> columns = NewsColumnSubscribeUtils.getNewsColumns(getContext());

        return buildAddPagers(columns);
    }

    /**
     * 创建栏目页面：固定的“推荐”、“热点”，再加上传入的栏目
     * @param columns 列表栏目
     */
    private List<PagerProvider> buildAddPagers(List<NewsColumn> columns) {
        //Tab栏目
        List<PagerProvider> pp = new ArrayList<>();

        //推荐。这个就纯写死
        pp.add(new PagerProvider("推荐", NewsListFragment.class));
        // The hot tab is a native list page given a fixed "column" argument, while the recommended
        // tab gets no arguments.
        pp.add(new PagerProvider("热点", NewsListFragment.class, BundleUtils.forPair("column", "10001001")));

        if (columns != null && columns.size() > 0) {
            //其他栏目
            for (NewsColumn c : columns) {
                // isWeb picks the page type: web columns pass url and column_name to
                // NewsColumnWebFragment, others pass their column id to NewsListFragment. For
                // example, [web A, native B] gives four pages: recommended, hot, A as a web page,
                // B as a list.
                if (c.isWeb()) {
                    //网页栏目
                    Bundle fg = new Bundle();
                    fg.putString("url", c.url);
                    fg.putString("column_name", c.name);
                    pp.add(new PagerProvider(c.name, NewsColumnWebFragment.class, fg));
                } else {
                    //原生栏目
                    Bundle fg = BundleUtils.forPair("column", c.column);
                    pp.add(new PagerProvider(c.name, NewsListFragment.class, fg));
                }
            }
        }

        return pp;
    }

    /**
     * 栏目编辑页面回传的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class runs first so that it still sees every result, including request codes
        // this class ignores.
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for the sort request is handled; a cancelled edit leaves the columns
        // untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_CODE_SORT) {
            String encoded = data.getStringExtra(K_SORT);
            // 检查是否需要保存，检查是否关闭自动订阅
            if (checkUpdateNewsColumn(encoded)) {
                if (NewsColumnSubscribeUtils.isAutoSubscribeDefault(getActivity())) {
                    NewsColumnSubscribeUtils.saveAutoSubscribeDefault(getActivity(), false);
                }
            }
        }
    }

    /**
     * 检测是否更新栏目
     * @param encoded 编码后的栏目列表
     * @return 栏目有变化并已更新时为true
     */
    private boolean checkUpdateNewsColumn(String encoded) {
        // Decodes the list and compares it with the cached one; when they match it returns false
        // without saving or rebuilding pages.
        List<NewsColumn> columns = NewsColumnSubscribeUtils.decode(encoded);
        //和缓存比较
        if (NewsColumnSubscribeUtils.isSame(getActivity(), columns)) {
            L.d(TAG, "栏目没有变化");
            return false;
        }

        L.d(TAG, "栏目更新:" + encoded);

        updateNewsColumn(columns);

        return true;
    }

    /**
     * 更新栏目
     * @param columns
     */
    private void updateNewsColumn(List<NewsColumn> columns) {
        //保存栏目
        NewsColumnSubscribeUtils.saveNewsColumns(getActivity(), columns);

        //更新列表
        mPagerAdapter.addAll(buildAddPagers(columns));
    }

    /**
     * 隐藏监听
     * @param hidden 是否隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only this fragment's own hidden state changes, so the visible child page is told
        // explicitly.
        Fragment curr = getCurrentFragment();
        if (curr != null) {
            curr.onHiddenChanged(hidden);
        }

        //监听用户登陆状态
        if (hidden) {
            //hide时保存当前登陆状态
            isUserLogin = UserAuthUtils.isUserLogin(getActivity());

        } else {
            //当前登陆状态和前面的登陆状态发生变化，未登陆->登陆
            if (!isUserLogin && UserAuthUtils.isUserLogin(getActivity())) {
                // Set before the request so that later shows do not fetch the list again while the
                // user stays logged in.
                isUserLogin = true;
                // The reply is handled in onRequestSuccess, which merges it with the local
                // columns.
                sendRequest(NewsRequest.getUserNewsColumnList(UserAuthUtils.user.getAccess_token()));
            }
        }
    }

    /**登陆状态*/
    private boolean isUserLogin;

    /**
     * 请求获取用户栏目列表返回
     * - 检查网上有没有发生变化
     * - 合并后保存并更新页面。
     * @param requestID
     * @param response
     */
    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);

        //获取用户栏目列表
        if (requestID == RequestID.USER_COLUMN) {
            NewsColumnResp resp = (NewsColumnResp) response.getData();
            // A failed reply, or a server list that equals the cache, leaves the pages as they
            // are.
            if (resp != null && resp.isSuccess() && !NewsColumnSubscribeUtils.isSame(getActivity(), resp.result)) {

                // The server list is merged with the local one by mix; if the merged result is
                // empty, nothing is saved or rebuilt.
                List<NewsColumn> columns = NewsColumnSubscribeUtils.mix(getActivity(), resp.result);
                if (columns.size() > 0) {
                    L.d(TAG, "栏目同步");
                    updateNewsColumn(columns);

                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh reaches the current page only if it implements RefreshInterface; otherwise the
        // call does nothing.
        Fragment curr = getCurrentFragment();
        if (curr instanceof RefreshInterface) {
            ((RefreshInterface) curr).onRefresh();
        }
    }

    /**
     * 首次启动时拉取栏目列表
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On first launch the default column list is fetched, encoded and sent through the same
        // checkUpdateNewsColumn path as an edit result.
        if (NewsColumnSubscribeUtils.isShowForFirstLaunch(getActivity())) {
            ApiFactory.create(NewsService.class)
                    .getColumnList()
                    .compose(RxUtils.io_main())
                    .as(RxUtils.bindAutoDispose(this))
                    .subscribe(result -> {
                        if (result.isSuccess()) {
                            String encode = NewsColumnSubscribeUtils.encode(result.getResult());
                            if (checkUpdateNewsColumn(encode)) {
                                if (NewsColumnSubscribeUtils.isAutoSubscribeDefault(getActivity())) {
                                    NewsColumnSubscribeUtils.saveAutoSubscribeDefault(getActivity(), false);
                                }
                            }
                        }
                    }, Throwable::printStackTrace);
            // The flag is cleared right after subscribing, not when the fetch succeeds, so a
            // failed fetch is not tried again on a later creation.
            NewsColumnSubscribeUtils.saveShowForFirstLaunch(getActivity(), false);
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_news_tab;
    }
}
