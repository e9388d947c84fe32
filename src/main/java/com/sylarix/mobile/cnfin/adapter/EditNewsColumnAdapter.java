/*
 * Drag-sortable list of news columns. Each SortNewsColumn carries a canSort flag. convert fills
 * the name and ties the drag handle to that flag. getNewsColumns returns the sortable columns in
 * their current order in mData, which is the order after any drags.
 */
package com.sylarix.mobile.cnfin.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.NewsColumnResp;

import java.util.ArrayList;
import java.util.List;

public class EditNewsColumnAdapter extends BaseItemDraggableAdapter<EditNewsColumnAdapter.SortNewsColumn, BaseViewHolder> {

	public EditNewsColumnAdapter(List<SortNewsColumn> data) {
		super(R.layout.edit_news_list_item, data);
	}

	public List<NewsColumnResp.NewsColumn> getNewsColumns() {
		List<NewsColumnResp.NewsColumn> columns = new ArrayList<>();
		for (SortNewsColumn o : mData) {
			// Columns that cannot be sorted are left out of the result.
			if (o.canSort) {
				columns.add(o);
			}
		}
		return columns;
	}

	@Override
	protected void convert(BaseViewHolder helper, SortNewsColumn item) {
		// The drag handle is visible only for sortable columns.
		helper.setText(R.id.edit_news_list_item_name_tv, item.name)
				.setGone(R.id.edit_news_list_item_start_drag_handle, item.canSort);
	}


	public static class SortNewsColumn extends NewsColumnResp.NewsColumn {

		public boolean canSort;

		public SortNewsColumn(String name, String column) {
			// The two-argument form has no URL and is not sortable.
			this(name, column, null, false);
		}

		public SortNewsColumn(String name, String column, String url, boolean canSort) {
			this.name = name;
			this.column = column;
			this.url = url;
			this.canSort = canSort;
		}
	}
}
