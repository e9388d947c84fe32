/*
 * Loads a paged list of "shencha" documents for a default range of the last 30 days, filtered by a
 * single bottom keyword field, and opens a tapped entry's file. initViewsProperty binds the views
 * and the adapter. initRequest then fills the date labels and builds the first request from them.
 * Query, refresh and load more call sendRequest with currentType 4. Each success appends rows and
 * updates the adapter's page state, which decides whether more can load and whether the footer
 * shows.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.XinPiSubActivity;
import com.sylarix.mobile.cnfin.adapter.XinPiGongGaoAdapter;
import com.sylarix.mobile.cnfin.model.XinPiSubResult;
import com.sylarix.mobile.cnfin.request.XinPiSubRequsest;
import com.sylarix.mobile.cnfin.utils.FileUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class XinPiShenChaFragment extends XinPiSubFragment implements View.OnClickListener {


    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        // Only the bottom keyword field is bound here; this fragment reads no code or top keyword
        // input.
        bottomKeywordET = (EditText) $(R.id.bottomKeywordET);

        leftDateTV = (TextView) $(R.id.leftDateTV);
        rightDateTV = (TextView) $(R.id.rightDateTV);

        leftDateRel = (RelativeLayout) $(R.id.leftDateRel);
        RightDateRel = (RelativeLayout) $(R.id.RightDateRel);

        leftDateRel.setOnClickListener(this);
        RightDateRel.setOnClickListener(this);

        adapter = new XinPiGongGaoAdapter(getActivity(), R.layout.xinpi_gonggao_listitem);
        mListView.setAdapter(adapter);

        queryBtn = (Button) $(R.id.queryBtn);
        queryBtn.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null row is skipped; otherwise its path, full title and extension go to
                // FileUtils.openFileOrMoveToNext.
                XinPiSubResult.SubItemClass itemData = (XinPiSubResult.SubItemClass) adapter.getItem(position);
                if(itemData != null) {
                    FileUtils.openFileOrMoveToNext((GXBaseActivity) getActivity(), itemData.getFilepath(),
                            itemData.getTitlefull(), itemData.getFileext());
                }
            }
        });
    }

    @Override
    protected List<Request> initRequest() {
        ((XinPiSubActivity)getActivity()).showLoadingView();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = dateFormat.format(new Date());
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls back across month and year ends, so the start is exactly 30 calendar
        // days before today.
        cal.add(Calendar.DATE, -30);
        yesterDayDate = dateFormat.format(cal.getTime());
        leftDateTV.setText(yesterDayDate);
        rightDateTV.setText(currentDate);

        String startDate = leftDateTV.getText() + " 00:00:00";
        String endDate = rightDateTV.getText() + " 23:59:59";
        try {

            // codeOrShortName comes from the shared field and bottomKeyWords from the last query.
            // Both bounds go as whole epoch seconds, so 2,592,000,000 ms becomes "2592000".
            Request requestXinPi = XinPiSubRequsest.getXinPiSubListRequest(codeOrShortName, "shencha", "" + dateFormat.parse(startDate).getTime() / 1000, ""
                    + dateFormat.parse(endDate).getTime() / 1000, bottomKeyWords, 1, 10);
            List<Request> requests = new ArrayList<>(1);
            requests.add(requestXinPi);
            return requests;
        } catch (ParseException e) {
            // A parse failure is logged, and null is returned in place of a request list.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void fragmentOnrefresh() {
        super.fragmentOnrefresh();
        // isLoading is set first so that onLoadMore cannot start a second request meanwhile.
        isLoading = true;
        currentType = 4;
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
            currentType = 4;
            // The keyword is copied into the shared field, so refreshes and later pages keep using
            // it.
            bottomKeyWords = bottomKeywordET.getEditableText().toString();
            sendRequest(true);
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

        XinPiSubResult data = (XinPiSubResult) response.getData();
        // Rows are appended and the page number and count are updated; without a result, a
        // non-empty error string is shown as a toast.
        if (data != null && data.getResult() != null) {

            adapter.addAll(data.getResult().getData());

            adapter.setCurPage(data.getResult().getPage());
            adapter.setPageCount(data.getResult().getPageCount());

        } else if (data != null && !TextUtils.isEmpty(data.getErrstr())) {
            ToastUtils.show(data.getErrstr());
        }
        // Runs after every success, error payloads included.
        showFootView(adapter.hasMorePage());
    }

    @Override
    public void onLoadMore() {
        if (isLoading)
            return;
        // Stops when the adapter reports no further page; sendRequest(false) is used only for load
        // more.
        if (!adapter.hasMorePage()) {
            return;
        }
        isLoading = true;
        currentType = 4;
        sendRequest(false);
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_xinpi_shencha;
    }
}
