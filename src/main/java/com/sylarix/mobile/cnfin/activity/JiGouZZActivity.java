/*
 * Lists the stocks traded by institutions for one 龙虎榜 day, sortable by column. The first request
 * carries empty sort and order. The first successful reply builds the header cells and the adapter
 * from its sections. A tap on a header cell updates mSort and mOrder and sends a new request,
 * whose reply only replaces the rows. A row tap opens LHBGeGuDetailActivity with the row's SNAME
 * and SCODE and the page's date.
 */
package com.sylarix.mobile.cnfin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.XHListView;
import com.sylarix.mobile.base.widget.XHScrollView;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.JiGouZZListAdapter;
import com.sylarix.mobile.cnfin.model.LongHuBangJiGouResult;
import com.sylarix.mobile.cnfin.request.LongHuBangRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.ColorUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 龙虎榜机构追踪：stocks traded by institutions on the 龙虎榜 day "date" (extras "date" and
 * "range_date", the latter shown as the period). Columns come from the reply's sections; tapping a
 * column header sorts by it, descending first. Tapping a row opens the stock's 龙虎榜 detail.
 */
public class JiGouZZActivity extends GXBaseToolbarActivity {

    /**
     * setupHeaderView adds the header cells to it, and it is also handed to the adapter through
     * setHeaderScroll.
     */
    private XHScrollView mHeaderScroll;
    private XHListView mListView;
    /**
     * Stays null until the first successful reply; the row click listener returns early while it
     * is null.
     */
    private JiGouZZListAdapter mAdapter;
    private View mLoadingView;

    private String mDate;
    /**
     * Both stay empty for the first request and are set by the first header tap. For example, with
     * mSort "" a tap on column k gives desc, a second tap on k gives asc, and a third gives desc
     * again.
     */
    private String mSort = "";
    private String mOrder = "";

    @Override
    public int layoutResID() {
        return R.layout.activity_jigou_zz;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle("机构追踪");
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        // A missing bundle or a missing extra both give "", and that value is sent as the date.
        mDate = mBundle == null ? "" : mBundle.getString("date", "");
        TextView dateTv = $(R.id.jigou_date_tv);
        dateTv.setText(mBundle == null ? "" : mBundle.getString("range_date", ""));

        mLoadingView = $(R.id.loading_container);
        mHeaderScroll = $(R.id.jigou_header_scroll);
        mListView = $(android.R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter == null) {
                    return;
                }
                Map<String, String> item = mAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("title", MapUtils.getString(item, "SNAME"));
                bundle.putString("code", MapUtils.getString(item, "SCODE"));
                // The detail page is opened for the same day as this list.
                bundle.putString("date", mDate);
                startActivity(LHBGeGuDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected List<Request> initRequest() {
        return Arrays.asList(LongHuBangRequest.getJiGouList(mDate, mSort, mOrder));
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // Replies with other ids are ignored completely, including the loading view.
        if (requestID != RequestID.XG_JGZZ_LIST) {
            return;
        }
        mLoadingView.setVisibility(View.GONE);
        LongHuBangJiGouResult result = (LongHuBangJiGouResult) response.getData();
        if (result == null || !result.isSuccess() || result.result == null) {
            // The server's errstr is shown when there is one, otherwise "暂无数据". The adapter is not
            // touched, so rows from an earlier sort stay on screen.
            ToastUtils.show(result == null || TextUtils.isEmpty(result.getErrstr()) ? "暂无数据" : result.getErrstr());
            return;
        }
        // The columns are built from the first reply; sorted replies reuse them.
        if (mAdapter == null) {
            List<LongHuBangJiGouResult.Result.SectionItem> sections = result.result.section;
            // This same widths array is passed to the adapter below.
            int[] widths = setupHeaderView(sections);
            mAdapter = new JiGouZZListAdapter(this);
            mAdapter.setSections(sections);
            mAdapter.setColumnsWidth(widths);
            mAdapter.setHeaderScroll(mHeaderScroll);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.addAll(result.result.data, true);
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Unlike onRequestSuccess, this handler does not check the request id, so any failure
        // hides the loading view and shows the toast.
        mLoadingView.setVisibility(View.GONE);
        ToastUtils.show("网络连接失败");
    }

    /**
     * Section 0 is the fixed name and code column; every later section gets a tappable header cell
     * a third of the remaining width wide.
     */
    private int[] setupHeaderView(List<LongHuBangJiGouResult.Result.SectionItem> sections) {
        // sections must not be empty, since an empty list makes widths length 0 and widths[0]
        // throws ArrayIndexOutOfBoundsException.
        int size = sections.size();
        int[] widths = new int[size];
        // With a 1080 px screen and a dp2px(20) of 40, this is (810 - 40) / 3 = 256 px, rounded
        // down by integer division.
        int cellWidth = (UIUtils.getScreenWidth() * 3 / 4 - (int) UIUtils.dp2px(20)) / 3;
        Arrays.fill(widths, cellWidth);
        // On that screen the first column is 270 px wide, so three more sections fill 1038 px.
        // More than three sections make the header wider than the screen.
        widths[0] = UIUtils.getScreenWidth() / 4;

        // Starts at 1 because section 0 gets a width but no header cell.
        for (int i = 1; i < size; i++) {
            final LongHuBangJiGouResult.Result.SectionItem item = sections.get(i);
            TextView cell = new TextView(this);
            cell.setText(item.name);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(ColorUtils.COLOR_UNCHANGE);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same column again flips the order; a new column starts descending.
                    mOrder = item.key.equals(mSort) && "desc".equals(mOrder) ? "asc" : "desc";
                    mSort = item.key;
                    // mSort and mOrder change before the reply comes back, so after a failed
                    // request the next tap still toggles from the new values.
                    sendRequest(LongHuBangRequest.getJiGouList(mDate, mSort, mOrder));
                }
            });
            // A new TextView has no layout params until it is added, so the width is written only
            // after addChildView.
            mHeaderScroll.addChildView(cell);
            cell.getLayoutParams().width = widths[i];
        }
        return widths;
    }
}
