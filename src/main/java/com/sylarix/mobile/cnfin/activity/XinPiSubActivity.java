/*
 * Shows one of several disclosure sub-screens as a fragment inside a pull-to-refresh scroll view,
 * with a header of five tabs. initToolbar reads the title from the bundle and picks the starting
 * fragment and tag, and initViewsProperty then shows that fragment, so initToolbar must run first.
 * A tab click creates a new fragment, stores it with its tag and calls replaceFragment, which sets
 * the title, highlights the tab and swaps the container. The current fragment is kept in one
 * field, so pull-to-refresh and load-more go to whichever fragment is showing.
 */
package com.sylarix.mobile.cnfin.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.fragment.XinPiGongGaoFragment;
import com.sylarix.mobile.cnfin.fragment.XinPiJianGuanFragment;
import com.sylarix.mobile.cnfin.fragment.XinPiJiaoYiFragment;
import com.sylarix.mobile.cnfin.fragment.XinPiShenChaFragment;
import com.sylarix.mobile.cnfin.fragment.XinPiSubFragment;
import com.sylarix.mobile.cnfin.fragment.XinPiYeWuXinXiFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class XinPiSubActivity extends GXBaseToolbarActivity implements View.OnClickListener {
    /**
     * Bundle key for the screen title; the title also decides which fragment is shown first.
     */
    public static final String TITLE_KEY = "tite";
    private TextView gongGaoTV;
    private TextView ywxxTV;
    private TextView jgxxTV;
    private TextView scxxTV;
    private TextView jygkTV;

    private ImageView gongGaoImg;
    private ImageView ywxxImg;
    private ImageView jgxxImg;
    private ImageView sxxxImg;
    private ImageView jygkImg;

    private LinearLayout gongGaoLinear;
    private LinearLayout ywxxLinear;
    private LinearLayout jgxxLinear;
    private LinearLayout scxxLinear;
    private LinearLayout jygkLinear;

    private String title;

    /**
     * Currently shown fragment; the refresh and load-more callbacks call whatever this holds, so
     * each switch sets it before calling replaceFragment.
     */
    private XinPiSubFragment fragment;
    /**
     * Tag 5 has no tab of its own: it reuses the announcements fragment and that tab's highlight,
     * and a click on that tab while on tag 5 still switches, to tag 0.
     */
    private int fragmentTag;//0表示公司公告页面，1表示业务信息页面，2表示监管信息页面，3表示审查信息页面，4表示交易公开页面，5表示信息披露页面

    private PullToRefreshScrollView mRefreshScrollView;


    /**
     * Set by initLoadingView at the start of initViewsProperty; hideLoadingView needs it to be set
     * already.
     */
    protected View mLoadingView;

    @Override
    public int layoutResID() {
        return R.layout.activity_xinpisub;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        // Keeps the soft keyboard hidden when this window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initLoadingView();
        mRefreshScrollView = (PullToRefreshScrollView) $(R.id.pull_refresh_scrollview);
        gongGaoLinear = (LinearLayout) $(R.id.gongGaoLinear);
        ywxxLinear = (LinearLayout) $(R.id.ywxxLinear);
        jgxxLinear = (LinearLayout) $(R.id.jgxxLinear);
        scxxLinear = (LinearLayout) $(R.id.scxxLinear);
        jygkLinear = (LinearLayout) $(R.id.jygkLinear);

        gongGaoImg = (ImageView) $(R.id.gongGaoImg);
        ywxxImg = (ImageView) $(R.id.ywxxImg);
        jgxxImg = (ImageView) $(R.id.jgxxImg);
        sxxxImg = (ImageView) $(R.id.sxxxImg);
        jygkImg = (ImageView) $(R.id.jygkImg);

        gongGaoTV = (TextView) $(R.id.gongGaoTV);
        ywxxTV = (TextView) $(R.id.ywxxTV);
        jgxxTV = (TextView) $(R.id.jgxxTV);
        scxxTV = (TextView) $(R.id.sxxxTV);
        jygkTV = (TextView) $(R.id.jygkTV);

        gongGaoLinear.setOnClickListener(this);
        ywxxLinear.setOnClickListener(this);
        jgxxLinear.setOnClickListener(this);
        scxxLinear.setOnClickListener(this);
        jygkLinear.setOnClickListener(this);
        // Uses the fragment and tag chosen in initToolbar. The tab views must be looked up first
        // because replaceFragment reads their ids and selects them.
        replaceFragment(fragmentTag, fragment);//fragment替换
        mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down and reaching the bottom are both forwarded to whichever fragment the
                // field holds at that moment.
                fragment.fragmentOnrefresh();

            }
        });
        mRefreshScrollView.setOnLastItemVisibleListener(new PullToRefreshScrollView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                //加载更多
                fragment.onLoadMore();
            }
        });

    }

    public void showLoadingView() {
        if (null != mLoadingView) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    public void initLoadingView() {
        mLoadingView = $(R.id.loading_container);
        // The overlay background is cleared so the content under it stays visible while loading.
        mLoadingView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The title is matched against string resources. A title equal to none of them leaves
        // fragmentTag at 0 and the fragment field unassigned.
        if (mBundle != null && !TextUtils.isEmpty(mBundle.getString(TITLE_KEY))) {
            title = mBundle.getString(TITLE_KEY);
            setTitle(title);
            if (getResources().getString(R.string.xinpi_gongsigonggao).equals(title)) { //公司公告
                fragmentTag = 0;
                fragment = new XinPiGongGaoFragment();
            } else if (getResources().getString(R.string.xinpi_yewuxinxi).equals(title)) {// 业务信息
                fragmentTag = 1;
                fragment = new XinPiYeWuXinXiFragment();
            } else if (getResources().getString(R.string.xinpi_jianguanxinxi).equals(title)) { //监管信息
                fragmentTag = 2;
                fragment = new XinPiJianGuanFragment();
            } else if (getResources().getString(R.string.xinpi_shenchaxinxi).equals(title)) {// 审查信息
                fragmentTag = 3;
                fragment = new XinPiShenChaFragment();
            } else if (getResources().getString(R.string.xinpi_jiaoyigongkai).equals(title)) {// 交易公开
                fragmentTag = 4;
                fragment = new XinPiJiaoYiFragment();
            }else if (getResources().getString(R.string.xinpi_xinxipil).equals(title)) {// 信息披露
                fragmentTag = 5;
                fragment = new XinPiGongGaoFragment();
            }
        }
    }

    /**
     * Ends the scroll view's pull-to-refresh state if it is active; calling it when no refresh is
     * running does nothing.
     */
    public void stopScrollViewRefresh(){
        if (mRefreshScrollView.isRefreshing()) {
            mRefreshScrollView.onRefreshComplete();
        }
    }

    /**
     * Each case sets the tab's title from resources, which replaces the bundle title, highlights
     * the tab by its container id and replaces the subFragment container while adding a back stack
     * entry. A tag outside 0 to 5 changes nothing.
     */
    private void replaceFragment(int tag, Fragment mFragment) {
        switch (tag) {
            case 0: {
                setTitle(R.string.xinpi_gongsigonggao);
                setHeadViewProperty(gongGaoLinear.getId());
                getSupportFragmentManager().beginTransaction().replace(R.id.subFragment, mFragment).addToBackStack("XinPiGongGaoFragment").commit();
                break;
            }
            case 1: {
                setTitle(R.string.xinpi_yewuxinxi);
                setHeadViewProperty(ywxxLinear.getId());
                getSupportFragmentManager().beginTransaction().replace(R.id.subFragment, mFragment).addToBackStack("XinPiYeWuXinXiFragment").commit();
                break;
            }
            case 2: {
                setTitle(R.string.xinpi_jianguanxinxi);
                setHeadViewProperty(jgxxLinear.getId());
                getSupportFragmentManager().beginTransaction().replace(R.id.subFragment, mFragment).addToBackStack("XinPiJianGuanFragment").commit();
                break;
            }
            case 3: {
                setTitle(R.string.xinpi_shenchaxinxi);
                setHeadViewProperty(scxxLinear.getId());
                getSupportFragmentManager().beginTransaction().replace(R.id.subFragment, mFragment).addToBackStack("XinPiShenChaFragment").commit();
                break;
            }
            case 4: {
                setTitle(R.string.xinpi_jiaoyigongkai);
                setHeadViewProperty(jygkLinear.getId());
                getSupportFragmentManager().beginTransaction().replace(R.id.subFragment, mFragment).addToBackStack("XinPiJiaoYiFragment").commit();
                break;
            }
            case 5: {
                setTitle(R.string.xinpi_xinxipil);
                setHeadViewProperty(gongGaoLinear.getId());
                getSupportFragmentManager().beginTransaction().replace(R.id.subFragment, mFragment).addToBackStack("XinPiGongGaoFragment").commit();
                break;
            }
        }
    }

    public void initFragment() {

    }

    @Override
    public void onClick(View v) {
        // A click on the active tab returns early, so its fragment is not recreated; any other tab
        // gets a fresh fragment instance, so no state from an earlier visit is reused.
        switch (v.getId()) {
            case R.id.gongGaoLinear: {
                if (0 == fragmentTag) {
                    return;
                }
                fragment = new XinPiGongGaoFragment();
                fragmentTag = 0;
                replaceFragment(fragmentTag, fragment);
                break;
            }
            case R.id.ywxxLinear: {
                if (1 == fragmentTag) {
                    return;
                }
                fragment = new XinPiYeWuXinXiFragment();
                fragmentTag = 1;
                replaceFragment(fragmentTag, fragment);
                break;
            }
            case R.id.jgxxLinear: {
                if (2 == fragmentTag) {
                    return;
                }
                fragment = new XinPiJianGuanFragment();
                fragmentTag = 2;
                replaceFragment(fragmentTag, fragment);
                break;
            }
            case R.id.scxxLinear: {
                if (3 == fragmentTag) {
                    return;
                }
                fragment = new XinPiShenChaFragment();
                fragmentTag = 3;
                replaceFragment(fragmentTag, fragment);
                break;
            }
            case R.id.jygkLinear: {
                if (4 == fragmentTag) {
                    return;
                }
                fragment = new XinPiJiaoYiFragment();
                fragmentTag = 4;
                replaceFragment(fragmentTag, fragment);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Highlights the text and icon of the tab whose container id is given and clears the other
     * four. Each case sets all ten views, so no tab stays highlighted from an earlier switch, and
     * an unknown id changes nothing.
     */
    private void setHeadViewProperty(int id) {
        switch (id) {
            case R.id.gongGaoLinear: {
                ywxxTV.setSelected(false);
                gongGaoTV.setSelected(true);
                jgxxTV.setSelected(false);
                scxxTV.setSelected(false);
                jygkTV.setSelected(false);

                ywxxImg.setSelected(false);
                gongGaoImg.setSelected(true);
                jgxxImg.setSelected(false);
                sxxxImg.setSelected(false);
                jygkImg.setSelected(false);
                break;
            }
            case R.id.ywxxLinear: {
                ywxxTV.setSelected(true);
                gongGaoTV.setSelected(false);
                jgxxTV.setSelected(false);
                scxxTV.setSelected(false);
                jygkTV.setSelected(false);

                ywxxImg.setSelected(true);
                gongGaoImg.setSelected(false);
                jgxxImg.setSelected(false);
                sxxxImg.setSelected(false);
                jygkImg.setSelected(false);
                break;
            }
            case R.id.jgxxLinear: {
                ywxxTV.setSelected(false);
                gongGaoTV.setSelected(false);
                jgxxTV.setSelected(true);
                scxxTV.setSelected(false);
                jygkTV.setSelected(false);

                ywxxImg.setSelected(false);
                gongGaoImg.setSelected(false);
                jgxxImg.setSelected(true);
                sxxxImg.setSelected(false);
                jygkImg.setSelected(false);
                break;
            }
            case R.id.scxxLinear: {
                ywxxTV.setSelected(false);
                gongGaoTV.setSelected(false);
                jgxxTV.setSelected(false);
                scxxTV.setSelected(true);
                jygkTV.setSelected(false);

                ywxxImg.setSelected(false);
                gongGaoImg.setSelected(false);
                jgxxImg.setSelected(false);
                sxxxImg.setSelected(true);
                jygkImg.setSelected(false);
                break;
            }
            case R.id.jygkLinear: {
                ywxxTV.setSelected(false);
                gongGaoTV.setSelected(false);
                jgxxTV.setSelected(false);
                scxxTV.setSelected(false);
                jygkTV.setSelected(true);

                ywxxImg.setSelected(false);
                gongGaoImg.setSelected(false);
                jgxxImg.setSelected(false);
                sxxxImg.setSelected(false);
                jygkImg.setSelected(true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly, skipping both the default handling and the fragment
        // entries that replaceFragment added to the back stack.
        finish();
    }
}
