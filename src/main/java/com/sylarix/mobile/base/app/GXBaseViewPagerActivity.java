/*
 * Subclasses provide the views through initPageView and the pages through buildPagers.
 * initViewsProperty runs the toolbar setup, then initPageView, then setupViewPager, so mViewPager
 * and mTabs must be assigned inside initPageView or setupViewPager fails.
 */
package com.sylarix.mobile.base.app;

import androidx.viewpager.widget.ViewPager;

import com.sylarix.mobile.base.adapter.GXBaseFragmentPagerAdapter;
import com.sylarix.mobile.base.adapter.GXBaseFragmentPagerAdapter.PagerProvider;
import com.rey.material.widget.TabPageIndicator;

import java.util.List;

/**
 * 带工具栏和标签页ViewPager的活动基类.
 */
public abstract class GXBaseViewPagerActivity extends GXBaseToolbarActivity {
	protected ViewPager mViewPager;
	protected TabPageIndicator mTabs;
	protected GXBaseFragmentPagerAdapter baseFragmentPagerAdapter;

	/**
	 * 初始化 mViewPager 和 mTabs.
	 */
	protected abstract void initPageView();

	public abstract List<PagerProvider> buildPagers();

	protected void setupViewPager() {
		List<PagerProvider> pagerProviders = buildPagers();
		if (pagerProviders == null || pagerProviders.size() == 0) {
			// A null or empty page list stops setup with this exception instead of showing an
			// empty pager.
			throw new IllegalStateException("have not pager");
		}
		baseFragmentPagerAdapter = new GXBaseFragmentPagerAdapter(getSupportFragmentManager(), this, pagerProviders);
		mViewPager.setAdapter(baseFragmentPagerAdapter);
		// Up to three pages on each side of the current one stay alive while swiping.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page changes go to the overridable onPageSelected hook, which does nothing by
				// default.
				GXBaseViewPagerActivity.this.onPageSelected(position);
			}
		});
		// The indicator is bound after the adapter is set, so it can build its tabs from the
		// adapter's pages.
		mTabs.setViewPager(mViewPager);
	}

	@Override
	public void initViewsProperty() {
		// The toolbar and title are set up first, then the pager.
		super.initViewsProperty();
		initPageView();
		setupViewPager();
	}

	/**
	 * 切换到指定页时调用.
	 */
	protected void onPageSelected(int position) {
	}
}
