/*
 * Stock search screen. When the input is empty, the list shows recently viewed stocks loaded from
 * local storage, with a header and a footer that clears the history. When text is entered, it
 * shows up to 20 matches from the local stock database instead. Tapping a row saves that stock as
 * recent and opens one of three detail screens, chosen by which key mBundle holds. The activity
 * also answers the adapter's callbacks on watch-list membership, and it redraws the list after a
 * successful add request. initRecentSearchData must run before initListViewProperty, because
 * showRecentSearch reads mRecentList and the header and footer views.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.RecentStock;
import com.sylarix.mobile.cnfin.Stock;
import com.sylarix.mobile.cnfin.adapter.StockSearchAdapter;
import com.sylarix.mobile.cnfin.db.DBMyStockUtils;
import com.sylarix.mobile.cnfin.db.DBRecentStockUtils;
import com.sylarix.mobile.cnfin.db.DBStockListUtils;
import com.sylarix.mobile.cnfin.model.CommonResult;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.MyStockUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票查询页
 */
@Deprecated
public class SearchActivity extends GXBaseToolbarActivity implements StockSearchAdapter.SearchListener {

	/**
	 * Caps each database search at 20 rows per text change.
	 */
	private static final int DEFAULT_MAX_COUNT = 20; // 默认搜索最大显示条数
	/**
	 * Only the presence of these keys in mBundle is checked when choosing the detail screen; their
	 * values are never read.
	 */
	public static final String TYPE_ZJLX = "zjlx";// 资金流向
	public static final String TYPE_LHB = "lhb"; //龙虎榜

	private EditText mInputEditText;
	private ListView mListView;

	private TextView mHeaderView;
	private TextView mFooterView;

	private List<RecentStock> mRecentList;
	private StockSearchAdapter mAdapter;

	@Override public void initViewsProperty() {
		super.initViewsProperty();

		initRecentSearchData();
		initSearchViewProperty();
		initListViewProperty();
	}

	private void initRecentSearchData() {
		mRecentList = new ArrayList<RecentStock>();
		// A null or empty result leaves mRecentList empty, which later keeps the clear-history
		// footer hidden.
		List<RecentStock> tmpList = DBRecentStockUtils.getInstance().loadAll();
		if (tmpList != null && !tmpList.isEmpty()) {
			mRecentList.addAll(tmpList);
		}
	}

	private void initSearchViewProperty() {
		mInputEditText = (EditText) $(R.id.search_edit);
		mInputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String key = s.toString();
				int len = key.length();
				// Clearing the last character switches back to the recent list; any non-empty text
				// runs a fresh database search on this text-change callback.
				if (len == 0) {
					showRecentSearch(true);
				} else {
					showRecentSearch(false);
					mAdapter.setKey(key);
					List<Stock> tmpList = DBStockListUtils.getInstance()
						.search(key, DEFAULT_MAX_COUNT);
					mAdapter.addAll(tmpList, true);
				}
			}
		});
	}

	private void initListViewProperty() {
		mListView = (ListView) $(android.R.id.list);
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				// 键盘输入时，若快速touch列表，则自动的隐藏键盘
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideKeyboard();
				}
				// Returning false leaves the touch unconsumed, so the list still scrolls and
				// delivers item clicks.
				return false;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// ListView positions count the header rows, so the header count is subtracted to
				// get the adapter index; with the one header added below, tapped position 1
				// becomes adapter index 0.
				onListItemClick(position - mListView.getHeaderViewsCount());
			}
		});
		// Header and footer are added as non-selectable before setAdapter, so taps on them never
		// reach onItemClick.
		mListView.addHeaderView(buildHeaderView(), null, false);
		mListView.addFooterView(buildFooterView(), null, false);
		mListView.setAdapter(buildAdapter());
		// The screen starts in recent-history mode.
		showRecentSearch(true);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
	}

	/** 构建header */
	private View buildHeaderView() {
		View view = View.inflate(this, R.layout.stock_search_list_header, null);
		mHeaderView = (TextView) view.findViewById(R.id.stock_search_list_header_tv);
		return view;
	}

	/** 构建footer */
	private View buildFooterView() {
		View view = View.inflate(this, R.layout.stock_search_list_footer, null);
		mFooterView = (TextView) view.findViewById(R.id.stock_search_list_footer_tv);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// The in-memory list is cleared before showRecentSearch runs, so the footer hides
				// and the list empties at once; the stored rows are deleted afterwards.
				mRecentList.clear();
				showRecentSearch(true);
				// 删除数据库中本地缓存的数据
				DBRecentStockUtils.getInstance().delAll();
			}
		});
		return view;
	}

	private StockSearchAdapter buildAdapter() {
		mAdapter = new StockSearchAdapter(this, R.layout.stock_search_list_item);
		mAdapter.setSearchListener(this);
		return mAdapter;
	}

	private void showRecentSearch(boolean b) {
		if (b) {

			mHeaderView.setVisibility(View.VISIBLE);
			// The clear-history footer is shown only when there is history to clear.
			mFooterView.setVisibility(mRecentList.isEmpty() ? View.GONE : View.VISIBLE);
			// A null key puts the adapter in recent-list mode, with no search term.
			mAdapter.setKey(null);
			mAdapter.addAll(mRecentList, true);
		} else {
			mHeaderView.setVisibility(View.GONE);
			mFooterView.setVisibility(View.GONE);
		}
	}

	private void onListItemClick(int i) {
		Stock s = mAdapter.getItem(i);
		// A null item from the adapter is ignored, so nothing is saved and nothing opens.
		if (s == null) {
			return;
		}
		// This saves the stock to storage but does not update mRecentList, so the recent rows on
		// screen change only after they are reloaded.
		DBRecentStockUtils.getInstance().save(s);
		// The fund-flow key is tested first, so if both keys are present the fund-flow screen
		// wins; with neither key, or no bundle, the quote detail screen opens.
		if (mBundle != null && mBundle.containsKey(TYPE_ZJLX)) {// 资金流向
			ZjlxStockDetailActivity.open(this, s.getName(), s.getCode());

		} else if (mBundle != null && mBundle.containsKey(TYPE_LHB)) {// 龙虎榜
			LHBGeGuDetailActivity.open(this, s.getName(), s.getCode());

		} else { // 个股行情
			GeGuXiangQingActivity.open(this, s.getName(), s.getCode());
		}

	}

	@Override
	public int layoutResID() {
		return R.layout.activity_search;
	}

	@Override
	public int titleResId() {
		return R.string.ac_title_search;
	}

	/**
	 * Watch-list membership is looked up by stock code in the local database.
	 */
	@Override public boolean isAdded(Stock stock) {
		return DBMyStockUtils.getInstance().has(stock.getCode());
	}

	@Override public void onAddAction(Stock stock) {
		MyStockUtils.add(this, stock);
	}

	@Override public void onDelAction(Stock stock) {
		MyStockUtils.del(this, stock);
	}

	@Override public void onRequestSuccess(int requestID, com.sylarix.mobile.base.http.Response response) {
		Object data = response.getData();
		if (data != null && (data instanceof CommonResult)) {
			CommonResult result = (CommonResult) data;
			// Only a successful MYSTOCK_ADD result refreshes the rows; other request IDs, failed
			// results or non-CommonResult data leave the list unchanged.
			if (requestID == RequestID.MYSTOCK_ADD && result.isSuccess()) {
				mAdapter.notifyDataSetChanged(); // 更新列表中的关注状态
			}
		}
	}
}
