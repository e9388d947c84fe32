/*
 * Tab page fragment. It inflates base_tab_layout, fills a ViewPager from the PagerProvider list
 * that subclasses return in buildPagers, and links a SlidingTabLayout to that pager. Tab select
 * and reselect events come back to this fragment as empty hooks.
 */
package com.sylarix.mobile.base.app;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sylarix.mobile.base.adapter.GXBaseFragmentPagerAdapter;
import com.sylarix.mobile.library.R;

import java.util.List;

public abstract class GXBaseTabFragment extends GXBaseRequestFragment implements OnTabSelectListener {

    protected ViewPager mViewPager;
    protected SlidingTabLayout mTabLayout;
    protected GXBaseFragmentPagerAdapter mPagerAdapter;

    @Override
    public int layoutResID() {
        return R.layout.base_tab_layout;
    }

    @Override
    public void initViewsProperty() {
        initViewPager();
    }

    public void initViewPager() {
        // Uses the child fragment manager so the pages are nested under this fragment. buildPagers
        // is called each time this runs.
        mPagerAdapter = new GXBaseFragmentPagerAdapter(getChildFragmentManager(), getActivity(), buildPagers());
        mViewPager = (ViewPager) $(R.id.view_pager);
        mViewPager.setAdapter(mPagerAdapter);

        mTabLayout = (SlidingTabLayout) $(R.id.tab_layout);
        // The pager must already have its adapter here, because the tab layout takes its tabs from
        // it.
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setOnTabSelectListener(this);
    }

    public abstract List<GXBaseFragmentPagerAdapter.PagerProvider> buildPagers();

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    protected Fragment getCurrentFragment(){
    	try {
    		// Any exception, such as the adapter or pager still being null before initViewPager
    		// has run, makes this return null.
    		return mPagerAdapter.getItem(mViewPager.getCurrentItem());
		} catch (Exception e) {
			return null;
		}
    }
}
