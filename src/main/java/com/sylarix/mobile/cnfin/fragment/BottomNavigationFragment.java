/*
 * Drives the bottom bar of a stock detail screen for the Stock passed through newInstance, with
 * four tappable areas: an index ticker, share, trade and add or remove from the watchlist. The
 * ticker shows one index at a time. onSwitchIndex puts that index's code in the name view's tag
 * and requests its detail. onRequestSuccess feeds the reply to updateIndexTvs, which also pushes
 * it to the chart popup while the popup is open. The popup listener switches the index through the
 * same path and clears the popup state on dismiss. onResume re-reads watchlist membership from the
 * local database and, for a logged-in user with no stored broker id, fetches broker info that
 * onTradeAction later uses to pick a trading screen.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.Stock;
import com.sylarix.mobile.cnfin.activity.GXBaseXiangQingActivity;
import com.sylarix.mobile.cnfin.activity.MeActivity;
import com.sylarix.mobile.cnfin.activity.QuanShangJiaoyiActivity;
import com.sylarix.mobile.cnfin.activity.ShiPanJiaoYiActivity;
import com.sylarix.mobile.cnfin.db.DBMyStockUtils;
import com.sylarix.mobile.cnfin.model.ChartsDetail;
import com.sylarix.mobile.cnfin.model.CommonMapResult;
import com.sylarix.mobile.cnfin.request.ChartsRequest;
import com.sylarix.mobile.cnfin.request.MyQuanShangRequest;
import com.sylarix.mobile.cnfin.request.MyStockRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.ColorUtils;
import com.sylarix.mobile.cnfin.utils.QS_JYAndKHUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.sylarix.mobile.cnfin.utils.XiangQingCompat;

public class BottomNavigationFragment extends GXBaseRequestFragment {
    /**
     * Argument key under which newInstance stores the Stock and initViewsProperty reads it back.
     */
    private static final String K_STOCK = "Stock";

    private Stock mStock;
    /**
     * mIsMyStock mirrors the local watchlist and decides whether the stock button adds or removes;
     * mIsIndex is true when the shown code is itself an index, which hides the ticker.
     */
    private boolean mIsMyStock, mIsIndex;
    private View mIndexll, mSharell, mTradell, mStockll;
    private ImageView mIndexStateIv, mSelfStockIv;
    private TextView mIndexNameTv, mIndexLastTv, mSelfStockTv;

    /**
     * Latest detail for the ticker's index, handed to a newly opened popup; it is reset to null
     * when the popup closes, so a popup opened later gets null until the next reply arrives.
     */
    private ChartsDetail mChartsDetail;
    /**
     * Non-null only while the chart popup is showing; updateIndexTvs uses it to forward fresh
     * replies.
     */
    private PopChartDialogFragment mChartDialogFragment;

    public static BottomNavigationFragment newInstance(Stock stock) {
        Bundle args = BundleUtils.forPair(K_STOCK, stock);
        BottomNavigationFragment fragment = new BottomNavigationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_bottom_navigation;
    }

    @Override
    public void initViewsProperty() {
        // Relies on creation through newInstance, since a missing Stock would make the getCode
        // call below throw.
        mStock = (Stock) mBundle.getSerializable(K_STOCK);
        mIsIndex = XiangQingCompat.isZhiShu(mStock.getCode());
        mIndexll = $(R.id.navigation_index_ll);
        mSharell = $(R.id.navigation_share_ll);
        mTradell = $(R.id.navigation_trade_ll);

        mStockll = $(R.id.navigation_stock_ll);
        mIndexStateIv = $(R.id.navigation_index_state_iv);
        mIndexNameTv = $(R.id.navigation_index_name_tv);
        mIndexLastTv = $(R.id.navigation_index_last_tv);

        mSelfStockIv = $(R.id.navigation_stock_iv);
        mSelfStockTv = $(R.id.navigation_stock_tv);

        mIndexll.setOnClickListener(mOnClickListener);
        mSharell.setOnClickListener(mOnClickListener);
        mTradell.setOnClickListener(mOnClickListener);
        mStockll.setOnClickListener(mOnClickListener);

        // An index screen gets no separate ticker; otherwise the ticker starts on the fixed
        // default index name and code.
        if (mIsIndex) {
            mIndexll.setVisibility(View.GONE);
        } else {
            onSwitchIndex("上证指数", "000001.sh");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mStock != null) {
            // Re-read on each resume so watchlist changes made on other screens show in the
            // button.
            updateIsMyStock(DBMyStockUtils.getInstance().has(mStock.getCode()));
        }
        // Fetches broker info only when the user is logged in and no broker id is stored yet; the
        // reply is saved in onRequestSuccess.
        if (UserAuthUtils.isUserLogin(getActivity()) && TextUtils.isEmpty(QS_JYAndKHUtils.getQS_ID(getActivity())))
            sendRequest(MyQuanShangRequest.getMyQuanShang());
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        Object object = response.getData();
        if (requestID == RequestID.CHARTS_DETAIL) {
            // Replies of any other type are ignored, leaving the ticker at its placeholder.
            if (object instanceof ChartsDetail)
                updateIndexTvs((ChartsDetail) object);
        } else if (requestID == RequestID.MY_QS) {
            // On success the seven broker fields are copied from the result map; on failure or a
            // null result, all seven are stored as empty strings.
            CommonMapResult commonMapResult = (CommonMapResult) response.getData();
            if (commonMapResult != null && commonMapResult.isSuccess())
                QS_JYAndKHUtils.setQSValue(getActivity(), commonMapResult.getResult().get("broker_name"), commonMapResult.getResult().get("icon_big"), commonMapResult.getResult().get("broker_id"), commonMapResult.getResult().get("open_type"), commonMapResult.getResult().get("description"), commonMapResult.getResult().get("scheme_url"), commonMapResult.getResult().get("open_addr"));
            else
                QS_JYAndKHUtils.setQSValue(getActivity(), "", "", "", "", "", "", "");
        }
    }

    /**
     * Keeps the ticker and popup in step: closing clears the selected icon and both cached
     * references, and a pick inside the popup switches the ticker.
     */
    private PopChartDialogFragment.PopChartDialogListener mChartDialogListener =
            new PopChartDialogFragment.PopChartDialogListener() {
                @Override
                public void onDismiss() {
                    mIndexStateIv.setSelected(false);
                    mChartsDetail = null;
                    mChartDialogFragment = null;
                }

                @Override
                public void onSwitchIndex(String name, String code) {
                    BottomNavigationFragment.this.onSwitchIndex(name, code);
                }
            };

    /**
     * Shows the placeholder and a neutral color until the reply arrives; the code stored in the
     * tag is what updateIndexTvs later matches replies against.
     */
    public void onSwitchIndex(String name, String code) {
        mIndexNameTv.setText(name);
        mIndexNameTv.setTag(code);
        mIndexLastTv.setText("--");
        mIndexLastTv.setTextColor(ColorUtils.getColor(0.0));
        sendRequest(ChartsRequest.getDetail(code, true));
    }

    /**
     * The popup gets the current code and whatever detail is cached, which can be null if no reply
     * has come since the last dismiss; later replies reach it through updateIndexTvs.
     */
    private void onIndexAction() {
        mIndexStateIv.setSelected(true);
        mChartDialogFragment = PopChartDialogFragment.newInstance(String.valueOf(mIndexNameTv.getTag()),
                mChartsDetail);
        mChartDialogFragment.setPopChartDialogListener(mChartDialogListener);
        mChartDialogFragment.show(getChildFragmentManager(), "PopChartDialog");
    }

    private void updateIndexTvs(ChartsDetail detail) {
        // Drops stale replies: after switching from index A to B, a late reply for A no longer
        // matches tag B and is ignored.
        if (!mIndexNameTv.getTag().equals(detail.getCode()))
            return;
        this.mChartsDetail = detail;
        mIndexLastTv.setText(mChartsDetail.getLast());
        // Color comes from comparing getLast with getPc.
        mIndexLastTv.setTextColor(ColorUtils.getColor(mChartsDetail.getLast(), mChartsDetail.getPc()));
        if (mChartDialogFragment != null)
            mChartDialogFragment.updateIndexTvs(mChartsDetail);
    }

    private void onTradeAction() {
        //已登录：有券商跳券商交易，否则实盘交易；未登录先去登录
        if (UserAuthUtils.isUserLogin(getActivity())) {
            // A non-empty stored broker id, saved from the broker request, picks the broker
            // trading screen; otherwise the other trading screen opens.
            if (!TextUtils.isEmpty(QS_JYAndKHUtils.getQS_ID(getActivity()))) {
                startActivity(QuanShangJiaoyiActivity.class);
            } else {
                startActivity(ShiPanJiaoYiActivity.class);
            }

        } else {
            // Not logged in: opens MeActivity with need_finish set to true.
            MeActivity.startMe(BundleUtils.forPair("need_finish", true),
                    (GXBaseActivity) getActivity());
        }
    }

    private void onStockAction() {
        // The local database is changed first. Only when it reports success does the button flip,
        // a toast show and, for a logged-in user, the change get sent to the server. A failed save
        // or delete leaves everything as it was.
        boolean isAdd = !mIsMyStock;
        if (isAdd ? DBMyStockUtils.getInstance().saveStock(mStock)
                : DBMyStockUtils.getInstance().delStock(mStock.getCode())) {
            updateIsMyStock(isAdd);
            ToastUtils.show(getString(isAdd ? R.string.add_mystock_success : R.string.del_mystock_success));
            if (UserAuthUtils.isUserLogin(getActivity())) {
                if (isAdd)
                    sendRequest(MyStockRequest.add(UserAuthUtils.user.getAccess_token(), mStock));
                else
                    sendRequest(MyStockRequest.del(UserAuthUtils.user.getAccess_token(), mStock));
            }
        }
    }

    private void updateIsMyStock(boolean isMyStock) {
        // Single place that keeps the flag, icon and label consistent with each other.
        this.mIsMyStock = isMyStock;
        if (isMyStock) {
            mSelfStockIv.setImageResource(R.drawable.navigation_del_stock);
            mSelfStockTv.setText("删自选");
        } else {
            mSelfStockIv.setImageResource(R.drawable.navigation_add_stock);
            mSelfStockTv.setText("加自选");
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.navigation_index_ll:
                    onIndexAction();
                    break;
                case R.id.navigation_share_ll:
                    //分享
                    ((GXBaseXiangQingActivity) getActivity()).onShareAction();
                    break;
                case R.id.navigation_trade_ll:
                    onTradeAction();
                    break;
                case R.id.navigation_stock_ll:
                    onStockAction();
                    break;
            }
        }
    };

}
