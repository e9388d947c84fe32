/*
 * Shows one indicator's detail, either its latest day or a chosen history day, in a fragment that
 * receives the arguments passed to openClass. openClass refuses to open the screen for indicators
 * whose free_status is set and not "1". The toolbar's add item saves the indicator to the user's
 * list through both XGUtil and DBMyXGDao. That item is hidden whenever XGUtil already reports the
 * kind.
 */
package com.sylarix.mobile.cnfin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.db.DBMyXGDao;
import com.sylarix.mobile.cnfin.fragment.XGDetailHistoryDayFragment;
import com.sylarix.mobile.cnfin.fragment.XGDetailStickyLatestDayFragment;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.sylarix.mobile.cnfin.utils.XGUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 指标详情页面
 */
public class XGDetailActivity extends GXBaseToolbarActivity {

    public static final String KEY_IS_LATEST = "isLatest";
    protected View mLoadingView;

    public static void openClass(GXBaseActivity activity, String free_status, String kind_name, String kind, String type,
                                 String bangdan, String update_point, String tradedate, String counts, String historyDate,
                                 boolean isLatest) {
        // A null or empty free_status counts as free, like "1". Any other value only shows a
        // toast, asking to log in when no user is logged in and to upgrade otherwise, and no
        // screen opens.
        if (!TextUtils.isEmpty(free_status) && !"1".equals(free_status)) {
            if (!UserAuthUtils.isUserLogin(activity)) {
                ToastUtils.show("请先登录");
            } else {
                ToastUtils.show("请升级新版本");
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("1", free_status);
        bundle.putString("kind_name", kind_name);
        bundle.putString("kind", kind);
        bundle.putString("type", type);
        bundle.putString("bangdan", bangdan);
        bundle.putString("update_point", update_point);
        bundle.putString("tradedate", tradedate);
        bundle.putString("counts", counts);

        // "day" carries the history date chosen in the date list and reaches the fragment with the
        // rest of the bundle.
        bundle.putString("day", historyDate);
        bundle.putBoolean(KEY_IS_LATEST, isLatest);
        activity.startActivity(XGDetailActivity.class, bundle);
    }


    @Override
    public int layoutResID() {
        return R.layout.activity_xg_detail;
    }

    @Override
    public int menuResID() {
        return R.menu.gxf_add_menu;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);
        MenuItem addMenuItem = menu.findItem(R.id.action_add);
        if (addMenuItem != null) {
            // Re-evaluated each time the menu is prepared, so the item disappears after the add
            // below invalidates the menu.
            addMenuItem.setVisible(!XGUtil.isExist(mBundle.getString("kind")));
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add && mBundle != null) {
            Map<String, String> xgItem = new HashMap<>();
            xgItem.put("kind", mBundle.getString("kind"));
            xgItem.put("bangdan", mBundle.getString("bangdan"));
            xgItem.put("kind_name", mBundle.getString("kind_name"));
            xgItem.put("type", mBundle.getString("type"));
            // The list entry stores update_point under the key "update_at".
            xgItem.put("update_at", mBundle.getString("update_point"));
            XGUtil.addXGData(xgItem, true);
            new DBMyXGDao(this).saveXGData(xgItem);
            // Forces onPrepareOptionsMenu to run again so the add item is hidden now that the kind
            // exists.
            supportInvalidateOptionsMenu();
            ToastUtils.show(getString(R.string.add_srdz));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both toggles do nothing until initLoadingView has set mLoadingView.
     */
    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void initLoadingView() {
        mLoadingView = $(R.id.loading_container);
        // A fully transparent background, so the loading overlay does not cover the fragment
        // behind it.
        mLoadingView.setBackgroundColor(0x00000000);
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        setTitle(mBundle.getString("kind_name"));
        initLoadingView();
        hideLoadingView();
        Fragment detailFragment = null;
        // KEY_IS_LATEST picks the sticky latest-day fragment; the date list passes false and gets
        // the history-day fragment.
        if (mBundle.getBoolean(KEY_IS_LATEST)) {
            detailFragment = new XGDetailStickyLatestDayFragment();
        } else {
            detailFragment = new XGDetailHistoryDayFragment();
        }

        // The activity's whole bundle becomes the fragment's arguments, including KEY_IS_LATEST.
        detailFragment.setArguments(mBundle);
        getSupportFragmentManager().beginTransaction().add(R.id.contentFram, detailFragment).commit();
    }
}
