/*
 * Abstract base for a detail screen that pages through fragments in a ViewPager, tints the status
 * bar, and takes its title from the launching intent's "name" extra. During initViewsProperty it
 * stores the intent extras in mBundle, passes them to the subclass's buildPagerAdapter, and
 * attaches the adapter it returns. Page selections go to onDetailPageSelected, which subclasses
 * may override. The nested adapter keeps an ordered list of page descriptors and creates each
 * fragment only when it is first requested, then caches it in its descriptor.
 */
package com.sylarix.mobile.cnfin.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.cnfin.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

public abstract class SanBanXiangGingActivity extends GXBaseToolbarActivity{

	protected Bundle mBundle;
	protected ViewPager mViewPager;
	protected FragmentPagerAdapter mPagerAdapter;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(getResources().getColor(R.color.status_bar_color));

	}

	@Override
	public int layoutResID() {
		return R.layout.activity_sanban_xiangqing;
	}

	@Override
	public int menuResID() {
		return R.menu.charts_menu;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The add and share items are consumed here without any action, so they never reach the
		// base handler; every other item falls through to it.
		if (id == R.id.action_add || id == R.id.action_share) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void initViewsProperty() {
		super.initViewsProperty();
		// getExtras returns null when the intent carries no extras; the title is then left alone,
		// but the null bundle is still passed to buildPagerAdapter, so subclasses must accept
		// null.
		mBundle = getIntent().getExtras();
		if (mBundle != null) {
			setTitle(mBundle.getCharSequence("name"));
		}
		mViewPager = (ViewPager) $(R.id.pager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				onDetailPageSelected(position);
			}
		});
		// The adapter is built only after mViewPager is found and its listener attached, so the
		// first page selection is routed through onDetailPageSelected.
		mPagerAdapter = buildPagerAdapter(mBundle);
		mViewPager.setAdapter(mPagerAdapter);
	}

	/**构建pager适配器*/
	protected abstract FragmentPagerAdapter buildPagerAdapter(Bundle bundle);

	protected void onDetailPageSelected(int position) {
		// With XiangGingPagerAdapter, calling getItem here creates the fragment if that page has
		// not been instantiated yet.
		L.i(TAG, "" + mPagerAdapter.getItem(position).toString());
	}

	public static class XiangGingPagerAdapter extends FragmentPagerAdapter {

		FragmentActivity mActivity;
		ArrayList<PageInfo> mPages = new ArrayList<PageInfo>();

		public XiangGingPagerAdapter(FragmentActivity activity) {
			super(activity.getSupportFragmentManager());
			mActivity = activity;
		}

		@Override
		public Fragment getItem(int position) {
			// position must lie in 0 to getCount()-1, or the list throws
			// IndexOutOfBoundsException.
			PageInfo pageInfo = mPages.get(position);
			if (pageInfo.mFragment == null) {
				// The fragment is created by class name with the stored arguments, then cached so
				// later calls for the same page return the same instance.
				pageInfo.mFragment = Fragment.instantiate(mActivity, pageInfo.mCls.getName(), pageInfo.mArgs);
			}
			return pageInfo.mFragment;
		}

		@Override
		public int getCount() {
			return mPages.size();
		}

		/**
		 * Pages are appended in display order; if pages are added after the adapter is attached,
		 * notifyDataSetChanged must be called so the ViewPager sees the new count.
		 */
		public void addPage(Class<? extends Fragment> cls, Bundle args) {
			mPages.add(new PageInfo(cls, args));
		}

		static class PageInfo {
			Class<? extends Fragment> mCls;
			Bundle mArgs;
			/**
			 * Null until getItem first builds this page.
			 */
			Fragment mFragment;

			PageInfo(Class<? extends Fragment> cls, Bundle args) {
				mCls = cls;
				mArgs = args;
			}
		}
	}
	
}
