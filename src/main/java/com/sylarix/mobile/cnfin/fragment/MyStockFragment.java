/*
 * Stock watch-list screen that splits its content into five child segments under a SegmentControl,
 * with a toolbar action that opens EditMyStockActivity. The segment container gets a minimum
 * height equal to the screen height minus the status bar, toolbar, segment strip and bottom tab
 * bar. A local broadcast with MYSTOCK_CHANGE refreshes the segment currently shown. The receiver
 * is registered in initViewsProperty and unregistered in onDestroy. Hidden-state changes are
 * forwarded to the current child segment.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sylarix.mobile.base.app.GXBaseListFragment;
import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.app.GXBaseToolbarFragment;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.EditMyStockActivity;
import com.sylarix.mobile.cnfin.utils.LocalBroadcastUtil;

public class MyStockFragment extends GXBaseToolbarFragment {
	/**
	 * Local broadcast action whose arrival refreshes the visible segment.
	 */
	public static final String MYSTOCK_CHANGE = "com.mystock.addordelete";
	private SegmentControl mSegmentControl;
	@Override
	public int menuResID() {
		return R.menu.gxf_base_menu;
	}
	
	@Override
	public int layoutResID() {
		return R.layout.fragment_mystock;
	}

	@Override
	public void initToolbar() {
		super.initToolbar();
		setTitle(R.string.fr_title_mystock);
		setLeftAction("编辑");
		setOnLeftActionClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(EditMyStockActivity.class);
			}
		});
	}
	

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		initContainer();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MyStockFragment.MYSTOCK_CHANGE);
		// Paired with the unregister call in onDestroy.
		LocalBroadcastUtil.registerReceiver(getContext() , receiver, filter);
	}

	private void initContainer() {
		// 设置Fragment容器的高度
		int contentHeight = calcBottomContainerHeight();
		// A non-positive result, such as when the bars take the whole screen height, leaves the
		// container's minimum height unchanged.
		if (contentHeight > 0) {
			$(R.id.mystock_container).setMinimumHeight(contentHeight);
		}

		SegmentLayout sl = (SegmentLayout) $(R.id.mystock_segment);
		mSegmentControl = new SegmentControl(sl);
		mSegmentControl.addSegment(SubMyStockHQFragment.class, null);
		mSegmentControl.addSegment(SubMyStockZjFragment.class, null);
		mSegmentControl.addSegment(SubMyStockNewsFragment.class, null);
		mSegmentControl.addSegment(SubMyStockYanBaoFragment.class, null);
		mSegmentControl.addSegment(SubMyStockGongGaoFragment.class, null);
		mSegmentControl.setUp(getActivity(), getChildFragmentManager(),
				R.id.mystock_container);
		mSegmentControl.setCurrentIndex(0);
	}
	
	/**
	 * Worked example: screen 1920, status bar 72, toolbar 144, segment 120, tab bar 150 gives
	 * 1920-72-144-120-150 = 1434 px.
	 */
	protected int calcBottomContainerHeight() {
		Resources resources = getResources();
		int screenHeight = UIUtils.getScreenHeight();
		int statusBarHeight = getStatusBarHeight(resources);
		int toolbarHeight = resources.getDimensionPixelSize(R.dimen.toolbar_height);
		int segmentHeight = resources.getDimensionPixelSize(R.dimen.segment_height);
		int tabbarHeight  = resources.getDimensionPixelSize(R.dimen.bottom_tabbar_height);
		
		return screenHeight - statusBarHeight - toolbarHeight - segmentHeight - tabbarHeight;
	}
	
	protected int getStatusBarHeight(Resources resources) {
	    int result = 0;
	    // Looks up the platform's status-bar dimension by name; an id of 0 means it is absent, and
	    // the height then counts as 0.
	    int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
	    if (resourceId > 0) {
	        result = resources.getDimensionPixelSize(resourceId);
	    }
	    return result;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The cast assumes every segment class extends GXBaseRequestFragment; isHidden() here
		// equals the hidden argument just applied.
		Fragment fragment = mSegmentControl.getCurrentFragment();
		if (fragment != null) {
			((GXBaseRequestFragment)fragment).onHiddenChanged(isHidden());
		}
	}
	public void resetSegmentIndex(){
		// The null check allows this call before initViewsProperty has created the control.
		if(mSegmentControl != null)
			mSegmentControl.setCurrentIndex(0);
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(MYSTOCK_CHANGE.equals(intent.getAction())){
				Fragment fragment = mSegmentControl.getCurrentFragment();
				if(fragment != null){
					// The Zj segment has its own refresh entry point and is checked first; other
					// list segments use onRefresh, and any other segment type is ignored.
					if(fragment instanceof SubMyStockZjFragment){
						((SubMyStockZjFragment)fragment).recevieBroadCastOnRefresh();
					}else if(fragment instanceof GXBaseListFragment) {
						((GXBaseListFragment)fragment).onRefresh();
					}
				}
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering in onDestroy matches registration during view setup, so the receiver stays
		// active across hide and show.
		LocalBroadcastUtil.unregisterReceiver(getContext(), receiver);
	}
}
