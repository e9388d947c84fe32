/*
 * Base fragment for a tabbed ViewPager. A subclass binds mViewPager and mTabs in initPageView and
 * supplies page descriptors in buildPagers. initViewsProperty then builds the adapter and links
 * the tabs to the pager.
 */
package com.sylarix.mobile.base.app;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sylarix.mobile.base.adapter.GXBaseFragmentPagerAdapter;
import com.sylarix.mobile.base.adapter.GXBaseFragmentPagerAdapter.PagerProvider;
import com.rey.material.widget.TabPageIndicator;

import java.util.List;

public abstract class GXBaseViewPagerFragment extends GXBaseRequestFragment{
	protected ViewPager mViewPager;
	protected TabPageIndicator mTabs;
	protected abstract void initPageView();
	protected GXBaseFragmentPagerAdapter mPagerAdapter;

	/**
	 * Precondition: buildPagers returns at least one provider, otherwise IllegalStateException is
	 * thrown before any view is touched.
	 */
	protected void setupViewPager() {
		List<PagerProvider> pagerProviders = buildPagers();
		if (pagerProviders == null || pagerProviders.size() == 0) {
			throw new IllegalStateException("have not pager");
		}
		mPagerAdapter = new GXBaseFragmentPagerAdapter(getChildFragmentManager(), getActivity(), pagerProviders);
		mViewPager.setAdapter(mPagerAdapter);
		// Keeps up to three pages on each side of the current one alive instead of recreating
		// their fragments.
		mViewPager.setOffscreenPageLimit(3);
		mTabs.setViewPager(mViewPager);
	}
	@Override
	public void initViewsProperty() {
		// Order matters, because setupViewPager dereferences the views that initPageView must
		// assign first.
		initPageView();
		setupViewPager();
	}

	protected Fragment getCurrentFragment() {
		try {
			// Any exception gives null, for example when it is called before setupViewPager, while
			// mPagerAdapter is still null.
			return mPagerAdapter.getItem(mViewPager.getCurrentItem());
		} catch (Exception e) {
			return null;
		}
	}

	public abstract List<PagerProvider> buildPagers();
}
