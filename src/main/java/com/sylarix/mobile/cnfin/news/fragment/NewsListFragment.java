/*
 * Shows a paged, pull-to-refresh news list for one column taken from the fragment arguments. The
 * first page is requested from initRequest, and later pages from the adapter's load-more callback.
 * Both go through requestNewsList, which picks one of two NewsService endpoints depending on
 * whether the column is empty, and both report to the shared mObserver, which feeds the adapter.
 * For column "10001005" the adapter also gets a header, and initRequest returns a header request;
 * when that request succeeds, onRequestSuccess fills up to three header tiles. An item click sets
 * a flag that onResume consumes to redraw the list.
 */
package com.sylarix.mobile.cnfin.news.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.mobile.base.app.GXBasePtrRvFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.AgentWebActivity;
import com.sylarix.mobile.cnfin.activity.SubNewsListActiivty;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.BaseObserver;
import com.sylarix.mobile.cnfin.api.service.NewsService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.model.CommonListResult;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.news.NewsUtils;
import com.sylarix.mobile.cnfin.news.adapter.NewsListAdapter;
import com.sylarix.mobile.cnfin.request.NewsRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Desc: 新闻列表 fragment
 */

public class NewsListFragment extends GXBasePtrRvFragment<NewsListAdapter>
        implements RefreshInterface {

    /**
     * Column id from the arguments; an empty or null value selects tj_news_list, anything else
     * selects col_news_list.
     */
    protected String mColumn;
    /**
     * Holds the result of NewsUtils.onItemClick for the last tapped row, so the list can be
     * redrawn once when the user comes back.
     */
    protected boolean mUpdateReadState;

    @Override
    public void initViewsProperty() {
        // If mBundle is null, mColumn stays null, and TextUtils.isEmpty treats that the same as an
        // empty column.
        if(mBundle != null){
            mColumn = mBundle.getString("column","");
        }

        super.initViewsProperty();
    }

    @Override
    public NewsListAdapter createAdapter(RecyclerView rv) {
        // Starts with no rows; data arrives only through setNewsList from mObserver.
        final NewsListAdapter adapter = new NewsListAdapter(null);
        // Only this column gets the header layout that bindAutoHeader later looks up through
        // getHeaderLayout.
        if ("10001005".equals(mColumn)) {
            adapter.addHeaderView(View.inflate(rv.getContext(), R.layout.news_header_qiche, null));
        }
        // Asks for the page after the adapter's current one, e.g. mCurPage 2 requests page 3; it
        // reads the field mAdapter, not the local adapter.
        adapter.setOnLoadMoreListener(() -> requestNewsList(mAdapter.mCurPage + 1), rv);
        adapter.setOnItemClickListener((a, v, position) -> {
            mUpdateReadState = NewsUtils.onItemClick(getActivity(), adapter, position);
        });
        return adapter;
    }

    @Override
    protected List<Request> initRequest() {
        // Page 1 goes out over Rx, outside the returned list; the returned list carries only the
        // header request, and null means no extra requests.
        requestNewsList(1);
        if ("10001005".equals(mColumn)) {
            return Collections.singletonList(NewsRequest.getAutoHead());
        }
        return null;
    }

    /**
     * One observer serves both endpoints, refresh and load-more alike; both outcomes end the
     * pull-to-refresh indicator first.
     */
    protected BaseObserver<NewsList> mObserver = new BaseObserver<NewsList>() {
        @Override
        public void onSuccess(CommonSimpleResult<NewsList> data) {
            mPtrFrame.refreshComplete();
            // Converts the response and hands it to the adapter, which decides how the page merges
            // with rows already shown.
            mAdapter.setNewsList(NewsUtils.convert(data.getResult()));
        }

        @Override
        public void onError(String code, String msg) {
            mPtrFrame.refreshComplete();
            // Marks the load-more footer as failed so paging can be retried.
            mAdapter.loadMoreFail();
        }
    };

    /**
     * Sends the page number together with the ids of the last list ad and the last focus ad the
     * adapter holds; the tj_news_list call also passes an empty column and a trailing argument of
     * 10.
     */
    protected void requestNewsList(int page) {
        if (TextUtils.isEmpty(mColumn)) {
            // io_main moves the call off the main thread and delivers results back on it;
            // bindAutoDispose ties the subscription to this fragment's lifecycle.
            ApiFactory.create(NewsService.class)
                    .tj_news_list("", page, mAdapter.getLastListAdId(), mAdapter.getLastFocusAdId(), 10)
                    .compose(RxUtils.io_main())
                    .as(RxUtils.bindAutoDispose(this))
                    .subscribe(mObserver);

        } else {
            ApiFactory.create(NewsService.class)
                    .col_news_list(mColumn, page, mAdapter.getLastListAdId(), mAdapter.getLastFocusAdId())
                    .compose(RxUtils.io_main())
                    .as(RxUtils.bindAutoDispose(this))
                    .subscribe(mObserver);
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // Only the header request is handled here; every other id goes to the base class alone.
        if (requestID == RequestID.NEWS_AUTO_HEAD) {
            bindAutoHeader((CommonListResult) response.getData());
        }
    }

    /**
     * Binds header data to the three fixed tiles in the header layout; it relies on that header
     * having been added in createAdapter.
     */
    void bindAutoHeader(CommonListResult result){
        View headerLayout = mAdapter.getHeaderLayout();
        // A null or empty result hides the whole tile row instead of leaving stale tiles visible.
        if(result == null || result.isEmpty()){
            headerLayout.findViewById(R.id.news_header_qiche_ll).setVisibility(View.GONE);
            return;
        }

        View qicheLayout = headerLayout.findViewById(R.id.news_header_qiche_ll);
        qicheLayout.setVisibility(View.VISIBLE);

        // One listener serves all tiles and reads the tile's map from its tag: type "h5" opens a
        // web page titled by name at url, "list" opens a sub-list with name as title and id as
        // newsTag, and any other type does nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map data = (Map) v.getTag();
                if (MapUtils.isEmpty(data)) {
                    return;
                }
                if ("h5".equalsIgnoreCase(MapUtils.getString(data, "type", ""))) {
                    AgentWebActivity.open(getActivity(), MapUtils.getString(data, "name", ""),
                            MapUtils.getString(data, "url", ""));
                } else if ("list".equalsIgnoreCase(MapUtils.getString(data, "type", ""))) {
                    Bundle bundle = new Bundle(2);
                    bundle.putString("title", MapUtils.getString(data, "name", ""));
                    bundle.putString("newsTag", MapUtils.getString(data, "id", ""));
                    startActivity(SubNewsListActiivty.class, bundle);
                }
            }
        };

        // These three arrays are parallel: index i gives the container, icon and name view ids of
        // tile i.
        int[] containerIds = {
                R.id.news_header_qiche_ll_1,
                R.id.news_header_qiche_ll_2,
                R.id.news_header_qiche_ll_3
        };
        int[] iconIds = {
                R.id.news_header_qiche_ll_1_iv,
                R.id.news_header_qiche_ll_2_iv,
                R.id.news_header_qiche_ll_3_iv
        };
        int[] nameIds = {
                R.id.news_header_qiche_ll_1_tv,
                R.id.news_header_qiche_ll_2_tv,
                R.id.news_header_qiche_ll_3_tv
        };

        List<Map<String, String>> items = result.getResult();

        // Binds at most three items: with 5 items tiles 1–3 are filled, with 2 items only tiles
        // 1–2 are filled and tile 3 keeps whatever it showed before.
        for (int i = 0, len = Math.min(items.size(), 3); i < len; i++) {
            View itemView = headerLayout.findViewById(containerIds[i]);
            // A tile missing from the layout is skipped, not treated as an error.
            if (itemView == null) {
                continue;
            }
            Map<String, String> data = items.get(i);
            itemView.setTag(data);
            itemView.setOnClickListener(listener);

            ImageView iconIv = (ImageView) itemView.findViewById(iconIds[i]);
            if (iconIv != null) {
                // The image loader fetches the icon asynchronously; an empty URL is passed through
                // as is.
                ImageLoader.getInstance().displayImage(MapUtils.getString(data, "icon", ""), iconIv);
            }

            TextView nameTv = (TextView) itemView.findViewById(nameIds[i]);
            if (nameTv != null) {
                nameTv.setText(MapUtils.getString(data, "name", ""));
            }
        }
    }

    @Override
    public void onRefresh() {
        // The frame can still be null if refresh is asked for before the views exist.
        if (mPtrFrame != null) {
            mPtrFrame.autoRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Redraws once after returning from an opened item so its read state shows, then
            // clears the flag; any exception is only printed, so onResume always completes.
            if (mUpdateReadState) {
                mAdapter.notifyDataSetChanged();
                mUpdateReadState = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
