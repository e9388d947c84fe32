/*
 * Adds a day-range selector and a search menu action to the sortable list base. The chosen range
 * is kept in mDayn for subclasses to send with their requests. Changing it resets the sort to
 * "amount_d" descending, clears the rows and reloads from the first page.
 */
package com.sylarix.mobile.cnfin.activity;

import android.view.MenuItem;

import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.cnfin.R;

public abstract class ZjlxBaseStockListActivity extends ZjlxBaseListActivity {

    protected String           mDayn;
    protected SegmentLayout    mSegmentLayout;

    @Override
    protected void initStartIntent() {
        super.initStartIntent();

        // Read after the base extras; the selector listener compares each new choice against this
        // value.
        mDayn = mBundle.getString("dayn");
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // Opens SearchActivity with the extra "zjlx" set to 1.
            startActivity(SearchActivity.class, BundleUtils.forPair("zjlx", 1));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        initSegmentLayout();
    }

    private void initSegmentLayout() {
        mSegmentLayout = ((SegmentLayout) $(R.id.zjlx_list_segment));
        mSegmentLayout.setItems(new String[]{"今 日", "3 日", "5 日", "10 日"});
        mSegmentLayout.setOnSegmentIndexChangeListener(new SegmentLayout.OnSegmentIndexChangeListener() {
            @Override
            public void onSegmentIndexChange(int segmentIndex) {
                L.d(TAG, "segmentIndex:" + segmentIndex);
                String dayn;
                // Maps the segment index to a day count: 0 gives "1", 1 gives "3", 2 gives "5", 3
                // gives "10", and any other index falls back to "1".
                switch (segmentIndex) {
                    case 1:
                        dayn = "3";
                        break;
                    case 2:
                        dayn = "5";
                        break;
                    case 3:
                        dayn = "10";
                        break;
                    default:
                        dayn = "1";
                        break;
                }

                //更新个股接口
                if (!mDayn.equalsIgnoreCase(dayn)) {
                    // Only a changed range reloads. The adapter's horizontal offset goes back to 0
                    // along with its rows, and the header arrow moves to "amount_d" before the
                    // request.
                    if (mAdapter != null) {
                        mAdapter.clear();
                        mAdapter.setScrollX(0);
                    }
                    mDayn = dayn;
                    mSort = "amount_d";
                    mOrder = "desc";

                    updateOrderTvs(mSort, mOrder);
                    onSortOrderChange(mSort, mOrder);
                }
            }
        });

        mSegmentLayout.setCurrentIndex(0);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_zjlx_stock_list;
    }

    @Override
    public int menuResID() {
        return R.menu.gxf_base_menu;
    }

}
