/*
 * Edit list for saved stocks, where each row is a SwipeLayout that opens only through its delete
 * handle. Open and close state is delegated to a SwipeItemAdapterMangerImpl. Removal and drag-drop
 * both set the changed flag. Each removal is also recorded in delBuffer. Pinning a stock is a drop
 * to index 0. getSyncCodes then builds a semicolon-separated list of "code,position,flag" entries
 * for the server: remaining stocks in list order with flag 1, followed by removed stocks with flag
 * 0.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;
import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.Stock;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

public class EditMyStockAdapter extends GXBaseAdapter<Stock>
		implements SwipeItemMangerInterface, SwipeAdapterInterface, DragSortListView.DropListener,
		DragSortListView.RemoveListener {

	/**
	 * Built with this adapter; every swipe-manager interface method below forwards to it.
	 */
	private SwipeItemAdapterMangerImpl mItemManger = new SwipeItemAdapterMangerImpl(this);

	/**
	 * Set by remove and drop and never cleared.
	 */
	private boolean changed = false;

	@Override
	public void openItem(int position) {
		mItemManger.openItem(position);
	}

	@Override
	public void closeItem(int position) {
		mItemManger.closeItem(position);
	}

	@Override
	public void closeAllExcept(SwipeLayout swipeLayout) {
		mItemManger.closeAllExcept(swipeLayout);
	}

	@Override
	public void closeAllItems() {
		mItemManger.closeAllItems();
	}

	@Override
	public List<Integer> getOpenItems() {
		return mItemManger.getOpenItems();
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		return mItemManger.getOpenLayouts();
	}

	@Override
	public void removeShownLayouts(SwipeLayout layout) {
		mItemManger.removeShownLayouts(layout);
	}

	@Override
	public boolean isOpen(int position) {
		return mItemManger.isOpen(position);
	}

	@Override
	public Attributes.Mode getMode() {
		return mItemManger.getMode();
	}

	@Override
	public void setMode(Attributes.Mode mode) {
		mItemManger.setMode(mode);
	}

	public EditMyStockAdapter(Context context, int resource) {
		super(context, resource);
	}

	public boolean isChanged() {
		return changed;
	}

	/**
	 * Holds one "code,position,0" entry per removal, where position is the row index at the moment
	 * of removal.
	 */
	private StringBuilder delBuffer = new StringBuilder();

	/**
	 * 获取修改后的股票代码,本例中,拖拽和滑动删除同时更新的，所以通过这种方法生成同步所需的数据
	 */
	public String getSyncCodes() {
		// With no stocks left, only the removals are returned, which is an empty string if nothing
		// was removed.
		if (isEmpty()) {
			return delBuffer.toString();
		}
		StringBuilder buf = new StringBuilder();
		int i = 0;
		// Example: remaining A and B plus C removed at index 2 give "A,0,1;B,1,1;C,2,0".
		for (Stock stock : mItems) {
			if (buf.length() > 0) {
				buf.append(";");
			}
			buf.append(stock.getCode())
					.append(",")
					.append(i++) // position
					.append(",")
					.append(1)  // top
			;
		}
		if (delBuffer.length() > 0) {
			buf.append(";")
					.append(delBuffer.toString());
		}
		return buf.toString();
	}

	/**
	 * 以下为滑动删除所需要的回调
	 */
	@Override
	public void remove(int which) {
		changed = true;
		// The stock is read before super.remove, which shifts the following rows into this
		// position.
		Stock item = getItem(which);
		if (delBuffer.length() > 0) {
			delBuffer.append(";");
		}
		delBuffer.append(item.getCode())
				.append(",")
				.append(which) // position
				.append(",")
				.append(0)  // del
		;
		// The open row is the one removed, so the next stock that takes its position shows closed.
		closeItem(which);
		super.remove(which);
	}

	/**
	 * 拖拽排序回调
	 */
	@Override
	public void drop(int from, int to) {
		changed = true;
		super.drop(from, to);
	}

	static class ViewHolder {
		View container;
		View delSwitchHandle;
		View toTopHandle;
		/**
		 * 股票编码
		 */
		TextView codeTv;
		/**
		 * 股票名称
		 */
		TextView nameTv;
	}

	/**
	 * Returns -1 when no row is open; when several are open, only the first is reported.
	 */
	private int firstOpenItemPosition() {
		List<Integer> openItems = mItemManger.getOpenItems();
		if (openItems == null || openItems.isEmpty()) {
			return -1;
		} else {
			return openItems.get(0);
		}
	}

	@Override
	public void bindItemView(final int position, final View view, final Stock item) {
		// The manager is bound on every call so the open state follows the position, not the
		// recycled view.
		mItemManger.bindView(view, position);
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.container = view.findViewById(R.id.edit_mystock_list_item_container);
			holder.delSwitchHandle = view.findViewById(R.id.edit_mystock_list_item_del_switch_handle);
			holder.toTopHandle = view.findViewById(R.id.edit_mystock_list_item_to_top_handle);
			holder.codeTv = (TextView) view.findViewById(R.id.edit_mystock_list_item_code_tv);
			holder.nameTv = (TextView) view.findViewById(R.id.edit_mystock_list_item_name_tv);
			view.setTag(holder);
		}
		// A null item leaves the holder set up but does not update the row's text.
		if (item == null) {
			return;
		}

		holder.nameTv.setText(item.getName());
		holder.codeTv.setText(item.getCode());

		SwipeLayout sl = (SwipeLayout) view;
		/**
		 * 禁止手势滑动，仅通过删除按钮展开
		 */
		sl.setSwipeEnabled(false);
		// A recycled view may still show another position's state, so it is opened or closed to
		// match the manager.
		if (isOpen(position)) {
			sl.open();
		} else {
			sl.close();
		}

		/**
		 * 点击后收缩
		 */
		holder.container.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touch is consumed only when a row is open, so the first tap closes the menu
				// instead of reaching the row.
				int openIndex = firstOpenItemPosition();
				if (openIndex >= 0) {
					closeItem(openIndex);
					return true;
				}// else do nothing
				return false;
			}
		});

		/**
		 * 展开删除控制菜单
		 */
		holder.delSwitchHandle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position captured at bind time is the row that opens.
				openItem(position);
			}
		});

		/**
		 * 置顶该条自选股
		 */
		holder.toTopHandle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While any menu is open, a tap only closes it; the next tap pins the stock, and
				// through drop this also sets changed.
				int openIndex = firstOpenItemPosition();
				if (openIndex >= 0) {
					closeItem(openIndex);
					return;
				}
				drop(position, 0);
			}
		});

	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.edit_mystock_list_item_swipe;
	}
}
