/*
 * Fragment base that joins a pull-to-refresh expandable list to a loading placeholder. Tapping a
 * group does nothing, every group is expanded once an adapter is set, child taps go to
 * onListChildClick(), and a pull calls onRefresh(). Request callbacks end the refresh animation
 * and hide the placeholder by posting delayed messages through mHandler. handleMessage() handles
 * codes 1 and 2 (refresh) and 4 and 5 (loading), and passes every other code to the superclass.
 */
package com.sylarix.mobile.base.app;

import android.os.Message;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.library.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

/**
 * 可展开列表Fragment基类
 */
public abstract class GXBaseExpandableListFragment extends GXBaseToolbarFragment {

	/** 刷新容器 **/
	protected PullToRefreshExpandableListView mPullRefreshListView;

	/** 可展开列表控件 **/
	protected ExpandableListView mListView;

	/** 数据加载容器 **/
	protected View mLoadingView;

	@Override
	public void initViewsProperty() {
		// The superclass setup runs first; the views looked up below must exist in the layout, or
		// later calls on mPullRefreshListView fail.
		super.initViewsProperty();
		initLoadingView();
		initPullRefreshListView();
	}

	/**
	 * 初始化数据加载容器.
	 */
	public void initLoadingView() {
		mLoadingView = $(R.id.loading_container);
	}

	/**
	 * 初始化带刷新的可展开列表.
	 */
	public void initPullRefreshListView() {
		mPullRefreshListView = $(R.id.pull_refresh_expandable_list);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						GXBaseExpandableListFragment.this.onRefresh();
					}

				});
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming the group click means a tap never collapses a group, so the groups
				// opened by expandAllGroup() stay open.
				return true;
			}

		});
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				return onListChildClick(groupPosition, childPosition);
			}

		});
	}

	/**
	 * 为列表设置适配器.
	 * 
	 * @param adapter
	 *            可展开列表适配器
	 */
	public void setListAdapter(ExpandableListAdapter adapter) {
		mPullRefreshListView.getRefreshableView().setAdapter(adapter);
		// expandAllGroup() reads the adapter from mListView, which is the same view as
		// getRefreshableView(), so it must run after setAdapter().
		expandAllGroup();
	}

	/**
	 * 展开所有组行.
	 */
	public void expandAllGroup() {
		ExpandableListAdapter adapter = mListView.getExpandableListAdapter();
		if (adapter != null && !adapter.isEmpty()) {
			final int gc = adapter.getGroupCount();
			for (int i = 0; i < gc; i++)
				mListView.expandGroup(i);
		}
	}

	/**
	 * 结束可下拉刷新列表的刷新动画.
	 */
	public void stopRefresh() {
		// A zero delay still goes through the handler, so onRefreshComplete() runs later, not
		// during this call.
		stopRefresh(true, 0);
	}

	/**
	 * 结束可下拉刷新列表的刷新动画.
	 * 
	 * @param success
	 *            是否成功
	 */
	public void stopRefresh(boolean success) {
		stopRefresh(success, 400);
	}

	/**
	 * 结束可下拉刷新列表的刷新动画.
	 * 
	 * @param success
	 *            是否成功
	 * @param delay
	 *            延时时长
	 */
	public void stopRefresh(boolean success, long delay) {
		// No message is posted unless a refresh is running; for example, stopRefresh(false) during
		// a pull posts code 2 after 400 ms.
		if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing())
			mHandler.sendEmptyMessageDelayed(success ? 1 : 2, delay);
	}

	/**
	 * 子行点击监听.
	 * 
	 * @param group_pos
	 *            组行索引
	 * @param child_pos
	 *            子行索引
	 * @return 是否处理事件
	 */
	public boolean onListChildClick(int group_pos, int child_pos) {
		// The default returns false, leaving the child click to the list's default handling.
		return false;
	}

	/**
	 * 下拉刷新时调用.
	 */
	public void onRefresh() {
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 刷新成功
			mPullRefreshListView.onRefreshComplete();
			return true;
		case 2:
			// 刷新失败
			mPullRefreshListView.onRefreshComplete();
			return true;
		case 4:
			// 数据加载成功
			mLoadingView.setVisibility(View.GONE);
			return true;
		case 5:
			// 数据加载失败
			mLoadingView.setVisibility(View.GONE);
			return true;
		default:
			return super.handleMessage(msg);
		}
	}

	/**
	 * 隐藏数据加载容器视图.
	 * 
	 * @param success
	 *            是否成功加载数据
	 */
	protected void hideLoadingView(boolean success) {
		// The placeholder is hidden 400 ms later, and only if it is currently visible on screen; a
		// second call after it is GONE posts nothing.
		if (mLoadingView != null && mLoadingView.isShown())
			mHandler.sendEmptyMessageDelayed(success ? 4 : 5, 400);
	}

	@Override
	public void onRequestSuccess(int request_id, Response resp) {
		// Success and failure take the same steps with a different flag; overrides should call
		// super, or the refresh animation and placeholder stay up.
		stopRefresh(true);
		hideLoadingView(true);
	}

	@Override
	public void onRequestFailure(int request_id, Response resp) {
		stopRefresh(false);
		hideLoadingView(false);
	}

}
