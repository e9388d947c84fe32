/*
 * Tabbed screen with two research-report pages, stock and industry, given to the base pager as
 * fragment classes. The tab bar and the pager views are bound in initPageView. When a tab past the
 * first is selected, the fragment one position back is checked, and if it is the stock fragment
 * its dismissKeybord method is called.
 */
package com.sylarix.mobile.cnfin.activity;

import androidx.viewpager.widget.ViewPager;

import com.sylarix.mobile.base.adapter.GXBaseFragmentPagerAdapter;
import com.sylarix.mobile.base.app.GXBaseViewPagerActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.fragment.YanJiuBaoGaoGeGuFragment;
import com.sylarix.mobile.cnfin.fragment.YanJiuBaoGaoHangYeFragment;
import com.rey.material.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class YanJiuBaoGaoActivity extends GXBaseViewPagerActivity {

    @Override
    public List<GXBaseFragmentPagerAdapter.PagerProvider> buildPagers() {
        // List order fixes the tab positions, 0 for stock and 1 for industry, and onPageSelected
        // depends on that order.
        List<GXBaseFragmentPagerAdapter.PagerProvider> pages = new ArrayList<GXBaseFragmentPagerAdapter.PagerProvider>(2);
        pages.add(new GXBaseFragmentPagerAdapter.PagerProvider("个股研究", YanJiuBaoGaoGeGuFragment.class));
        pages.add(new GXBaseFragmentPagerAdapter.PagerProvider("行业研究", YanJiuBaoGaoHangYeFragment.class));
        return pages;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
    }

    @Override
    protected void onPageSelected(int position) {
        super.onPageSelected(position);

        // Selecting tab 1 looks at tab 0, the stock fragment, and dismisses its keyboard;
        // selecting tab 0 checks nothing.
        if (position - 1 >= 0) {
            if (baseFragmentPagerAdapter.getItem(position - 1) instanceof YanJiuBaoGaoGeGuFragment) {
                ((YanJiuBaoGaoGeGuFragment) baseFragmentPagerAdapter.getItem(position - 1)).dismissKeybord();
            }
        }
    }

    @Override
    protected void initPageView() {
        mTabs = (TabPageIndicator) $(R.id.tab_layout);
        mViewPager = (ViewPager) $(R.id.view_pager);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_yanjiubaogao;
    }

    @Override
    public int titleResId() {
        return R.string.jhxg_yjbg;
    }
}
