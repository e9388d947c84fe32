/*
 * Activity base that shows a bottom tab bar above a fragment container. At view setup it asks the
 * subclass for BottomTabItem entries and splits each one into a tab entity and a Fragment. Both
 * lists go to the CommonTabLayout, which switches fragments inside R.id.fragment_container.
 * mFragments keeps the same order as the tabs, so a tab index is also an index into it. Items are
 * built with the nested Builder, which wraps the title and icons in a TabEntity.
 */
package com.sylarix.mobile.base.app;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sylarix.mobile.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有底部TabBar的Fragment界面.
 */
public abstract class GXBaseBottomTabBarActivity extends GXBaseUMActivity implements OnTabSelectListener {

	/** 底部导航Tab栏 */
	protected CommonTabLayout mTabLayout;

	/** 底部Tab子项对应的Fragment集合 */
	protected List<Fragment> mFragments;

	@Override
	public int layoutResID() {
		return R.layout.activity_bottom_tabbar;
	}

	@Override
	public void initViewsProperty() {
		this.initTabLayout();
	}

	/**
	 * 初始化Tab.
	 */
	public void initTabLayout() {
		List<BottomTabItem> items = createBottomTabItems();

		/* 添加Fragment和TabEntity */
		ArrayList<CustomTabEntity> tab_entities = new ArrayList<>();
		ArrayList<Fragment> fragments = new ArrayList<>();
		// Each item adds one tab entity and one fragment at the same index, so tab i always maps
		// to fragments.get(i).
		for (BottomTabItem item : items) {
			tab_entities.add(item.mTabEntity);
			fragments.add(item.mFragment);
		}
		mFragments = fragments;

		/* 初始化CommonTabLayout */
		mTabLayout = $(R.id.bottom_tab_layout);
		// The fragments go to the tab layout along with this activity and the container ID, so the
		// tab layout places and switches them itself.
		mTabLayout.setTabData(tab_entities, this, R.id.fragment_container, fragments);
		mTabLayout.setOnTabSelectListener(this);
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void onTabSelect(int position) {}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void onTabReselect(int position) {}

	/**
	 * The override is empty and does not call super, so the superclass chain writes nothing into
	 * outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {}

	/**
	 * 设置BottomTabBar中被选中的Tab项.
	 *
	 * @param idx
	 *            待选择的Tab索引
	 */
	public void setCurrentTab(int idx) {
		mTabLayout.setCurrentTab(idx);
	}

	/**
	 * 获取当前选中的Tab对应的Fragment.
	 *
	 * @return 当前选中的Tab对应的{@code Fragment}实例
	 */
	public Fragment getCurrentFragment() {
		try {
			// This throws, and so returns null, when initTabLayout() has not yet run and
			// mFragments or mTabLayout is null, or when the current index is outside the list.
			return mFragments.get(mTabLayout.getCurrentTab());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 构建BottomTab中的Tab子项.
	 *
	 * @return Tab子项
	 */
	public abstract List<BottomTabItem> createBottomTabItems();

	/**
	 * 底部 Tab 栏中的 Tab 项.
	 */
	public static class BottomTabItem {

		/** Tab 实体 **/
		private final TabEntity mTabEntity;

		/** Tab 对应的 Fragment **/
		private final Fragment mFragment;

		public BottomTabItem(Builder builder) {
			// A Builder without selectedIcon() leaves the selected icon at 0, and one without
			// title() leaves the title null.
			mTabEntity = new TabEntity(builder.mTitle, builder.mIconResId, builder.mSelectedIconResId);
			mFragment = builder.mFragment;
		}

		/**
		 * BottomTabItem 的构造器.
		 */
		public static class Builder {

			/** tab 图标 **/
			private final int mIconResId;
			/** tab 选中时的图标 **/
			private int mSelectedIconResId;
			/** tab 标题 **/
			private String mTitle;
			/** tab 对应的 Fragment **/
			private Fragment mFragment;

			/**
			 * Only the normal icon is required; title, selected icon and fragment are optional
			 * setters that return the builder for chaining.
			 */
			public Builder(int tabIconResId) {
				mIconResId = tabIconResId;
			}

			/**
			 * 设置 tab 选中时的图标.
			 *
			 * @param selectedIconResId
			 *            tab 选中时的图标
			 */
			public Builder selectedIcon(int selectedIconResId) {
				mSelectedIconResId = selectedIconResId;
				return this;
			}

			/**
			 * 设置 tab 标题.
			 *
			 * @param title
			 *            tab 标题
			 */
			public Builder title(String title) {
				mTitle = title;
				return this;
			}

			/**
			 * 设置 tab 对应的 Fragment.
			 *
			 * @param fragment
			 *            tab 对应的 Fragment
			 */
			public Builder fragment(Fragment fragment) {
				mFragment = fragment;
				return this;
			}

			/**
			 * 构建出定制的 BottomTabItem 实例.
			 *
			 * @return BottomTabItem 实例
			 */
			public BottomTabItem build() {
				return new BottomTabItem(this);
			}

		}

	}

	/**
	 * BottomTab中使用的Tab选项实体.
	 */
	public static class TabEntity implements CustomTabEntity {

		/** Tab标题 **/
		private final String mTitle;

		/** 未选中Tab时的图标 **/
		private final int mIconRes;

		/** 选中Tab时的图标 **/
		private final int mSelectedIconRes;

		public TabEntity(String title, int iconRes, int selectedIconRes) {
			mTitle = title;
			mIconRes = iconRes;
			mSelectedIconRes = selectedIconRes;
		}

		@Override
		public String getTabTitle() {
			return mTitle;
		}

		@Override
		public int getTabSelectedIcon() {
			return mSelectedIconRes;
		}

		@Override
		public int getTabUnselectedIcon() {
			return mIconRes;
		}

	}

}
