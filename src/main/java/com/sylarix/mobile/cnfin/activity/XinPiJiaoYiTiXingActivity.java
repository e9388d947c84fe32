/*
 * Shows the new-issue trade reminders for one day, grouped into sections. On start the date label
 * is set to today and that day is requested. The date row opens a picker that rewrites the label
 * as yyyy-MM-dd. The query button turns the label's text into a yyyyMMdd parameter and requests
 * again. Each successful response rebuilds the content area as a header plus a grid for each
 * group.
 */
package com.sylarix.mobile.cnfin.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.JiaoYiTiXinAdapter;
import com.sylarix.mobile.cnfin.model.JiaoYiTiXingData;
import com.sylarix.mobile.cnfin.request.JiaoYiTiXingRequest;
import com.sylarix.mobile.cnfin.widget.MyGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * @Purpose 新批交易提醒界面
 */

public class XinPiJiaoYiTiXingActivity extends GXBaseToolbarActivity implements View.OnClickListener {

    private TextView leftDateTV;

    /**
     * Tapping this row opens the date picker; the chosen date is shown in leftDateTV, which is
     * also the source of the query parameter.
     */
    private RelativeLayout leftDateRel;// 选择日期

    /**
     * Null until initLoadingView runs, so the show and hide methods check for null first.
     */
    protected View mLoadingView;

    private Button queryBtn;

    private LinearLayout contentLinear;

    @Override
    public int layoutResID() {
        return R.layout.activity_jiaoyitixing;
    }

    public void hideLoadingView() {
        if (mLoadingView != null)
            mLoadingView.setVisibility(View.GONE);
    }

    public void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void initLoadingView() {
        mLoadingView = $(R.id.loading_container);
    }

    @Override
    protected List<Request> initRequest() {
        // Uses the device's default locale and time zone, so "today" is local time. Writing the
        // label here relies on initViewsProperty having already assigned leftDateTV.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date=sdf.format(new Date());// 系统当前时间
        leftDateTV.setText(date);
        // Splitting "yyyy-MM-dd" on "-" gives year, month and day, which are joined without
        // separators into yyyyMMdd.
        String[] param=date.split("-");
        return Arrays.asList(JiaoYiTiXingRequest.getJiaoYiTiXingRequest(param[0]+param[1]+param[2]));
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        setTitle(R.string.xinpi_jiaoyitixing);
        leftDateTV = (TextView) $(R.id.leftDateTV);
        leftDateRel = (RelativeLayout) $(R.id.leftDateRel);
        contentLinear = (LinearLayout) $(R.id.contentLinear);
        leftDateRel.setOnClickListener(this);
        queryBtn = (Button) $(R.id.queryBtn);
        queryBtn.setOnClickListener(this);
        initLoadingView();
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        hideLoadingView();
    }

    /**
     * Every success response is cast to JiaoYiTiXingData whatever its requestID; a null result
     * keeps the views from the previous query.
     */
    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        hideLoadingView();
        JiaoYiTiXingData result = (JiaoYiTiXingData) response.getData();
        if (result != null && result.getResult() != null) {
            // Clearing first means each query replaces the sections instead of appending to them.
            contentLinear.removeAllViews();
            for (JiaoYiTiXingData.MapItem item : result.getResult()) {
                View headView = View.inflate(this, R.layout.jiaoyitixing_header, null);
                TextView headtitle = (TextView) headView.findViewById(R.id.headTitle);
                if (TextUtils.isEmpty(item.getName())) {
                    headtitle.setText("--");
                } else {
                    headtitle.setText(item.getName());
                }
                View gridviewlayout = View.inflate(this, R.layout.jiaoyitixing_gridview, null);
                MyGridView gridview = (MyGridView) gridviewlayout.findViewById(R.id.gridview);
                // A group with no data gets neither header nor adapter, but its empty grid layout
                // is still added below.
                if (item.getData() == null || item.getData().size() == 0) {
                } else {
                    JiaoYiTiXinAdapter adapter = new JiaoYiTiXinAdapter(this, R.layout.jiaoyitixing_gridview_item, item.getData());
                    // Only SESNAME values reach the adapter; maps without that key add nothing, so
                    // the name list can be shorter than the data list.
                    adapter.addAll(getNameValues(item));
                    gridview.setAdapter(adapter);
                    contentLinear.addView(headView);
                }
                contentLinear.addView(gridviewlayout);
            }
        }
    }

    /**
     * Goes through each map's entries in order and keeps the value of every SESNAME key, cast to
     * String.
     */
    private ArrayList<String> getNameValues(JiaoYiTiXingData.MapItem item){
        ArrayList<String> list = new ArrayList();
        for(Map<String, String> i: item.getData()){
            for (Map.Entry ii:i.entrySet()){
                if ("SESNAME".equals((String)ii.getKey())){
                    list.add((String)ii.getValue());
                }
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftDateRel:
                showDatePickerDialog(this, null, dateSetListener);
                break;
            case R.id.queryBtn:
                showLoadingView();
                // Relies on the label always holding the yyyy-MM-dd form that initRequest and
                // dateSetListener write.
                String[] param=leftDateTV.getText().toString().split("-");
                sendRequest(JiaoYiTiXingRequest.getJiaoYiTiXingRequest(param[0]+param[1]+param[2]));
                break;

        }
    }

    /**
     * Only updates the label; nothing is fetched until the query button is pressed.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthofyear, int dayOfMonth) {
            StringBuffer date = new StringBuffer();
            // DatePicker months are zero-based, hence the +1; addZero turns 3 into "03".
            date.append(year).append("-").append(addZero((monthofyear + 1))).append("-").append(addZero(dayOfMonth));
            leftDateTV.setText(date.toString());
        }
    };

    /**
     * The context must be an Activity, or the cast throws ClassCastException. A child activity's
     * parent hosts the dialog when it has one. A null calendar opens on the current date, and
     * onClick always passes null, so the picker never starts at the date already shown.
     */
    public static void showDatePickerDialog(Context context, Calendar dateCal, DatePickerDialog.OnDateSetListener dateSetListener) {
        if (dateCal == null)
            dateCal = Calendar.getInstance();
        Activity activity = (Activity) context;
        Activity parent = activity.getParent();
        if (parent != null)
            activity = parent;
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, dateSetListener, dateCal.get(Calendar.YEAR), dateCal.get(Calendar.MONTH), dateCal
                .get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Pads single digits to two characters so the label matches yyyy-MM-dd; 12 stays "12".
     */
    protected String addZero(int num) {
        if (num < 10)
            return "0" + num;
        return num + "";
    }
}
