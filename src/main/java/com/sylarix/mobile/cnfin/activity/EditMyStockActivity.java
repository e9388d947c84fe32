/*
 * Screen, marked deprecated, for editing the saved stock list in a drag-sort list loaded from
 * DBMyStockUtils. On back, if the adapter reports a change, the items are saved to the database.
 * If the user was logged in at setup, the adapter's sync codes are also sent to the server. A
 * CommonResult reply is logged and followed by a local "com.mystock.addordelete" broadcast.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Intent;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.EditMyStockAdapter;
import com.sylarix.mobile.cnfin.db.DBMyStockUtils;
import com.sylarix.mobile.cnfin.model.CommonResult;
import com.sylarix.mobile.cnfin.request.MyStockRequest;
import com.sylarix.mobile.cnfin.utils.LocalBroadcastUtil;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.mobeta.android.dslv.DragSortListView;

/**
 * 自选股编辑
 */

@Deprecated
public class EditMyStockActivity extends GXBaseToolbarActivity {
    private DragSortListView mListView;
    private EditMyStockAdapter mAdapter;
    /**
     * Read once in initViewsProperty; a login or logout while this screen is open is not seen.
     */
    private boolean isUserLogin = false;


    @Override
    public int titleResId() {
        return R.string.ac_title_edit_mystock;
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_edit_mystock;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        isUserLogin = UserAuthUtils.isUserLogin(this);

        mListView = $(android.R.id.list);
        mAdapter = new EditMyStockAdapter(this, R.layout.edit_mystock_list_item);
        mAdapter.addAll(DBMyStockUtils.getInstance().loadAll());
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mAdapter.clear();
    }

    @Override
    public void onBackPressed() {
        // An unchanged list skips both the database write and the sync request.
        if (mAdapter.isChanged()) {
            saveMyStockBeforeBack();
        }

        super.onBackPressed();
    }

    private void saveMyStockBeforeBack() {
        // 保存到数据库
        DBMyStockUtils.getInstance().saveAll(mAdapter.getItems());

        // 登录后，同步自选股
        if (isUserLogin) {
            String syncCodes = mAdapter.getSyncCodes();
            // An empty code string means there is nothing to sync, so no request is sent.
            if (!StringUtils.isEmpty(syncCodes)) {
                sendRequest(MyStockRequest.sync(UserAuthUtils.user.getAccess_token(), syncCodes));
            }
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);

        Object data = response.getData();
        // Any CommonResult reply is treated as the sync result; the broadcast is sent whatever its
        // errno.
        if (data instanceof CommonResult) { // 自选股同步
            L.d(TAG, "同步结果:" + ((CommonResult) data).getErrstr());
            Intent intent = new Intent();
            intent.setAction("com.mystock.addordelete");
            LocalBroadcastUtil.sendBroadcast(this, intent);
        }

    }
}
