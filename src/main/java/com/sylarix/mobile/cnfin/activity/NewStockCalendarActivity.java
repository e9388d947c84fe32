/*
 * Hosts three IPO fragments behind a segment control and opens on the first one. The start intent
 * carries a rule string. The extra menu is inflated only when that string is a network URL, and
 * only then does its subscribe-rule item open the URL in NewStockSubscribeRuleActivity, titled
 * with the menu item's text. menuResID reads the field that initStartIntent fills from the intent.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.webkit.URLUtil;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.fragment.IpoAfterFragment;
import com.sylarix.mobile.cnfin.fragment.IpoFragment;
import com.sylarix.mobile.cnfin.fragment.IpoUpcomingFragment;
import com.sylarix.mobile.cnfin.fragment.SegmentControl;

public class NewStockCalendarActivity extends GXBaseToolbarActivity {

    @Override
    public int titleResId() {
        return R.string.ac_title_newstock_calendar;
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_newstock_calendar;
    }

    private static final String K_IPO_RULE = "IpoRule";

    public static void start(Context context, String IpoRule) {
        Intent intent = new Intent(context, NewStockCalendarActivity.class);
        intent.putExtras(BundleUtils.forPair(K_IPO_RULE, IpoRule));
        context.startActivity(intent);
    }

    private String mIpoRule;

    @Override
    protected void initStartIntent() {
        super.initStartIntent();
        // The extras come from start. The value is null if the caller passed null, and the URL
        // checks below then reject it.
        mIpoRule = getIntent().getExtras().getString(K_IPO_RULE);
    }

    @Override
    public int menuResID() {
        // URLUtil.isNetworkUrl accepts only http and https URLs. Null, empty, or any other string
        // falls back to the base menu.
        return URLUtil.isNetworkUrl(mIpoRule) ? R.menu.new_stock_calendar : super.menuResID();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The URL is checked again so the item does nothing unless the rule is a network URL.
        if (id == R.id.action_subscribe_rule && URLUtil.isNetworkUrl(mIpoRule)) {
            NewStockSubscribeRuleActivity.start(this, item.getTitle().toString(), mIpoRule);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private SegmentControl mSegmentControl;

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        mSegmentControl = new SegmentControl((SegmentLayout) $(R.id.segment_layout));
        mSegmentControl.addSegment(IpoFragment.class, null);
        mSegmentControl.addSegment(IpoUpcomingFragment.class, null);
        mSegmentControl.addSegment(IpoAfterFragment.class, null);
        // The segments are indexed 0 to 2 in the order they are added. setUp binds them to the
        // fragment container, and index 0 shows IpoFragment first.
        mSegmentControl.setUp(this, getSupportFragmentManager(), R.id.fragment_container);
        mSegmentControl.setCurrentIndex(0);
    }

}
