/*
 * Pull-to-refresh, paged news list for one channel, chosen by the "column" value in mBundle.
 * initRequest loads page 1, plus the car-channel header entries when the column is COLUMN_QC.
 * onRefresh reloads page 1, and onLoadMore asks for the next page while mIsLoadingMore blocks
 * overlapping loads. onRequestSuccess stores the page number and page count on the adapter, adds
 * the items and shows the footer only while more pages remain. The list header depends on the
 * column: a follow header for COLUMN_GXH, or a car header filled with up to three entries for
 * COLUMN_QC. A back-to-top button appears once the list has scrolled past two screens of rows.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBasePtrListFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.AgentWebActivity;
import com.sylarix.mobile.cnfin.activity.MyFollowActivity;
import com.sylarix.mobile.cnfin.activity.MyFollowRecommendActivity;
import com.sylarix.mobile.cnfin.activity.SubNewsListActiivty;
import com.sylarix.mobile.cnfin.adapter.NewsTypeAdapter;
import com.sylarix.mobile.cnfin.model.CommonListResult;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.request.NewsRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.sylarix.mobile.cnfin.utils.PublicNumUtil;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 新闻正式频道页
 */
public class NewsColumnFragment extends GXBasePtrListFragment<NewsTypeAdapter> {
	/**
	 * Column ids that select the special headers built in createHeaderView and the extra header
	 * request in initRequest.
	 */
	private static final String COLUMN_GXH = "10002001";
	private static final String COLUMN_QC = "10001005";

	private ImageView mTopView;

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		mTopView = (ImageView) $(R.id.topTopView);
		mTopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListView.smoothScrollToPosition(1);
			}
		});
	}

    @Override
    public View createHeaderView(Context context) {
        // Without arguments there is no column, so no header is created.
        if (mBundle == null) {
            return null;
        }
        if (COLUMN_GXH.equals(mBundle.getString("column"))) {
            final View view = View.inflate(context, R.layout.myfollow_detail_header, null);
            view.findViewById(R.id.myfollowed).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no user token the tap goes to the login route; otherwise it opens
                    // MyFollowActivity.
                    if (TextUtils.isEmpty(UserAuthUtils.getUserToken(getContext()))) {
                        ARouter.getInstance().build("/me/login").navigation();
                    } else {
                        startActivity(MyFollowActivity.class);
                    }
                }
            });

            view.findViewById(R.id.myfollow_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(MyFollowRecommendActivity.class);
                }
            });

            return view;
        } else if (COLUMN_QC.equals(mBundle.getString("column"))) {

            return View.inflate(context, R.layout.news_header_qiche, null);
        } else {

            return null;
        }
    }


    @Override
    public NewsTypeAdapter createAdapter(Context context) {
        return new NewsTypeAdapter(context);
    }

	@Override
	public void onListItemClick(int position) {
		if("gzh_article".equals(mAdapter.getItem(position).getType())){
			// Passes the ids of every loaded item, in list order, together with the tapped item's
			// id.
			ArrayList<String> mList =  new ArrayList<>(mAdapter.getmItems().size());
			for(NewsList.NewsItem ni : mAdapter.getmItems()){
				mList.add(ni.getId());
			}
			PublicNumUtil.MoveToTargetArticleActivity(mAdapter.getItem(position).getId(), mList, getActivity());
		}else
			NewsUtil.MoveToTargetNewsActivity(mAdapter.getItem(position), (GXBaseActivity) getActivity(), mAdapter.getmItems());
	}

	/**
	 * Page 1 sends an empty advert id; later pages send the id of the last advert item already
	 * loaded.
	 */
	protected Request buildRequest(int pageIndex) {
		return NewsRequest.getNewsList(mBundle.getString("column"), pageIndex,
				pageIndex == 1 ? "" : getLatestAdvertId(), "");
	}

	@Override
	public void onRefresh() {
		// The pull-to-refresh label shows the current date and time in abbreviated form.
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		sendRequest(buildRequest(1));
	}


	 @Override
	    public void onResume() {
	        super.onResume();
	        // Redraws the items already loaded when the fragment resumes.
	        if(mAdapter!=null && mAdapter.getCount()>0)
	            mAdapter.notifyDataSetChanged();
	    }

	@Override
	protected void onLoadMore() {
		// mIsLoadingMore is cleared again in onRequestSuccess and onRequestFailure for NEWS_LIST,
		// so only one next-page request is in flight at a time.
		if (!mIsLoadingMore && mAdapter.hasMorePage()) {
			mIsLoadingMore = true;
			sendRequest(buildRequest(mAdapter.getCurPage() + 1));
		}		
	}

	@Override
	protected void onScroll(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

		if (totalItemCount > 0) {
			// Example: with 8 rows visible, the button shows once the first visible index reaches
			// 16. An empty list leaves the button as it was.
			if (firstVisibleItem >= (visibleItemCount * 2)) {
				mTopView.setVisibility(View.VISIBLE);
			} else {
				mTopView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected List<Request> initRequest() {
		List<Request> reqs = new ArrayList<Request>();
        // The car header request is queued ahead of the page-1 list request.
        if (mBundle != null && COLUMN_QC.equals(mBundle.getString("column"))) {
            reqs.add(NewsRequest.getAutoHead());
        }
        
		reqs.add(buildRequest(1));
		return reqs;
	}

	@Override
	public void onRequestSuccess(int requestId, Response response) {
		super.onRequestSuccess(requestId, response);
		if (requestId == RequestID.NEWS_LIST) {
			mIsLoadingMore = false;
			NewsList listData = (NewsList) response.getData();
			if (listData != null) {
				mAdapter.setCurPage(listData.getPage());
				mAdapter.setPageCount(listData.getPageCount());
				// The second argument is true only for page 1, the reload case.
				mAdapter.addAll(listData.getData(),
						listData.getPage() == 1);
				showFooterView(mAdapter.hasMorePage());
			}	
		} else if (requestId == RequestID.NEWS_AUTO_HEAD) { //汽车频道头部
            bindQicheHeader((CommonListResult) response.getData());
        }
	}

	@Override
	public void onRequestFailure(int requestId, Response response) {
		super.onRequestFailure(requestId, response);
		if (requestId == RequestID.NEWS_LIST) {
			mIsLoadingMore = false;
			// On failure the footer is hidden and the flag is cleared, so a later scroll can retry
			// the same page.
			showFooterView(false);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (getView() != null) {
			// Turns pager visibility into the hidden state, but only once the view exists.
			onHiddenChanged(!isVisibleToUser);
		}
	}

	@Override
	public int layoutResID() {
		return R.layout.fragment_news_column;
	}

	protected String getLatestAdvertId() {
		if (mAdapter.getCount() != 0) {
			// Scans from the end, so the id returned belongs to the last advert item in the list;
			// "" when there is none.
			for (int i = mAdapter.getCount() - 1; i >= 0; i--) {
				if (!TextUtils.isEmpty(mAdapter.getItem(i).getType())
						&& (NewsList.NewsItem.TYPE_ADMOB.equals(mAdapter.getItem(i)
								.getType()))) {
					return mAdapter.getItem(i).getId();
				}
			}
		}
		return "";
	}

    private void bindQicheHeader(CommonListResult result) {
        // A null or empty result hides the whole car header row.
        if (result == null || result.isEmpty()) {
            mHeaderView.findViewById(R.id.news_header_qiche_ll).setVisibility(View.GONE);
            return;
        }

        mHeaderView.findViewById(R.id.news_header_qiche_ll).setVisibility(View.VISIBLE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the entry map attached to the slot in the loop below.
                Map<String, String> item = (Map<String, String>) v.getTag();
                if (MapUtils.isEmpty(item)) return;

                // Type "h5" opens a web page using the name and url, and "list" opens a sub-list
                // using the name and id; any other type does nothing.
                if ("h5".equalsIgnoreCase(MapUtils.getString(item, "type", ""))) {
                    AgentWebActivity.open(getActivity(), MapUtils.getString(item, "name", ""), MapUtils.getString(item, "url", ""));
                } else if ("list".equalsIgnoreCase(MapUtils.getString(item, "type", ""))) {
                    Bundle bundle = new Bundle(2);
                    bundle.putString("title", MapUtils.getString(item, "name", ""));
                    bundle.putString("newsTag", MapUtils.getString(item, "id", ""));
                    startActivity(SubNewsListActiivty.class, bundle);
                }
            }
        };

        int[] ids = {R.id.news_header_qiche_ll_1, R.id.news_header_qiche_ll_2, R.id.news_header_qiche_ll_3};
        int[] icons = {R.id.news_header_qiche_ll_1_iv, R.id.news_header_qiche_ll_2_iv, R.id.news_header_qiche_ll_3_iv};
        int[] names = {R.id.news_header_qiche_ll_1_tv, R.id.news_header_qiche_ll_2_tv, R.id.news_header_qiche_ll_3_tv};

        List<Map<String, String>> list = result.getResult();
        // Binds at most three entries to the three fixed slots, and extra entries are ignored.
        // Slots whose view is missing are skipped, and so are missing icon or name views.
        for (int i=0; i<Math.min(list.size(), 3); i++) {
            View v = mHeaderView.findViewById(ids[i]);
            if (v == null) continue;

            Map<String, String> item = list.get(i);
            v.setTag(item);
            v.setOnClickListener(listener);

            ImageView iconImageView = (ImageView)v.findViewById(icons[i]);
            if (iconImageView != null) {
                ImageLoader.getInstance().displayImage(MapUtils.getString(item, "icon", ""), iconImageView);
            }

            TextView nameTextView = (TextView)v.findViewById(names[i]);
            if (nameTextView != null) {
                nameTextView.setText(MapUtils.getString(item, "name", ""));
            }
        }
    }
}
