/*
 * Shows a stock's trade-by-trade detail as a list of time, price and volume rows, loaded in pages
 * from the server. The first request comes from initRequest, onRefresh asks again, and scrolling
 * upward fetches older ranges. Each successful response sets the adapter's loaded range, pads the
 * list with empty placeholder rows up to the total length, then writes the received rows into
 * their slots. Prices are coloured against a previous close that setChartsDetail must supply, held
 * in a static field the static adapter reads.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.ChinaValueFormatter;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.ChartsDetail;
import com.sylarix.mobile.cnfin.request.ChartsRequest;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GeGuMingXiFragment extends GXBaseRequestFragment implements RefreshInterface{
	
	private static final ChinaValueFormatter Formatter = new ChinaValueFormatter(1);
	
	private MingXiAdapter mAdapter;
	private ListView mListView;
	
	/**
	 * Static so the static nested MingXiAdapter can read it when colouring prices; it is shared by
	 * every instance of this fragment.
	 */
	private static double lastClose;
	/**
	 * Set when a page request is sent and cleared on either success or failure, so only one
	 * older-page request is in flight at a time.
	 */
	private boolean isLoadingMore = false;
	
	@Override
	public void initViewsProperty() {
		initListViewProperty();
	}
	
	private void initListViewProperty() {
		mListView = (ListView) $(android.R.id.list);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			// True while a placeholder row above the loaded block is on screen; updated by
			// onScroll and read when scrolling stops.
			private boolean firstItemVisible = false;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Older rows are requested only when the list comes to rest, a placeholder is
				// visible, rows before start remain, and no page is already loading.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && firstItemVisible && mAdapter.hasMore() && !isLoadingMore) {
					setLoadingMore(true);
					// Requests up to 60 rows ending just before the loaded block, clamped to
					// position 1: with start 121 it asks for 61 to 120, with start 30 for 1 to 29.
					sendRequest(ChartsRequest.getMingXi(mBundle.getString("code"), Math.max((mAdapter.start - 60), 1), Math.max(mAdapter.start-1, 1)));
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// getStart()-1 is the list index of the first loaded row, so any smaller first
				// visible index means empty padding is showing.
				firstItemVisible = (totalItemCount > 0) && (firstVisibleItem < mAdapter.getStart()-1);
			}
		});
		
		mAdapter = new MingXiAdapter(getActivity(), R.layout.stock_mingxi_list_item);
		mListView.setAdapter(mAdapter);
	}

	public void setChartsDetail(ChartsDetail chartsDetail) {
		lastClose = StringUtils.toDouble(chartsDetail.getPc());
	}
	
	private void setLoadingMore(boolean isLoadingMore) {
		this.isLoadingMore = isLoadingMore;
	}
	
	@Override
	public void onRefresh() {
		// The false flag is what separates a refresh from the first load in initRequest; neither
		// call passes a start, so both can scroll to the bottom on success.
		sendRequest(ChartsRequest.getMingXi(mBundle.getString("code"), false));
	}
	
	@Override
	protected List<Request> initRequest() {
		return Arrays.asList(new Request[]{ChartsRequest.getMingXi(mBundle.getString("code"), true)});
	}
	
	@Override
	public void onRequestFailure(int requestID, Response response) {
		super.onRequestFailure(requestID, response);
		// Clearing the flag here lets a later scroll retry after a failed page.
		setLoadingMore(false);
	}
	
	@Override
	public void onRequestSuccess(int requestID, Response response) {
		super.onRequestSuccess(requestID, response);
		setLoadingMore(false);
		
		Object data = response.getData();
		if (data != null && data instanceof ChartsRequest.MingXiRes) {
			ChartsRequest.MingXiRes mx = (ChartsRequest.MingXiRes) data;
			if (mx.isEmpty()) {
				return;
			}
			
			// Taken before the adapter changes, so it records whether the user was at the newest
			// row before new data arrived; an empty list counts as at the bottom.
			boolean isScrollBottom = (mAdapter.isEmpty() ? true : mListView.getLastVisiblePosition() == mAdapter.getCount()-1);
			L.d(TAG, "isScrollBottom:" + isScrollBottom);
			
			List<Map<String, String>> data2 = mx.getData();
			// Reverses the response rows in place, so they are laid out in the opposite order from
			// the one received.
			Collections.reverse(data2);
			
			mAdapter.setStart(mx.getStart());
			mAdapter.setEnd(mx.getEnd());
			mAdapter.setTotal(mx.getlLen());
			// Must run before replaceAll, which overwrites existing slots and so needs the list to
			// be at least start-1 plus the page size long.
			mAdapter.fillEmptyItem(mx.getlLen());
			// Converts the one-based start into a list index: rows starting at 61 fill indices 60
			// onward.
			mAdapter.replaceAll(mx.getStart()-1, data2);
			
			// Only responses to requests without a start parameter, the first load and refreshes,
			// jump to the last row; older-page loads leave the scroll position alone.
			if (isScrollBottom && response.getRequestParam("start") == null) {
				mListView.setSelection(mx.getlLen()-1);
			}
		}
	}

	@Override
	public int layoutResID() {
		return R.layout.fragment_gegu_mingxi;
	}

	/**
	 * Holds one map per trade; the list is sized to the total count up front, and rows not loaded
	 * yet are empty maps.
	 */
	static class MingXiAdapter extends GXBaseAdapter<Map<String, String>>{
		
		/**
		 * One-based position of the first loaded row; rows before it are still placeholders.
		 */
		private int start;
		private int end;
		private int total;

		public MingXiAdapter(Context context, int layoutResId) {
			super(context, layoutResId);
		}
		
		public int getStart() {
			return start;
		}
		public void setStart(int start) {
			this.start = start;
		}
		public int getEnd() {
			return end;
		}
		public void setEnd(int end) {
			this.end = end;
		}
		public int getTotal() {
			return total;
		}
		public void setTotal(int total) {
			this.total = total;
		}
		
		/**
		 * With start at 1 every row from the beginning is loaded, so scrolling stops triggering
		 * requests.
		 */
		public boolean hasMore() {
			return start > 1;
		}
		
		/**
		 * Only appends, never shrinks: a list of 100 padded to 80 stays at 100, padded to 150
		 * gains 50 empty maps.
		 */
		public void fillEmptyItem(int size) {
			synchronized (mLock) {
				int oldSize = mItems.size();
				for (int i = 0; i < size; i++) {
					if (i < oldSize) {
						continue;
					}
					mItems.add(Collections.<String,String>emptyMap());
				}
			}
			super.notifyDataSetChanged();
		}
		
		/**
		 * Overwrites slots in place rather than inserting, so the list length and the positions of
		 * other rows stay fixed.
		 */
		public void replaceAll(int index, List<Map<String,String>> data) {
			synchronized (mLock) {
				for (int i = 0; i < data.size(); i++) {
					mItems.set(index+i, data.get(i));
				}
			}
			super.notifyDataSetChanged();
		}

		public void addAll(int index, Collection<? extends Map<String,String>> collection) {
			synchronized (mLock) {
				mItems.addAll(index, collection);
			}
			notifyDataSetChanged();
		}

		@Override
		public void bindItemView(int position, View convertView, Map<String, String> item) {
			ViewHolder holder = null;
			if (convertView.getTag() == null) {
				holder = new ViewHolder();
				holder.timeTv = (TextView) convertView.findViewById(R.id.stock_mx_list_item_time_tv);
				holder.priceTv = (TextView) convertView.findViewById(R.id.stock_mx_list_item_price_tv);
				holder.volTv = (TextView) convertView.findViewById(R.id.stock_mx_list_item_vol_tv);
				// Fixes the volume column to the measured width of five digits once, when a row
				// view is first built, so the columns stay aligned.
				holder.volTv.setWidth(Math.round(holder.volTv.getPaint()
						.measureText("12345")));
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (item == null) {
				return;
			}
			
			String time = MapUtils.getString(item, "trtime","--");
			// Keeps hours and minutes only, e.g. 09:31:05 becomes 09:31; the -- placeholder is
			// left as is.
			if(!"--".equals(time)&&time.length()>5){
				time = time.substring(0, 5);
			}
			holder.timeTv.setText(time);
			
			String price = MapUtils.getString(item, "last");
			if (StringUtils.isValidValue(price)) {
				holder.priceTv.setText(price);
				// Colour comes from comparing this price with the previous close held in
				// lastClose.
				holder.priceTv.setTextColor(ColorUtils.getColor(StringUtils.toDouble(price), lastClose));
			}else{
				holder.priceTv.setText(R.string.value_null);
				holder.priceTv.setTextColor(ColorUtils.getColor(0.0));
            }
			
			String vol = MapUtils.getString(item, "vol");
			if (StringUtils.isValidValue(vol)) {
				holder.volTv.setText(Formatter.format(StringUtils.toDouble(vol)));
			}else{
				holder.volTv.setText(R.string.value_null);
            }
		}
		
		static class ViewHolder{
			TextView timeTv;
			TextView priceTv;
			TextView volTv;
		}
	}
	
}
