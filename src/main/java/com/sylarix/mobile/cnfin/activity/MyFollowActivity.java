/*
 * Shows the user's followed public accounts in a list. The list comes from a request built with
 * the user token, sent at start and again whenever a local broadcast with MYFOLLOW_ADD_OR_DELETE
 * arrives. A successful reply replaces the rows and stores every followed account id through
 * PublicNumIdsUtil. A null reply shows the "no follows" text and clears the list. Tapping a row
 * zeroes its unread count and opens PublicNumHomePageActivity with the account's id, name, avatar
 * and detail. The receiver is registered while views are set up and unregistered in onDestroy.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseListActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.MyFollowAdapter;
import com.sylarix.mobile.cnfin.model.MyFollowItemResult;
import com.sylarix.mobile.cnfin.request.MyFollowRequest;
import com.sylarix.mobile.cnfin.utils.LocalBroadcastUtil;
import com.sylarix.mobile.cnfin.utils.PublicNumIdsUtil;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description: 我的关注
 */
@Deprecated
public class MyFollowActivity extends GXBaseListActivity {

    /**
     * Action string shared with MyFollowRecommendActivity, which sends it after a follow or
     * unfollow succeeds and also listens for it.
     */
    public static final String MYFOLLOW_ADD_OR_DELETE = "myfollow_public_num_change";

    /**
     * Bundle keys read by PublicNumHomePageActivity; the recommend screen fills the same four keys
     * when it opens that page.
     */
    public static final String KEY_USER_IMG = "user_img";
    public static final String KEY_GZH_ID = "gzh_id";
    public static final String KEY_USER_NMAE = "user_name";
    public static final String KEY_DETAIL = "user_detail";
    private MyFollowAdapter mAdapter;
    private TextView noFollowed;//暂时无关注

    @Override
    public int layoutResID() {
        return R.layout.activity_myfollow;
    }

    @Override
    public int titleResId() {
        return R.string.action_follow;
    }

    @Override
    public int menuResID() {
        return R.menu.gxf_add_menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_add) {
            startActivity(MyFollowRecommendActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected List<Request> initRequest() {
        Request request = MyFollowRequest.getMyFollowListRequest(UserAuthUtils.getUserToken(this));
        return Arrays.asList(request);
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        noFollowed = (TextView) $(R.id.noFollowed);
        mAdapter = new MyFollowAdapter(this, mListView);
        // Pull-to-refresh is off, so after the first load this list reloads only through the
        // broadcast receiver.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        setListAdapter(mAdapter);
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MYFOLLOW_ADD_OR_DELETE);
        // The receiver field is assigned when the object is constructed, so it is non-null here;
        // onDestroy must unregister this same instance.
        LocalBroadcastUtil.registerReceiver(this, receiver, intentFilter);
    }

    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        // The unread count is set to 0 and the row redrawn before the page opens, so the row no
        // longer shows an unread count when the user comes back.
        mAdapter.getItem(position).setUnread(0);
        mAdapter.notifyItemChanged(mAdapter.getItem(position));
        Bundle bundle = new Bundle();
        bundle.putString(KEY_GZH_ID, mAdapter.getItem(position).getGzh_id());
        bundle.putString(KEY_USER_NMAE, mAdapter.getItem(position).getName());
        bundle.putString(KEY_USER_IMG, mAdapter.getItem(position).getAvatar_img());
        bundle.putString(KEY_DETAIL,mAdapter.getItem(position).getDetail());
        startActivity(PublicNumHomePageActivity.class, bundle);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        MyFollowItemResult result = (MyFollowItemResult) response.getData();
        if (result != null && result.getResult() != null) {
            noFollowed.setVisibility(View.GONE);
            // Passing true, as the paged screens do for a first page, makes a reload after a
            // broadcast replace the rows instead of appending to them.
            mAdapter.addAll(result.getResult(), true);
            ArrayList<String> list = new ArrayList<>();
            for (MyFollowItemResult.Item item : result.getResult()) {
                list.add(item.getGzh_id());
            }
            // Keeps the shared id store matching the server list; the recommend screen adds and
            // removes single ids in the same store after each follow change.
            PublicNumIdsUtil.setPublicNumIds(list);
        } else {
            // Reached only when the reply data or its item list is null.
            noFollowed.setVisibility(View.VISIBLE);
            mAdapter.clear();
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        ToastUtils.show("网络连接可能出问题了");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        LocalBroadcastUtil.unregisterReceiver(this, receiver);
    }

    /**
     * Re-sends the same list request that initRequest builds, so a follow change made on the
     * recommend screen shows up here without reopening this screen.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MYFOLLOW_ADD_OR_DELETE.equals(intent.getAction())) {
                Request request = MyFollowRequest.getMyFollowListRequest(UserAuthUtils.getUserToken(MyFollowActivity.this));
                sendRequest(request);
            }
        }
    };

}
