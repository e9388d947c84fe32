package com.sylarix.mobile.cnfin.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.XinPiSubActivity;
import com.sylarix.mobile.cnfin.adapter.XinPiGongGaoAdapter;
import com.sylarix.mobile.cnfin.adapter.XinPiJiaoYiAdapter;
import com.sylarix.mobile.cnfin.request.ServerConstant;
import com.sylarix.mobile.cnfin.request.XinPiGongGaoListRequest;
import com.sylarix.mobile.cnfin.request.XinPiJiaoYiGongKaiRequest;
import com.sylarix.mobile.cnfin.request.XinPiSubRequsest;
import com.sylarix.mobile.cnfin.widget.MyListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 信息披露子页面基类：公告、业务信息、监管信息、审查信息、交易公开。
 * Holds the query form shared by the pages (code, keywords, a date range and, for 交易公开, a
 * single day), builds the list request for the page's currentType, and pages ten rows at a time.
 * The host must be an XinPiSubActivity, whose loading view and pull-to-refresh are stopped after
 * every reply.
 * currentType: 1 公告, 2 业务信息, 3 监管信息, 4 审查信息, 5 交易公开.
 */
public abstract class XinPiSubFragment extends GXBaseRequestFragment {

    public static final int PAGE_SIZE = 10;

    protected RelativeLayout leftDateRel;
    protected RelativeLayout RightDateRel;
    protected RelativeLayout bottomDateRel;
    protected RelativeLayout linShiGongGaoRel;
    protected TextView leftDateTV;
    protected TextView rightDateTV;
    protected TextView bottomDateTV;
    protected TextView linShiGongGaoTV;
    protected Button queryBtn;
    protected EditText securityCodeET;
    protected EditText topKeywordET;
    protected EditText bottomKeywordET;
    protected MyListView mListView;
    protected ExpandableListView expandableListView;
    /**
     * The "loading more" footer of the list.
     */
    protected View v;

    /** 今天，yyyy-MM-dd */
    protected String currentDate;
    /** 查询起始日期，yyyy-MM-dd */
    protected String yesterDayDate;
    /** 交易公开的单日日期，yyyy-MM-dd；为空时用起止日期 */
    protected String bottomDate;
    protected String codeOrShortName;
    protected String topKeyWords;
    protected String bottomKeyWords;
    protected String centreStartDate;
    protected String centreEndDate;

    protected int currentType;
    /**
     * Which date box the picker fills: 1 start, 2 end, 3 the single day.
     */
    protected int dateWhich;
    /**
     * Position chosen in the announcement type list, sent as anntype; 0 means all types.
     */
    protected int gongGaoValue;
    /**
     * True while a list request is on its way.
     */
    protected boolean isLoading;

    protected XinPiGongGaoAdapter adapter;
    protected XinPiJiaoYiAdapter mExpandAdapter;

    /**
     * Whether the request on its way restarts the list from page 1.
     */
    private boolean isRefreshRequest;

    protected DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months are zero-based.
            String date = year + "-" + addZero(monthOfYear + 1) + "-" + addZero(dayOfMonth);
            switch (dateWhich) {
                case 1:
                    leftDateTV.setText(date);
                    centreStartDate = date;
                    break;
                case 2:
                    rightDateTV.setText(date);
                    centreEndDate = date;
                    break;
                case 3:
                    bottomDateTV.setText(date);
                    bottomDate = date;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Looks up the list and adds the footer before the subclass sets its adapter. Pages without
     * mListView (交易公开) add the footer to their own list.
     */
    @Override
    public void initViewsProperty() {
        v = View.inflate(getActivity(), R.layout.base_loading_more_layout, null);
        mListView = $(R.id.mListView);
        if (mListView != null) {
            mListView.addFooterView(v, null, false);
        }
        showFootView(false);
    }

    /**
     * Pull-to-refresh from the host. Subclasses set their currentType and send the first page.
     */
    public void fragmentOnrefresh() {
    }

    /**
     * The host's list reached its end. Subclasses send the next page when there is one.
     */
    public abstract void onLoadMore();

    /**
     * Sends the list request of currentType with the stored query values.
     *
     * @param isRefresh true starts again at page 1 and replaces the rows when the reply arrives;
     *                  false asks for the page after the adapter's current one.
     */
    protected void sendRequest(boolean isRefresh) {
        isRefreshRequest = isRefresh;
        String start = toSeconds(leftDateTV == null ? yesterDayDate : leftDateTV.getText().toString());
        String end = toSeconds(rightDateTV == null ? currentDate : rightDateTV.getText().toString());
        Request request = null;
        switch (currentType) {
            case 1:
                request = XinPiGongGaoListRequest.getXinPiGongGaoListRequest(codeOrShortName, gongGaoValue,
                        start, end, nextPage(adapter == null ? 0 : adapter.getCurPage()), PAGE_SIZE);
                break;
            case 2:
                request = XinPiSubRequsest.getXinPiSubListRequest(codeOrShortName, ServerConstant.XinPiSubDef.YEWUZHOUZHI_KEY,
                        start, end, topKeyWords, nextPage(adapter == null ? 0 : adapter.getCurPage()), PAGE_SIZE);
                break;
            case 3:
                request = XinPiSubRequsest.getXinPiSubListRequest(codeOrShortName, ServerConstant.XinPiSubDef.JIANGUAN_KEY,
                        start, end, topKeyWords, nextPage(adapter == null ? 0 : adapter.getCurPage()), PAGE_SIZE);
                break;
            case 4:
                request = XinPiSubRequsest.getXinPiSubListRequest(codeOrShortName, ServerConstant.XinPiSubDef.SHENCHA_KEY,
                        start, end, bottomKeyWords, nextPage(adapter == null ? 0 : adapter.getCurPage()), PAGE_SIZE);
                break;
            case 5:
                // A chosen single day queries that day only: the server's end bound is inclusive.
                String day = TextUtils.isEmpty(bottomDate) ? "" : toSeconds(bottomDate);
                if (!day.isEmpty()) {
                    start = day;
                    end = day;
                }
                request = XinPiJiaoYiGongKaiRequest.getXinPiJiaoYiGongKaiRequest(start, end, codeOrShortName, topKeyWords,
                        nextPage(mExpandAdapter == null ? 0 : mExpandAdapter.getCurPage()), PAGE_SIZE);
                break;
            default:
                break;
        }
        if (request == null) {
            isLoading = false;
            return;
        }
        isLoading = true;
        sendRequest(request);
    }

    private int nextPage(int curPage) {
        return isRefreshRequest ? 1 : curPage + 1;
    }

    /**
     * Local midnight of a yyyy-MM-dd date in Unix seconds, as text: "2024-01-02" in UTC+8 gives
     * "1704124800". Text after the date is ignored; text that is not a date gives "".
     */
    private static String toSeconds(String date) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Every reply ends the loading state; a page-1 reply first empties the list so the subclass
     * adds its rows to an empty adapter.
     */
    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        if (isRefreshRequest) {
            if (adapter != null) {
                adapter.clear();
            }
            if (mExpandAdapter != null) {
                // The base adapter's clear() only empties the groups' children, so the refreshed
                // answer gets a new adapter (the trades fragment builds one while this is null).
                mExpandAdapter = null;
                expandableListView.setAdapter((ExpandableListAdapter) null);
            }
            isRefreshRequest = false;
        }
        onLoadEnd();
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        onLoadEnd();
    }

    private void onLoadEnd() {
        isLoading = false;
        if (getActivity() instanceof XinPiSubActivity) {
            XinPiSubActivity activity = (XinPiSubActivity) getActivity();
            activity.hideLoadingView();
            activity.stopScrollViewRefresh();
        }
    }

    /**
     * Shows the "loading more" footer while further pages remain.
     */
    protected void showFootView(boolean hasMore) {
        if (v != null) {
            v.findViewById(R.id.loading_more_container).setVisibility(hasMore ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Keeps the start and end of the query range; the date boxes change them later.
     */
    protected void getDateValues(String startDate, String endDate) {
        centreStartDate = startDate;
        centreEndDate = endDate;
    }

    /**
     * Opens a date picker set to date (yyyy-MM-dd), or to today when date is null or unreadable.
     */
    protected void showDatePickerDialog(Activity activity, String date, DatePickerDialog.OnDateSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            try {
                Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
                calendar.setTime(d);
            } catch (ParseException e) {
                // stays today
            }
        }
        new DatePickerDialog(activity, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Two digits: 5 gives "05", 12 gives "12".
     */
    protected String addZero(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Sets listView's height to that of all its rows, so it shows them all inside a scroll view.
     */
    protected void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View item = listAdapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
