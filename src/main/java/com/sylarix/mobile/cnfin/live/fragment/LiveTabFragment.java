/*
 * Tab host with one LiveListFragment page for each entry in TAB_ITEMS, each filtered by its own
 * type value. It passes refresh requests on to the visible page.
 */
package com.sylarix.mobile.cnfin.live.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sylarix.mobile.base.adapter.GXBaseFragmentPagerAdapter;
import com.sylarix.mobile.base.app.GXBaseTabFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.cnfin.R;

import java.util.ArrayList;
import java.util.List;

public class LiveTabFragment extends GXBaseTabFragment implements RefreshInterface {

    /**
     * Each row holds a tab label and the "zbtype" value its page receives; row order is tab order.
     */
    static final String[][] TAB_ITEMS = {{"全部", ""}, {"会议", "3"}, {"活动", "2"}, {"专题", "1"}};

    @Override
    public List<GXBaseFragmentPagerAdapter.PagerProvider> buildPagers() {
        List<GXBaseFragmentPagerAdapter.PagerProvider> pagers = new ArrayList<>();
        for (String[] date : TAB_ITEMS) {
            Bundle args = BundleUtils.forPair("zbtype", date[1]);
            pagers.add(new GXBaseFragmentPagerAdapter.PagerProvider(date[0], LiveListFragment.class, args));
        }
        return pagers;
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_live_tab;
    }

    @Override
    public void onRefresh() {
        Fragment fragment = getCurrentFragment();
        // Only the visible page refreshes, and a page that does not implement RefreshInterface is
        // skipped.
        if (fragment instanceof RefreshInterface) {
            ((RefreshInterface) fragment).onRefresh();
        }
    }
}
