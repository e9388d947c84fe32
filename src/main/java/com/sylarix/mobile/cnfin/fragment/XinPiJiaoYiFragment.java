/*
 * Loads paged data from XinPiJiaoYiGongKaiRequest into an ExpandableListView, with a default range
 * from yesterday to today. initViewsProperty binds the left and right date labels, the keyword and
 * code inputs, and a third, bottom date selector. initRequest builds the first request, and query,
 * refresh and load more go through sendRequest with currentType 5. The adapter is only created by
 * the first non-empty successful response, so a null adapter also means nothing has loaded yet.
 * Later pages are appended to it, and every group is expanded.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.XinPiSubActivity;
import com.sylarix.mobile.cnfin.adapter.XinPiJiaoYiAdapter;
import com.sylarix.mobile.cnfin.model.XinPiJiaoYiGongKaiData;
import com.sylarix.mobile.cnfin.request.XinPiJiaoYiGongKaiRequest;
import com.sylarix.mobile.cnfin.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class XinPiJiaoYiFragment extends XinPiSubFragment implements View.OnClickListener {

    public static final int LIMIT = 10;
    @Override
    protected List<Request> initRequest() {
        ((XinPiSubActivity) getActivity()).showLoadingView();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = dateFormat.format(new Date());
        Calendar cal = Calendar.getInstance();
        // Going back one day makes the default window span yesterday through today.
        cal.add(Calendar.DATE, -1);
        yesterDayDate = dateFormat.format(cal.getTime());
        leftDateTV.setText(yesterDayDate);
        rightDateTV.setText(currentDate);

        try {
            // The dates are parsed without a time part and sent as epoch seconds in strings,
            // together with two empty strings and the literal arguments 1 and 10.
            Request requestXinPi = XinPiJiaoYiGongKaiRequest.getXinPiJiaoYiGongKaiRequest("" + dateFormat.parse(yesterDayDate).getTime() / 1000, "" + dateFormat.parse(currentDate).getTime() / 1000,
                    "", "", 1, 10);
            List<Request> requests = new ArrayList<>(1);
            requests.add(requestXinPi);
            return requests;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_xinpi_jiaoyi;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        bottomDateRel = (RelativeLayout) $(R.id.bottomDateRel);
        bottomDateTV = (TextView) $(R.id.bottomDateTV);
        queryBtn = (Button) $(R.id.queryBtn);

        queryBtn.setOnClickListener(this);
        bottomDateRel.setOnClickListener(this);

        expandableListView = (ExpandableListView) $(R.id.main_expandablelistview);
        // The footer is added here, before any adapter is set in onRequestSuccess, because
        // ListView versions before API 19 reject addFooterView after setAdapter.
        expandableListView.addFooterView(v);

        topKeywordET = (EditText) $(R.id.topKeywordET);
        securityCodeET = (EditText) $(R.id.securityCodeET);

        leftDateTV = (TextView) $(R.id.leftDateTV);
        rightDateTV = (TextView) $(R.id.rightDateTV);

        leftDateRel = (RelativeLayout) $(R.id.leftDateRel);
        RightDateRel = (RelativeLayout) $(R.id.RightDateRel);

        leftDateRel.setOnClickListener(this);
        RightDateRel.setOnClickListener(this);
    }

    @Override
    public void fragmentOnrefresh() {
        super.fragmentOnrefresh();
        isLoading = true;
        currentType = 5;
        // The bottom date label's text is captured into bottomDate before the request is sent.
        bottomDate = bottomDateTV.getText().toString();
        sendRequest(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.leftDateRel:
            dateWhich = 1;
            showDatePickerDialog(getActivity(), null, dateSetListener);
            break;
        case R.id.RightDateRel:
            dateWhich = 2;
            showDatePickerDialog(getActivity(), null, dateSetListener);
            break;
        case R.id.queryBtn:
            currentType = 5;
            codeOrShortName = securityCodeET.getEditableText().toString();
            topKeyWords = topKeywordET.getEditableText().toString();
            sendRequest(true);
            break;
        case R.id.bottomDateRel:
            // The bottom selector uses dateWhich 3, alongside 1 and 2 for the left and right
            // labels.
            dateWhich = 3;
            showDatePickerDialog(getActivity(), null, dateSetListener);
            break;

        default:
            break;
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        Object object = response.getData();
        if (object != null) {
            XinPiJiaoYiGongKaiData data = (XinPiJiaoYiGongKaiData) object;
            // Only errno "0" counts as success; any other value shows the error string as a toast
            // when it is non-empty.
            if ("0".equals(data.getErrno())) {

                // An empty result changes nothing, leaving the footer and the adapter as they
                // were.
                if (!data.isEmpty()) {
                    // The adapter is built from the first page and set on the list; later pages
                    // are appended to it.
                    if (mExpandAdapter == null) {
                        mExpandAdapter = new XinPiJiaoYiAdapter(getActivity(), data.getResult().getData());
                        expandableListView.setAdapter(mExpandAdapter);
                    } else {
                        mExpandAdapter.addAll(data.getResult().getData());
                    }
                    mExpandAdapter.setCurPage(data.getResult().getPage());
                    mExpandAdapter.setPageCount(data.getResult().getPageCount());
                    showFootView(mExpandAdapter.hasMorePage());
                    int groupCount = mExpandAdapter.getGroupCount();
                    // Groups start collapsed in an ExpandableListView, so every group, old and
                    // new, is expanded after each page.
                    for (int i = 0; i < groupCount; i++) {
                        expandableListView.expandGroup(i);
                    }

                }
            } else if (!TextUtils.isEmpty(data.getErrstr())) {
                ToastUtils.show(data.getErrstr());
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (isLoading)
            return;
        // A null adapter means no page has loaded yet, so there is nothing further to fetch.
        if (mExpandAdapter != null && mExpandAdapter.hasMorePage()) {
            isLoading = true;
            currentType = 5;
            sendRequest(false);
        }

    }
}
