/*
 * Binds stock search results into list rows, drawing each code with the current search key
 * highlighted and a toggle that adds or removes the stock through a caller-supplied
 * SearchListener. The caller sets the key and the listener. Each bind asks the listener whether
 * the row's stock is added, and a tap calls the add or delete action and then refreshes the list
 * so the icon shows the new state.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.Stock;

import java.util.List;

public class StockSearchAdapter extends GXBaseAdapter<Stock>{
	
	private String key;
	private SearchListener mSearchListener;
	private int keyColor;
	
	public StockSearchAdapter(Context context, int resource,
			List<Stock> objects) {
		super(context, resource, objects);
		// Resolved once at construction and reused for every row's key highlight.
		this.keyColor = context.getResources().getColor(R.color.price_rise_color);
	}

	public StockSearchAdapter(Context context, int resource) {
		this(context, resource, null);
	}

	@Override
	public void bindItemView(int position, View convertView, final Stock item) {
		// The holder is cached in the row view's tag, so the four view lookups run only the first
		// time a recycled view is bound.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.codeTv = (TextView) convertView.findViewById(R.id.stock_search_list_item_code_tv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.stock_search_list_item_name_tv);
			holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.stock_search_list_item_status);
			holder.statusIv = (ImageView) convertView.findViewById(R.id.stock_search_list_item_status_iv);
			convertView.setTag(holder);
		}
		
		// A null item returns after the holder is set up, so the row keeps whatever it showed
		// before.
		if (item == null) {
			return;
		}
		
		holder.codeTv.setText(StringUtils.spannString(item.getCode(), key, keyColor));
		holder.nameTv.setText(item.getName());
		
		if (mSearchListener != null) {
			// isAdded is read at bind time and captured. The click acts on this snapshot, and
			// notifyDataSetChanged rebinds the rows so the next snapshot is read fresh.
			final boolean isAdded = mSearchListener.isAdded(item);
			holder.statusIv.setSelected(isAdded);
			holder.statusLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isAdded) {
						mSearchListener.onDelAction(item);
					}else {
						mSearchListener.onAddAction(item);
					}
					notifyDataSetChanged();
				}
			});
		}
	}

	static class ViewHolder {
		/** 代码 */
		TextView codeTv;
		/** 名称 */
		TextView nameTv;
		/** 增加或删除的容器 */
		LinearLayout statusLayout;
		/** 增加或删除状态图标 */
		ImageView statusIv;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setSearchListener(SearchListener searchListener) {
		this.mSearchListener = searchListener;
	}
	
	public interface SearchListener {
		/** 该Item是否选择自选了*/
		public boolean isAdded(Stock item);
		public void onAddAction(Stock item);
		public void onDelAction(Stock item);
	}
}
