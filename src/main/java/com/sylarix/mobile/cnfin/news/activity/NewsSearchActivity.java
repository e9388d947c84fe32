/*
 * Searches news by keyword. The keyboard's search action or the search button calls search, which
 * trims the text, stores it in mKeyword and in the adapter, and requests page 1. Load-more then
 * asks for the page after the adapter's mCurPage. A reply is shown only while its keyword still
 * matches mKeyword. Pull-to-refresh is off, so starting a new search is the only way back to page
 * 1.
 */
package com.sylarix.mobile.cnfin.news.activity;

import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.KeyboardUtils;
import com.sylarix.mobile.base.app.GXBasePtrRvActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.BaseObserver;
import com.sylarix.mobile.cnfin.api.service.NewsService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.arouter.PathDef;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.news.NewsUtils;
import com.sylarix.mobile.cnfin.news.adapter.NewsSearchAdapter;
import com.sylarix.mobile.cnfin.utils.ToastUtils;

/**
 * 新闻搜索: results of NewsService.news_search in NewsSearchAdapter, the keyword highlighted; load-more asks
 * for the next page of the same keyword.
 */
@Route(path = PathDef.NEWS_SEARCH)
public class NewsSearchActivity extends GXBasePtrRvActivity<NewsSearchAdapter> {
    /**
     * Number of items asked for in every request, first page or load-more.
     */
    private static final int PAGE_SIZE = 20;

    private EditText etSearch;
    /**
     * Null until the first non-blank search; every request reads it.
     */
    private String mKeyword;

    @Override
    public int layoutResID() {
        return R.layout.activity_news_search;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle("搜索");
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        etSearch = $(R.id.et_search);
        // Returning true consumes the keyboard's search action; other actions go on to the default
        // handling.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        $(R.id.tv_search).setOnClickListener(v -> search());
    }

    @Override
    public boolean isSupportPtr() {
        return false;
    }

    @Override
    public NewsSearchAdapter createAdapter() {
        NewsSearchAdapter adapter = new NewsSearchAdapter(null);
        // The lambda reads mAdapter and its page only when more is needed, so it uses whatever
        // adapter is in place at that time.
        adapter.setOnLoadMoreListener(() -> requestSearch(mAdapter.mCurPage + 1), mRecyclerView);
        adapter.setOnItemClickListener((a, v, position) -> NewsUtils.onItemClick(this, mAdapter, position));
        return adapter;
    }

    void search() {
        String keyword = etSearch.getText().toString().trim();
        // A blank or all-space entry only shows a toast, and the keyword and results stay
        // unchanged.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show("请输入关键字");
            return;
        }
        KeyboardUtils.hideSoftInput(this);
        mKeyword = keyword;
        // The adapter gets the keyword before the request is sent, so the results it shows are
        // highlighted with the current word.
        mAdapter.setKeyword(keyword);
        requestSearch(1);
    }

    void requestSearch(int page) {
        // Captures the keyword this request was sent for, so the reply can be compared with
        // mKeyword when it arrives.
        final String keyword = mKeyword;
        ApiFactory.create(NewsService.class).news_search(keyword, page, PAGE_SIZE)
                .compose(RxUtils.io_main())
                .as(RxUtils.bindAutoDispose(this))
                .subscribe(new BaseObserver<NewsList>() {
                    @Override
                    public void onSuccess(CommonSimpleResult<NewsList> data) {
                        // A page of an earlier keyword is dropped, so it never mixes into the new
                        // results.
                        if (TextUtils.equals(keyword, mKeyword)) {
                            mAdapter.setNewsList(data.getResult());
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        // Every failure, a first page included, is passed to the adapter as a
                        // failed load-more.
                        mAdapter.loadMoreFail();
                    }
                });
    }
}
