/*
 * Runs a news search screen: a keyword from MyEditText reaches toSerch, which resets the result
 * list, sends a page-1 request and moves the keyword to the front of a history list of at most
 * five entries, saved through NewsUtil as one comma-joined string. onRequestSuccess drops pages
 * for an earlier keyword, then adds the rest to NewsAdapter and shows the load-more footer while
 * pages remain. Scrolling to the end and stopping requests the next page, and the shared isLoading
 * flag keeps that to one request at a time. setViewVisible switches among four panes: no history,
 * history list, no results and result list.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.app.GXBaseRequestActivity;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.NewsAdapter;
import com.sylarix.mobile.cnfin.adapter.SerchNewsHistoryAdapter;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.request.NewsSerchRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.sylarix.mobile.cnfin.widget.MyEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * @Description: 搜索界面
 */

public class NewsSerchActivity extends GXBaseListActivity implements MyEditText.SerchResult, View.OnClickListener {

    private View noHistoryView;
    private MyEditText mEditText;
    private TextView cancelText;
    private ListView serchHistoryLv;
    private View serchResultView;
    private TextView serchNoInfoTv;
    private View historyFootView;
    /**
     * Newest keyword first; toSerch keeps it at five entries or fewer, and the history adapter is
     * refilled from it after each change.
     */
    private ArrayList<String> serchHistoryList=new ArrayList<String>();
    private SerchNewsHistoryAdapter adapter;
    private View footView;
    private NewsAdapter serchNewsAdapter;
    public static final String KEY_SERCH="keyword";
    /**
     * Keyword of the latest search, used both for paging and to reject responses to earlier
     * searches; it stays null until the first search.
     */
    private String currentKeyword;
    private boolean isLoading=false;
    /**
     * Id given to the history footer so onClick can tell it apart from the cancel text.
     */
    private static final int FOOT_ID=0x1000;
    
    
    private void showFootView(boolean isShow){
        footView.setVisibility(isShow?View.VISIBLE:View.GONE);
    }
    
    /**
     * Uses the edit field's window token, so it works whichever view has focus.
     */
    private void hideInputMethodManager() {
        InputMethodManager manager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
 
        manager.hideSoftInputFromWindow(mEditText.getmEditText().getWindowToken(),0);
    }

	/**
	 * Stamps the refresh label with the current date and time and asks again for page 1 of the
	 * current keyword.
	 */
	public void onRefresh() {
		super.onRefresh();
		String label = DateUtils.formatDateTime(this,System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

		mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		sendRequest(NewsSerchRequest.getNewsSerchRequest(currentKeyword,1));
	}
	
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
         // A page asked for an earlier keyword is dropped, so it never mixes into the new results.
         if(requestID==RequestID.NEWS_SERCH&&response!=null&&!TextUtils.equals(currentKeyword,response.getRequestParam("search"))){
             return;
         }
		// Cleared only after the stale check, so a dropped page leaves the flag as the newer
		// search set it.
		isLoading=false;
         if(requestID==RequestID.NEWS_SERCH){
ArrayList tempList;
            // A null response or null data shows the no-result text instead of an empty list.
            if(response!=null&&response.getData()!=null){
                NewsList list=(NewsList) response.getData();
                if(list.getData()!=null){
                    setViewVisible(SHOW_RESULT);
                    tempList = new ArrayList<>(list.getData());
                    serchNewsAdapter.setCurPage(list.getPage());
                    serchNewsAdapter.setPageCount(list.getPageCount());
                    // The second argument is true only when this is page 1.
                    serchNewsAdapter.addAll(tempList, (list.getPage() == 1) );
                    serchNewsAdapter.setKeyWords(list.getKeywords());
            		// The load-more footer stays visible only while the adapter reports further
            		// pages.
            		showFootView(serchNewsAdapter.hasMorePage());
                }else{
                    setViewVisible(SHOW_NO_RESULT);
                }
                
            }else{
                setViewVisible(SHOW_NO_RESULT);
            }
         }
	}
	
	/**
	 * On failure the result pane is shown with whatever rows were already loaded, and paging is
	 * unlocked so scrolling can retry.
	 */
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		isLoading=false;
		if (requestID == RequestID.NEWS_SERCH) {
		    setViewVisible(SHOW_RESULT);
		}
	}
	
	private void showLoadingView(){
        mLoadingView.setVisibility(View.VISIBLE);
    }
	
   
	@Override
	public int layoutResID() {
		return R.layout.activity_news_serch;
	}

	@Override
	public int titleResId() {
		return R.string.serch_news_title;
	}

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        mEditText=(MyEditText) $(R.id.mEditText);
        mEditText.setSerchResult(this);
        hideInputMethodManager();
        View tempView = View.inflate(this, R.layout.base_loading_more_layout, null);
        footView=tempView.findViewById(R.id.loading_more_container);
        // The footer must be added before the adapter is set on the list.
        mPullRefreshListView.getRefreshableView().addFooterView(tempView);
        serchHistoryLv=(ListView) $(R.id.serchHistoryLv);
        historyFootView=View.inflate(this, R.layout.serch_news_footer, null);
        historyFootView.setId(FOOT_ID);
        // The history adapter has to exist before setHistorySerchData runs below, since that call
        // fills it.
        adapter=new SerchNewsHistoryAdapter(this,R.layout.serch_news_history_item);
        // Added before setAdapter, like the result footer, so the clear-history row appears under
        // the history items.
        serchHistoryLv.addFooterView(historyFootView);
        serchHistoryLv.setAdapter(adapter);
        serchHistoryLv.setVisibility(View.VISIBLE);
        serchResultView=$(R.id.serchResultView);
        serchResultView.setVisibility(View.GONE);
        cancelText=(TextView) $(R.id.cancel_tv);
        cancelText.setOnClickListener(this);
        historyFootView.setOnClickListener(this);
        serchNoInfoTv=(TextView) $(R.id.serchNoInfoTv);
        noHistoryView=$(R.id.noHistoryView);
        setHistorySerchData();
        serchNewsAdapter=new NewsAdapter(this,R.layout.news_item);
        mPullRefreshListView.setAdapter(serchNewsAdapter);
        // Pull-to-refresh is turned off; more pages load only through the scroll listener below.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Image loading keeps running during a slow scroll and pauses during a fling; every scroll
        // event is then passed on to the listener inside.
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
            private boolean mLastItemVisible = false;
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //最后一个需要加载
                    if (mLastItemVisible) {
                        // isLoading stops idle-scroll events from sending the same next page
                        // twice. Both onRequestSuccess and onRequestFailure clear it, and so does a
                        // new search, whose dropped earlier page would otherwise keep it set.
                        if (!TextUtils.isEmpty(currentKeyword) && serchNewsAdapter.hasMorePage() && !isLoading) {
                			isLoading=true;
                            sendRequest(NewsSerchRequest.getNewsSerchRequest(currentKeyword,serchNewsAdapter.getCurPage() + 1));
                        }
                    }
                }
                
                if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
                    hideInputMethodManager();
                }
                
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the visible window reaches within one item of the end, counting the
                // footer; for example, 22 items in total, the first at 15 and 6 visible give 21 >=
                // 21.
                mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }
        }));
        serchHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // Tapping a history entry fills the edit box with it and searches at once.
                 mEditText.setEditeText(adapter.getItem(position));
                 toSerch(adapter.getItem(position));
            }
        });
        
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// Redraws rows already loaded when the screen comes back into view.
    	if(null != serchNewsAdapter) serchNewsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        NewsUtil.MoveToTargetNewsActivity(serchNewsAdapter.getItem(position), this, null);
    }

    /**
     * Called when the edit box is cleared; it returns to the history list, or to the no-history
     * view if the list is empty.
     */
    @Override
    public void clearSerch(boolean isClear) {
        if(isClear){
            if(serchHistoryList==null||serchHistoryList.size()==0){
                setViewVisible(SHOW_NO_HISTORY);
            }else{
                setViewVisible(SHOW_HISTORY);
            }
        }
    }

    @Override
    public void toSerch(String keyord) {
        if(TextUtils.isEmpty(keyord)){
            return;
        }
        // currentKeyword is set before the request is sent, so the stale check in onRequestSuccess
        // accepts this search's reply.
        hideInputMethodManager();
        serchNewsAdapter.clear();
        isLoading=false;
        currentKeyword=keyord;
		sendRequest(NewsSerchRequest.getNewsSerchRequest(keyord,1));
        setViewVisible(SHOW_RESULT);
        showLoadingView();
        // Drops every earlier copy of the keyword so it appears only once after being put in
        // front.
        if(serchHistoryList!=null&&serchHistoryList.size()!=0){
            Iterator<String> iterable=serchHistoryList.iterator();
            while(iterable.hasNext()){
                if(iterable.next().equals(keyord))
                    iterable.remove();
            }
        }
        serchHistoryList.add(0, keyord);
        // Keeps five entries: with [a,b,c,d,e], searching f gives [f,a,b,c,d,e], and index 5 (e)
        // is removed; searching c instead gives [c,a,b,d,e].
        if(serchHistoryList.size()>5){
            serchHistoryList.remove(5);
        }
        adapter.clear();
        adapter.addAll(serchHistoryList);
        // The history is saved on every search, so the next visit reloads it in
        // setHistorySerchData.
        NewsUtil.writetSerchNewsHistory(this, getDataToSP(serchHistoryList));
        
    }
    
    private static final int SHOW_NO_HISTORY=1;
    private static final int SHOW_HISTORY=2;
    private static final int SHOW_NO_RESULT=3;
    private static final int SHOW_RESULT=4;
    /**
     * Reads the stored string, which ends with a comma, cuts off its last character and splits it:
     * "gold,oil," becomes [gold, oil].
     */
    private void setHistorySerchData() {
        String str=NewsUtil.getSerchNewsHistory(this);
        if(TextUtils.isEmpty(str)){
            setViewVisible(SHOW_NO_HISTORY);
        }else{
            setViewVisible(SHOW_HISTORY);
            str=str.substring(0, str.length()-1);
            String[] data=str.split(",");
            serchHistoryList.clear();
            serchHistoryList.addAll(Arrays.asList(data));
            adapter.addAll(serchHistoryList);
        }
    }
    
    public void onClick(View v) {
        switch (v.getId()) {
        case FOOT_ID:
            showCleanSerchDialog(this,adapter);
            break;
        case R.id.cancel_tv:
            onBackPressed();
            break;

        default:
            break;
        }
    }
    
    /**
     * Joins entries with a comma after each one and skips any keyword that itself contains a
     * comma, since the comma is the separator: [a, "b,c", d] becomes "a,d,". An empty list gives
     * "", which is read back as no history.
     */
    private String getDataToSP(ArrayList<String> data){
        StringBuffer buffer=new StringBuffer();
        for(String str:data){
            if(str.contains(",")) continue;
            buffer.append(str);
            buffer.append(",");
        }
        return buffer.toString();
    }

	/**
	 * Each known state shows exactly one of the four panes and hides the others; any other value
	 * changes nothing.
	 */
	private void setViewVisible(int state){
        switch (state) {
        case SHOW_NO_HISTORY:
            noHistoryView.setVisibility(View.VISIBLE);
            serchNoInfoTv.setVisibility(View.GONE);
            serchHistoryLv.setVisibility(View.GONE);
            serchResultView.setVisibility(View.GONE);
            break;
        case SHOW_HISTORY:
            noHistoryView.setVisibility(View.GONE);
            serchNoInfoTv.setVisibility(View.GONE);
            serchHistoryLv.setVisibility(View.VISIBLE);
            serchResultView.setVisibility(View.GONE);
            break;
        case SHOW_NO_RESULT:
            noHistoryView.setVisibility(View.GONE);
            serchNoInfoTv.setVisibility(View.VISIBLE);
            serchHistoryLv.setVisibility(View.GONE);
            serchResultView.setVisibility(View.GONE);
            break;
        case SHOW_RESULT:
            noHistoryView.setVisibility(View.GONE);
            serchNoInfoTv.setVisibility(View.GONE);
            serchHistoryLv.setVisibility(View.GONE);
            serchResultView.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }
	
	/**
	 * Confirming clears the history adapter, the list in memory and the stored history, then shows
	 * the no-history view; cancelling only closes the dialog.
	 */
	private void showCleanSerchDialog(final GXBaseRequestActivity activity,final GXBaseAdapter<?> adapter){
    	new AlertDialog.Builder(activity)
		.setTitle("提示")
		.setMessage(activity.getString(R.string.serch_clear_whether))
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With a null adapter, confirming does nothing, and the stored history is kept as
				// well.
				if(adapter!=null){
					adapter.clear();
					serchHistoryList.clear();
					NewsUtil.clearSerchNewsHistory(activity);
					setViewVisible(SHOW_NO_HISTORY);
				}
			}
		})
		.setNegativeButton("取消", null)
		.create()
		.show();
	}
   

   
}
