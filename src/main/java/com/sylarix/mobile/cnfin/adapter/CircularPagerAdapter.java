/*
 * Carousel adapter that wraps each news item in a FocusImageFragment and takes page titles from
 * the items, mapping pager positions to item indexes through the base class.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sylarix.mobile.base.adapter.GXBaseCircularPagerAdapter;
import com.sylarix.mobile.cnfin.fragment.FocusImageFragment;
import com.sylarix.mobile.cnfin.model.NewsList;

/**
 * 轮播图 adapter
 */
public class CircularPagerAdapter extends GXBaseCircularPagerAdapter<NewsList.NewsItem> {

	/**
	 * The context is kept only so each fragment can be built with it.
	 */
	private final Context mContext;

	public CircularPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		mContext = context;
	}

	@Override
	public Fragment getFragmentForItem(NewsList.NewsItem item) {
		return FocusImageFragment.newInstance(mContext, item);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A pager position is mapped to an index in mItems before the title is read.
		int posi = getActualPosition(position);
		return mItems.get(posi).getTitle();
	}
}
