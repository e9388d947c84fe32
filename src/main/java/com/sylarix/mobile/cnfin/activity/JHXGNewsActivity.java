/*
 * Shows one of four paged news lists in one screen, chosen by the integer stored under TAG in the
 * launch bundle. That type picks the title, the adapter and the request builder, so titleResId,
 * getAdapter and getRequest must all know the same four values. The first page comes from
 * initRequest or a pull refresh, and later pages are fetched when the list comes to rest near its
 * end. Replies land in onRequestSuccess, which writes the page number, page count and rows into
 * the shared adapter and shows or hides the loading footer; the isLoading flag keeps a second page
 * request from starting while one is in flight.
 */
package com.sylarix.mobile.cnfin.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.sylarix.mobile.base.adapter.GXSimplePageAdapter;
import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.JHXGYJBGAdapter;
import com.sylarix.mobile.cnfin.adapter.JHXGZXTCAdapter;
import com.sylarix.mobile.cnfin.adapter.NewsTypeAdapter;
import com.sylarix.mobile.cnfin.model.CommonPageMapResult;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.request.JHXGNewsRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class JHXGNewsActivity extends GXBaseListActivity {
    private View footView;
    /**
     * Set before each list request and cleared in both the success and failure callbacks; the
     * scroll listener reads it so that only one next-page request is outstanding at a time.
     */
    private boolean isLoading = false;
    private GXSimplePageAdapter jhxgNewsAdapter;
    /**
     * Type codes passed to openClass and stored under TAG; each one appears in the switches of
     * titleResId, getAdapter and getRequest, so a new type has to be added to all three.
     */
    public static final int KEY_ZXTC = 1;
    public static final int KEY_GSZB = 2;
    public static final int KEY_TZNC = 3;
    public static final int KEY_YJBG = 4;

    public static final String TAG = "tag";

    /**
     * The type should be one of the KEY_ constants, because any other value gets no adapter and no
     * request.
     */
    public static void openClass(GXBaseActivity act, int type) {

        act.startActivity(JHXGNewsActivity.class, BundleUtils.forPair(TAG, type));
    }

    @Override
    public int titleResId() {
        // An unknown type falls through to the ZXTC title below.
        switch (mBundle.getInt(TAG)) {
            case KEY_ZXTC:
                return R.string.jhxg_zxtc;
            case KEY_GSZB:
                return R.string.gszb;
            case KEY_TZNC:
                return R.string.jhxg_tznc;
            case KEY_YJBG:
                return R.string.jhxg_yjbg;
        }
        return R.string.jhxg_zxtc;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // getAdapter returns null for an unknown type, so the field can be null here; otherwise
        // the rows are redrawn on every return to the screen.
        if (jhxgNewsAdapter != null) {
            jhxgNewsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_jhxg_news_list;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        // The inflated wrapper is what goes into the list footer, while footView is only its inner
        // container, whose visibility showFootView sets after each reply.
        View tmp = View.inflate(this, R.layout.base_loading_more_layout, null);

        footView = tmp.findViewById(R.id.loading_more_container);
        mPullRefreshListView.getRefreshableView().addFooterView(tmp);

        jhxgNewsAdapter = getAdapter();
        setListAdapter(jhxgNewsAdapter);

        // Wraps the paging listener in the image loader's PauseOnScrollListener, which here keeps
        // loading images while dragging, pauses them during a fling, and forwards every scroll
        // event to the inner listener.
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false,true,new AbsListView.OnScrollListener() {
            private boolean mLastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging starts only when scrolling stops with the end in view, not on every
                // scroll event; hasMorePage and isLoading together stop requests past the last
                // page and duplicate requests for the same page.
                if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible) {
                    if (jhxgNewsAdapter.hasMorePage() && !isLoading) {
                        isLoading = true;
                        sendRequest(getRequest(jhxgNewsAdapter.getCurPage() + 1));
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end counts as visible once the last visible row reaches the second-to-last
                // item: with 8 rows visible from position 10 and 19 items in total, 10 + 8 = 18 >=
                // 18, so it is true. An empty list never counts.
                mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }
        }));

    }

    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        // Both news-style adapters hold NewsList.NewsItem rows, so the tapped item and the
        // adapter's whole list go to NewsUtil to open the matching detail screen.
        if (jhxgNewsAdapter instanceof NewsTypeAdapter || jhxgNewsAdapter instanceof JHXGZXTCAdapter) {
            NewsUtil.MoveToTargetNewsActivity((NewsList.NewsItem) jhxgNewsAdapter.getItem(position), this, jhxgNewsAdapter.getmItems());
        }
        else if(jhxgNewsAdapter instanceof  JHXGYJBGAdapter){
            // Report rows are plain maps; a row with an empty or missing id opens nothing and is
            // not marked as read.
            Map<String,String> item=((JHXGYJBGAdapter)(jhxgNewsAdapter)).getItem(position);
            String id=MapUtils.getString(item,"id");
            if(TextUtils.isEmpty(id)){
                return;
            }
            NewsUtil.saveRead(this,id);
            YJBGContentActivity.openClass(id,this);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A pull refresh always restarts at page 1 and blocks scroll paging until its reply
        // arrives.
        isLoading = true;
        sendRequest(getRequest(1));
    }

    /**
     * 根据TYPE返回对应的Adapter
     */
    private GXSimplePageAdapter getAdapter() {

        // GSZB and TZNC share NewsTypeAdapter, and GSZB rows are rebuilt as NewsItem objects in
        // onRequestSuccess to fit it. Any other type gets null.
        switch (mBundle.getInt(TAG)) {
            case KEY_ZXTC:
                return new JHXGZXTCAdapter(this);
            case KEY_GSZB:
                return new NewsTypeAdapter(this);
            case KEY_TZNC:
                return new NewsTypeAdapter(this);
            case KEY_YJBG:
                return new JHXGYJBGAdapter(this);
        }
        return null;
    }

    /**
     * 根据TYPE返回对应的请求
     */
    private Request getRequest(int page) {
        // Builds the request for the given page of the current type, counting from 1; an unknown
        // type gets null.
        switch (mBundle.getInt(TAG)) {
            case KEY_ZXTC:
                return JHXGNewsRequest.getJHXGZXTCListRequest(page);
            case KEY_GSZB:
                return JHXGNewsRequest.getJHXGGSZBListRequest(page);
            case KEY_TZNC:
                return JHXGNewsRequest.getJHXGTZNCListRequest(page);
            case KEY_YJBG:
                return JHXGNewsRequest.getJHXGYJBGListRequest(page);
        }
        return null;
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(
                getRequest(1)
        );
    }

    private void showFootView(boolean isShow) {
        footView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Cleared so that the next idle scroll at the end can ask again, since the adapter's
        // current page was not advanced.
        isLoading = false;
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // Cleared before the switch, so a reply with any other request id still frees paging.
        isLoading = false;
        switch (requestID) {
            case RequestID.JHXG_ZXTC: {
                NewsList newsList = (NewsList) response.getData();
                if (newsList != null) {
                    // Page and page count come from the reply, not from the page that was asked
                    // for; the flag passed to addAll is true only for page 1, which tells a fresh
                    // first page apart from a later page.
                    jhxgNewsAdapter.setCurPage(newsList.getPage());
                    jhxgNewsAdapter.setPageCount(newsList.getPageCount());
                    jhxgNewsAdapter.addAll(newsList.getData(),newsList.getPage()==1);
                }
                // Runs even when the body is null, so the footer always follows the adapter's
                // current paging state.
                showFootView(jhxgNewsAdapter.hasMorePage());

            }
            break;
            case RequestID.JHXG_TZNC: {
                NewsList newsList = (NewsList) response.getData();
                if (newsList != null) {
                    jhxgNewsAdapter.setCurPage(newsList.getPage());
                    jhxgNewsAdapter.setPageCount(newsList.getPageCount());
                    jhxgNewsAdapter.addAll(newsList.getData(),newsList.getPage()==1);
                }
                showFootView(jhxgNewsAdapter.hasMorePage());
            }
            break;
            case RequestID.JHXG_YJBG: {
                // Report data sits one level deeper, under getResult.
                CommonPageMapResult newsList = (CommonPageMapResult) response.getData();
                if (newsList != null&&newsList.getResult()!=null) {
                    jhxgNewsAdapter.setCurPage(newsList.getResult().getPage());
                    jhxgNewsAdapter.setPageCount(newsList.getResult().getPageCount());
                    jhxgNewsAdapter.addAll(newsList.getResult().getData(),newsList.getResult().getPage()==1);
                }
                showFootView(jhxgNewsAdapter.hasMorePage());

            }
            break;
            case RequestID.JHXG_GSZB:{
                //先仿造news的类型,构造一个NewItems
                CommonPageMapResult newsList = (CommonPageMapResult) response.getData();
                if (newsList != null&&newsList.getResult()!=null) {
                    jhxgNewsAdapter.setCurPage(newsList.getResult().getPage());
                    jhxgNewsAdapter.setPageCount(newsList.getResult().getPageCount());
                    // When the data list is null the page fields are still updated, but no rows
                    // are passed to the adapter.
                    if(newsList.getResult().getData()!=null){
                        // Each broadcast map becomes a NewsItem so that NewsTypeAdapter and
                        // NewsUtil can treat it as news: zbid fills both id and zbid, the type is
                        // fixed to zhibo, and starttime is shortened by getZBDate.
                        List<NewsList.NewsItem> tmpList=new ArrayList<NewsList.NewsItem>();
                        for(Map<String,String> tmp:newsList.getResult().getData()){
                            NewsList.NewsItem item=new NewsList.NewsItem();
                            item.setId(tmp.get("zbid"));
                            item.setZbid(tmp.get("zbid"));
                            item.setType("zhibo");
                            item.setTitle(tmp.get("zbtitle"));
                            item.setDate(getZBDate(tmp.get("starttime")));
                            // The image list is set only when zbimg is non-empty; otherwise the
                            // item's image is left untouched.
                            if(!TextUtils.isEmpty(tmp.get("zbimg"))){
                                List<String> imageList=new ArrayList<String>();
                                imageList.add(tmp.get("zbimg"));
                                item.setImage(imageList);
                            }
                            item.setUrl(tmp.get("sourceurl"));
                            tmpList.add(item);
                        }
                        jhxgNewsAdapter.addAll(tmpList,newsList.getResult().getPage()==1);
                    }

                }
                showFootView(jhxgNewsAdapter.hasMorePage());
            }
            break;
        }
    }
    /**
     * Reformats a start time in yyyy-MM-dd HH:mm:ss form to MM-dd HH:mm, dropping the year and the
     * seconds; empty or null input gives an empty string.
     */
    private String getZBDate(String dateTime){
        if(TextUtils.isEmpty(dateTime)){
            return "";
        }
        // falls back to the raw value when it cannot be parsed
        String date=dateTime;
        // The formatters are created on each call, so no SimpleDateFormat instance is shared
        // between calls or threads.
        try{
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date origin=sdf.parse(dateTime);
            SimpleDateFormat sdf2=new SimpleDateFormat("MM-dd HH:mm");
            date=sdf2.format(new Date(origin.getTime()));
        }catch (Exception e){

        }
        return date;
    }
}
