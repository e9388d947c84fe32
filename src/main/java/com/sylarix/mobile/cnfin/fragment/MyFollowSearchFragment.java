/*
 * Hosts two segments, subscription results and article results, inside a SegmentControl and passes
 * the current search keyword to whichever one is shown. deliver stores the keyword in Key_Wrod and
 * pushes it to the current child. The segment-change listener pushes the same stored keyword to a
 * newly shown child, so switching tabs reruns the last search there.
 */
package com.sylarix.mobile.cnfin.fragment;

import androidx.fragment.app.Fragment;

import com.sylarix.mobile.base.app.GXBaseToolbarFragment;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.cnfin.R;

public class MyFollowSearchFragment extends GXBaseToolbarFragment {
	private SegmentControl mSegmentControl;
	/**
	 * Stays null until deliver is called, so a segment shown before any search receives null.
	 */
	private String Key_Wrod = null;
	
	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		SegmentLayout sl = (SegmentLayout) $(R.id.myfollow_segment);
		mSegmentControl = new SegmentControl(sl);
		
		mSegmentControl.addSegment(SubMyFollowSubscriptionFragment.class, null);
		mSegmentControl.addSegment(SubMyFollowArticleFragment.class, null);

		mSegmentControl.setUp(getActivity(), getChildFragmentManager(),
				R.id.myfollow_container);
		mSegmentControl.setCurrentIndex(0);
		mSegmentControl.setOnSegmentChangeListener(new SegmentControl.OnSegmentChangeListener() {

			@Override
			public void onSegmentChanged(SegmentControl sl, int index, Fragment fragment) {
				// Only two segment classes are added, so every fragment that is not the
				// subscription one is treated as the article one.
				if(fragment instanceof SubMyFollowSubscriptionFragment){
					((SubMyFollowSubscriptionFragment)fragment).changeKeyword(Key_Wrod);
				}else{
					((SubMyFollowArticleFragment)fragment).changeKeyword(Key_Wrod);
				}
				
			}
		});
	}
	
	
	//把搜索关键字传给当前显示的子fragment
	public void deliver(String keywords){
		Key_Wrod = keywords;
		// Must run after initViewsProperty, because mSegmentControl is only created there.
		Fragment fragment = mSegmentControl.getCurrentFragment();
		if(fragment instanceof SubMyFollowSubscriptionFragment){
			((SubMyFollowSubscriptionFragment)fragment).changeKeyword(Key_Wrod);
		}else{
			((SubMyFollowArticleFragment)fragment).changeKeyword(Key_Wrod);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public int layoutResID() {
		return R.layout.fragment_myfollow_search;
	}
}
