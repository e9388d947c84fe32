/*
 * Plugs XHListView into the pull-to-refresh base class: the constructors only forward to it, pulls
 * run vertically, and the refreshable view is a new XHListView built from the same attributes.
 */
package com.sylarix.mobile.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sylarix.mobile.library.R;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

public class PullToRefreshXHListView extends PullToRefreshAdapterViewBase<XHListView> {

	public PullToRefreshXHListView(Context context) {
		super(context);
	}

	public PullToRefreshXHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshXHListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshXHListView(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected XHListView createRefreshableView(Context context, AttributeSet attrs) {
		XHListView listView = new XHListView(context, attrs);
		// A fixed id lets the inner list be found by that id in the view tree.
		listView.setId(R.id.xhlistview);
		return listView;
	}
}
