/*
 * Shows a paged news list for one fixed column tag, with a header holding a focus-image carousel,
 * a search bar and a slide-in bar announcing new content. List pages are requested through
 * buildRequest and arrive in onRequestSuccess, which fills the adapter, rebuilds the carousel on
 * page one and toggles the loading footer. The scroll listener asks for the next page when the
 * list stops near its end. The search bar and the announcement bar are shown and hidden by
 * changing their top margins through delayed handler messages that handleMessage applies, so these
 * layout changes run on the handler's thread in posting order. The isLoading flag stops scrolling
 * from requesting another page while one is pending.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBaseListFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.MainActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.NewsSerchActivity;
import com.sylarix.mobile.cnfin.activity.ZhiShuXiangQingActivity;
import com.sylarix.mobile.cnfin.adapter.CircularPagerAdapter;
import com.sylarix.mobile.cnfin.adapter.NewsTypeAdapter;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.request.NewsRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YaoWenFragment extends GXBaseListFragment implements View.OnClickListener{
		
	/**
	 * Column tag sent with every list request built by buildRequest.
	 */
	public static final String NEWS_TAG = "10001001";
	public static final String COLUMN_NAME = "热点";
    
	private NewsTypeAdapter adapter;
	private View footView;
	
	private DisplayImageOptions focusItemOptions;
	private View headView;
	private ViewPager viewPager;
	private LinearLayout dotsLinear;
	private LinearLayout dotsInnerLinear;
	private FrameLayout focusImageLayout;
	private ArrayList<ImageView> dots = new ArrayList<ImageView>();
	private TextView focusTitle;
	
	private LinearLayout topRefreshNewsCountLinear;
	private TextView topRefreshNewsCountTV;
	/**
	 * Pixel height given to the announcement bar when it appears, and also the distance it must
	 * slide up before it is hidden.
	 */
	private int refreshCountViewHeight;
	/**
	 * True from the moment the announcement bar is shown until its slide-up finishes, so a new
	 * 4000 message only updates the text instead of restarting the animation.
	 */
	private boolean refreshCountFlag;

	private TextView focusADTag;

	private LinearLayout serchView;
	/**
	 * Search bar height in pixels; a top margin of minus this value hides the bar above the list.
	 */
	private int serchHeight;
	
    private ImageView topTopView;

    private MyPageChangeListener onPageChangeListener;
    
    /**
     * Set when scrolling requests the next page and cleared on any success or failure, so repeated
     * idle events near the end do not send duplicate page requests.
     */
    private boolean isLoading = false;
    
	/**
	 * Type from the last announcement message, kept so a tap on the bar can decide whether to
	 * switch tabs.
	 */
	private String msgType;

	private CircularPagerAdapter circularAdapter;
	
	/**
	 * Copy of the latest page-one focus items, read by getLatestFocusAdvertId when later requests
	 * are built.
	 */
	private ArrayList<NewsList.NewsItem> focusItems = new ArrayList<NewsList.NewsItem>();
	
	
	/**
	 * Applies the delayed UI changes this fragment posts: 4000 shows the announcement bar, 6000
	 * slides it up, and 10000, 20000 and 30000 set the search bar's top margin. Every message
	 * still goes on to the base handler afterwards.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case 4000:
			// Expects a map with a msg text and a type; an empty or missing type leaves the bar
			// untouched.
			Map<String, String> msgMap = (Map<String, String>) msg.obj;
			String message = msgMap.get("msg");
			msgType = msgMap.get("type");
			if(!TextUtils.isEmpty(msgType)){
				topRefreshNewsCountTV.setText(message);
				if(!refreshCountFlag){
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topRefreshNewsCountLinear.getLayoutParams();
					topRefreshNewsCountLinear.setVisibility(View.VISIBLE);
					lp.height = refreshCountViewHeight;
					lp.topMargin = 0;
					refreshCountFlag = true;
					// The bar stays fully visible for five seconds before the first slide-up step.
					mHandler.sendEmptyMessageDelayed(6000, 5000);
				}
			}
			break;
		case 6000:
			// Slide the refresh count bar up step by step until it is fully hidden
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topRefreshNewsCountLinear.getLayoutParams();
			// Each pass moves the bar up 10 px and re-posts itself after 15 ms; for a 120 px bar
			// the margin reaches -120 after twelve steps, and the thirteenth pass hides the bar
			// and clears the flag, about 180 ms of motion.
			if(lp.topMargin != 0 && lp.topMargin <= -refreshCountViewHeight){
				topRefreshNewsCountLinear.setVisibility(View.GONE);
				refreshCountFlag = false;
			}else{
				lp.topMargin = lp.topMargin - 10;
				topRefreshNewsCountLinear.setLayoutParams(lp);
				mHandler.sendEmptyMessageDelayed(6000, 15);
			}
			break;
		case 10000:
			setSerchViewTopMargin((Integer) msg.obj);
			break;
		case 20000:
			setSerchViewTopMargin((Integer) msg.obj);
			break;
		case 30000:
			// Case 30000 is posted when the bar was scrolled partly out of view, so the list also
			// snaps to position 1 instead of keeping a partial offset.
			mPullRefreshListView.getRefreshableView().setSelection(1);
			setSerchViewTopMargin((Integer) msg.obj);
			break;
		}
		return super.handleMessage(msg);
	}
	
	/**
	 * Calls setLayoutParams so the new margin is laid out; a negative value pushes the bar up out
	 * of view.
	 */
	private void setSerchViewTopMargin(int topMargin){
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) serchView.getLayoutParams();
		lp.topMargin = topMargin;
		serchView.setLayoutParams(lp);
	}
	
    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        // Runs after the base setup, so mPullRefreshListView already exists when initView adds the
        // header, footer and listeners to it.
        initView(LayoutInflater.from(getActivity()));
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
        // When the fragment resumes without being the page the user sees, the auto-refresh timer
        // is stopped.
        if (!getUserVisibleHint() && mAutoRefreshUtils != null) {
            mAutoRefreshUtils.setTimerRunning(false);
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
	}
	
	/**
	 * Page 1 sends an empty advert id, and later pages send the id of the last advert row already
	 * in the list; the latest focus advert id is sent for every page.
	 */
	private Request buildRequest(int page){
		return NewsRequest.getNewsList(NEWS_TAG, page, page==1?"":getLatestAdvertId(), getLatestFocusAdvertId());
	}
	
	@Override
	protected List<Request> initRequest() {
		List<Request> requests = new ArrayList<Request>();
		requests.add(buildRequest(1));
		return requests;
	}
    
	/**
	 * Finds and wires the header, footer, scroll handling and fixed views; onRequestSuccess and
	 * handleMessage use the views looked up here, so this must run before any result arrives.
	 */
	@SuppressWarnings("deprecation")
    public void initView(LayoutInflater mInflater) {
		
		headView = mInflater.inflate(R.layout.news_header, null);
		viewPager = (ViewPager) headView.findViewById(R.id.viewpager);
		
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
		double width = UIUtils.getScreenWidth() - UIUtils.dp2px(20);
		// Keeps the carousel at a 16:9 ratio of the screen width minus 20 dp; for example 1080 px
		// with 60 px of margin gives 1020 / 1.777... = 573 px high.
		lp.height = (int) (width / 1.7777777777777777);
		viewPager.setLayoutParams(lp);
		
		
		focusTitle = (TextView) headView.findViewById(R.id.imageTitle);
		focusADTag = (TextView) headView.findViewById(R.id.focusADTag);
		dotsInnerLinear = (LinearLayout) headView.findViewById(R.id.dotsInnerLinear);
		focusImageLayout = (FrameLayout) headView.findViewById(R.id.focusImageLayout);
        
        adapter = new NewsTypeAdapter(getActivity());
        // The header is added as not selectable, so the list does not treat it as a clickable
        // item.
        mPullRefreshListView.getRefreshableView().addHeaderView(headView, null, false);

        // Append the loading footer
        View footerLayout = View.inflate(getActivity(), R.layout.base_loading_more_layout, null);
        footView = footerLayout.findViewById(R.id.loading_more_container);
        // Header and footer are added before setAdapter, which ListView requires on older Android
        // versions.
        mPullRefreshListView.getRefreshableView().addFooterView(footerLayout);

        mPullRefreshListView.setAdapter(adapter);

        onPageChangeListener = new MyPageChangeListener();
       
       // PauseOnScrollListener pauses image loading during flings only, then passes each event on
       // to the inner listener.
       mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
        	private boolean mLastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// When the list stops with the header row at the top, a search bar scrolled at
					// least half out of view is hidden fully. Up to its full height the list also
					// snaps to position 1 (30000), beyond that only the margin is reset (20000);
					// with a 141 px bar, a top of -80 snaps, -200 does not, and -40 is left alone.
					if (view.getFirstVisiblePosition() == 1) {
						View v = mPullRefreshListView.getRefreshableView().getChildAt(0);
						int scrollY = v.getTop();
						if (Math.abs(scrollY) >= serchHeight / 2 && scrollY <= 0) {
							if (Math.abs(scrollY) >= serchHeight / 2 && scrollY <= 0	&& Math.abs(scrollY) <= serchHeight) {
								setSerchViewPosition(false, true);
							} else {
								setSerchViewPosition(false, false);
							}
						}
					}
				}
				
                // The next page is requested only on an idle stop near the end, when the adapter
                // reports more pages and no page request is pending.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible){
                	if (adapter.hasMorePage() && !isLoading) {
                		isLoading = true;
                		sendRequest(buildRequest(adapter.getCurPage() + 1));
					}
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list counts as at its end once the last visible index reaches the
                // second-to-last item; e.g. 20 items, first visible 15 and 4 visible gives 19 >=
                // 19.
                mLastItemVisible = (totalItemCount > 0) && (visibleItemCount + firstVisibleItem >= totalItemCount - 1);
                // The scroll-to-top button appears once the fifth row or a later one is at the
                // top.
                if(firstVisibleItem >= 5){
                    topTopView.setVisibility(View.VISIBLE);
                }else{
                    topTopView.setVisibility(View.GONE);
                }
            }
        }));
        
		focusItemOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.news_pager_img)
			.showImageOnFail(R.drawable.news_pager_img)
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		
		topTopView = (ImageView) $(R.id.topTopView);
        topTopView.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
			@Override
            public void onClick(View v) {
                // Smooth scrolling to position 1 needs API level 8; older versions jump there
                // directly.
                if (Build.VERSION.SDK_INT >= 8) {
                    mPullRefreshListView.getRefreshableView().smoothScrollToPosition(1);
                } else {
                    mPullRefreshListView.getRefreshableView().setSelection(1);
                }                
            }
        });
        dotsLinear = (LinearLayout) $(R.id.dotsLinear);
        initIndexPriceHeaderView(headView);
	
        serchView = (LinearLayout) headView.findViewById(R.id.serchView);
        serchHeight = (int) UIUtils.dp2px(47);
        // Pulling the list down reveals the search bar again.
        mPullRefreshListView.setOnHeaderScrollListener(new PullToRefreshBase.OnHeaderScrollListener() {
			@Override
			public void onHeaderScroll(double distance) {
				setSerchViewPosition(true, false);
			}
		});
        serchView.setOnClickListener(this);
        // The bar starts hidden: it is moved up by its own height 500 ms after setup.
        setSerchViewPosition(false, false);
        
        topRefreshNewsCountLinear = (LinearLayout) headView.findViewById(R.id.topRefreshNewsCountLinear);
        topRefreshNewsCountTV = (TextView) headView.findViewById(R.id.topRefreshNewsCountTV);
        topRefreshNewsCountLinear.setOnClickListener(this);

		// Set after the views are found, and read by the 4000 message handler.
		refreshCountViewHeight = (int) UIUtils.dp2px(40);
	}
	
	/**
	 * The reveal path posts ten margin steps marginTop - marginTop / i for i from 10 down to 1,
	 * all with a 100 ms delay so they arrive in posting order. From -141 the integer steps run
	 * -127, -126, -124 and so on, ending at 0 when i is 1; a margin of zero or more posts nothing.
	 * The hide path posts one 20000 message, or 30000 when the list should also snap, that sets
	 * the margin to -serchHeight after 500 ms.
	 */
	private void setSerchViewPosition(boolean isVisible, boolean isSetToFirst){
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) serchView.getLayoutParams();
		int marginTop = lp.topMargin;
		if (isVisible) {
			if (marginTop < 0) {
				for (int i = 10; i >= 1; i--) {
					Message msg = mHandler.obtainMessage();
					msg.what = 10000;
					msg.obj = marginTop - (marginTop / i);
					mHandler.sendMessageDelayed(msg, 100);
				}
			}
		} else {
			Message msg = mHandler.obtainMessage();
			msg.what = 20000;
			if (isSetToFirst) {
				msg.what = 30000;
			}
			msg.obj = -serchHeight;
			mHandler.sendMessageDelayed(msg, 500);
		}
	}
	@Override
	public void onRefresh() {
		super.onRefresh();
		// Stamps the pull header with the current date and time in abbreviated form before asking
		// for page 1 again.
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		sendRequest(buildRequest(1));
	}
	
	@Override
	public void onListItemClick(int position) {
		super.onListItemClick(position);
		// Rows of news type 1 open nothing; others open through NewsUtil with the whole item list
		// passed along.
		if (adapter.getItem(position).getNewsType() == 1) {
			return;
		}
		NewsUtil.MoveToTargetNewsActivity(adapter.getItem(position), (GXBaseActivity) getActivity(), adapter.getmItems());
	}
	
	private void showFootView(boolean show){
		footView.setVisibility(show?View.VISIBLE:View.GONE);
	}
	
	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
    	// Clears the pending flag so scrolling can try the next page again.
    	isLoading = false;
	}
	
	@Override
	public void onRequestSuccess(int requestID, Response response) {
		hideLoadingView(true);
		// Cleared before the request id check, so any successful response re-enables paging.
		isLoading = false;
		if(requestID == RequestID.NEWS_LIST) {
			// Results that arrive after the fragment is detached from its activity are dropped.
			if(getActivity()==null)return;
			// A pull-to-refresh that succeeded hides the search bar again and ends the refresh
			// animation.
			if(mPullRefreshListView.isRefreshing()){
				setSerchViewPosition(false, false);
				stopRefresh(true);
			}
			NewsList newsList = (NewsList) response.getData();
			if(newsList != null){
				if (newsList.getData() != null) {
					// Copied so the column row inserted below leaves the response's own list
					// unchanged.
					List<NewsList.NewsItem> items = new ArrayList<NewsList.NewsItem>(newsList.getData());
					if (newsList.getPage() == 1) {
						// Page 1 replaces the stored focus items and the carousel, or hides the
						// carousel when the response has none.
						if(newsList.hasFocus()){
							focusImageLayout.setVisibility(View.VISIBLE);
							focusItems.clear();
							focusItems.addAll(newsList.getFocus());
							initCircleView(newsList.getFocus());
						}else{
							focusImageLayout.setVisibility(View.GONE);
						}
						if (newsList.getColumns() != null && newsList.getColumns().size() != 0) {
							NewsList.NewsItem columnItem = new NewsList.NewsItem();
							columnItem.setChildColums(newsList.getColumns());
							// Column links go into one extra row at index 2, or at the end when
							// fewer than two items came back; e.g. 5 items put it third, 1 item
							// puts it second.
							items.add(Math.min(2, items.size()), columnItem);
						}
					}
					adapter.setCurPage(newsList.getPage());
					adapter.setPageCount(newsList.getPageCount());
					adapter.addAll(items, newsList.getPage() == 1);
					// The footer shows only while the adapter reports more pages.
					showFootView(adapter.hasMorePage());
				} else {
					// Empty data still ends a running refresh so the pull header does not stay
					// open.
					if(mPullRefreshListView.isRefreshing()){
						mPullRefreshListView.onRefreshComplete();
					}
				}
			} else {
				if(mPullRefreshListView.isRefreshing()){
					mPullRefreshListView.onRefreshComplete();
				}
			}
		}
	}
	
	/**
	 * Rebuilds one 20 x 20 px dot per focus item, the first marked focused, each wrapped in a
	 * padded layout, then installs a new circular adapter. The list must not be empty, since the
	 * title is read from item 0. The pager starts at item count times ten, e.g. 40 for four items,
	 * instead of 0.
	 */
	private void initCircleView(final List<NewsList.NewsItem> focusItems){
		dots.clear();
		dotsInnerLinear.removeAllViews();
		for (int i = 0; i < focusItems.size(); i++) {
			ImageView mImageView = new ImageView(getActivity());
			if (i == 0) {
				mImageView.setBackgroundResource(R.drawable.dot_focused); 
			} else {
				mImageView.setBackgroundResource(R.drawable.dot_normal);
			}
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(20, 20);
			mImageView.setLayoutParams(mParams);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout linear = new LinearLayout(getActivity());		
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					20, 20, 1.0f);
			linear.setPadding(10, 0, 10, 0);
			linear.addView(mImageView,linearParams);			
			dots.add(mImageView);
			dotsInnerLinear.addView(linear);
		}
		dotsLinear.setVisibility(View.VISIBLE);
		
	    circularAdapter = new CircularPagerAdapter(getActivity(), getChildFragmentManager());
	    circularAdapter.addAll(focusItems);
        viewPager.setAdapter(circularAdapter);
        viewPager.setCurrentItem(focusItems.size() * 10);
        viewPager.addOnPageChangeListener(onPageChangeListener);
	    focusTitle.setText(focusItems.get(0).getTitle());
		
	}
	
	
	/**
	 * Keeps the title, ad label and dots in step with the carousel, mapping the pager position to
	 * an index into the focus items through the adapter.
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			int size = circularAdapter.getActualCount();
			int current = circularAdapter.getActualPosition(position);
			CharSequence title = circularAdapter.getPageTitle(position);
			focusTitle.setText(title);
			NewsList.NewsItem currentItem = circularAdapter.mItems.get(current);
				
			// Ad pages tagged "1" show the ad label; when such a page has no title the dots become
			// invisible but keep their space in the layout.
			if(currentItem.isADItem() && "1".equals(currentItem.getTag()) ){
				focusADTag.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(title)){
					dotsLinear.setVisibility(View.INVISIBLE);
				}else{

					dotsLinear.setVisibility(View.VISIBLE);
				}
			}else{
				focusADTag.setVisibility(View.GONE);
				dotsLinear.setVisibility(View.VISIBLE);
			}
			// Only the dot at the current index is marked focused; dots must hold at least
			// getActualCount entries, as initCircleView builds them.
			for (int i = 0; i < size; i++) {
				if (i == current) {
					dots.get(i).setImageResource(R.drawable.dot_focused);
				} else {
					dots.get(i).setImageResource(R.drawable.dot_normal);
				}
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

	}
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void onHeaderViewClick(View header) {
		// Header views carry a map in their tag, which becomes the extras for the detail activity;
		// views without a tag do nothing.
		if (header.getTag() != null)
			startActivity(ZhiShuXiangQingActivity.class,
					MapUtils.buildBundle((Map) header
							.getTag()));
	}
	
	private void initIndexPriceHeaderView(View header){}
		
	@Override
	public int layoutResID() {
		return R.layout.fragment_yaowen_news;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the carousel's items when the view goes away; the adapter stays null until a
		// focus list has been shown.
		if(null!=circularAdapter) circularAdapter.clear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.sbcz_container:
			onHeaderViewClick(v);
			break;
			
		case R.id.sbzs_container:
			onHeaderViewClick(v);
			break;
		// The search bar and its edit field both open the search screen.
		case R.id.serchView:
		case R.id.serchNewsEdit:
			startActivity(NewsSerchActivity.class);
			break;
		case R.id.topRefreshNewsCountLinear:
			// A tap on the announcement bar switches the main screen to tab 1 only for type zhibo,
			// compared ignoring case, and only when the host is MainActivity.
			if(!TextUtils.isEmpty(msgType) && "zhibo".equalsIgnoreCase(msgType) && getActivity() instanceof MainActivity){	
				((MainActivity)getActivity()).setCurrentTab(1);
			}
			break;
		}
	}
	
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Visibility changes are passed on as hidden changes only once the view exists, since this
        // can be called before the view is created.
        if (getView() != null) {
            onHiddenChanged(!isVisibleToUser);
        }
    }
    
    /**
     * Scans from the last row backwards and returns the id of the first row whose type equals
     * TYPE_ADMOB, or an empty string when the list is empty or has none.
     */
    protected String getLatestAdvertId(){
    	if(adapter.getCount() == 0)return "";
    	for(int i=adapter.getCount()-1; i >= 0; i--){
    		if(!TextUtils.isEmpty(adapter.getItem(i).getType()) && NewsList.NewsItem.TYPE_ADMOB.equals(adapter.getItem(i).getType())){
    			return adapter.getItem(i).getId();
    		}
    	}
    	return "";
    }
    
    /**
     * Same backward scan over the stored focus items, returning the id of the last ad item or an
     * empty string.
     */
    protected String getLatestFocusAdvertId(){
    	if(focusItems == null || focusItems.isEmpty()) return "";
    	for(int i=focusItems.size() -1; i >= 0; i--){
    		if(focusItems.get(i).isADItem()){
    			return focusItems.get(i).getId();
    		}
    	}
    	return "";
    }
}
