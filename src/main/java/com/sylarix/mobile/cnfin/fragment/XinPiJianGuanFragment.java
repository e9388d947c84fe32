/*
 * Loads a paged list of "jianguan" documents for a default range of the last 730 days, and opens a
 * tapped entry's file. initViewsProperty binds the inputs, the list and the listeners. initRequest
 * fills the date labels and builds the first request from them. Query, refresh and load more then
 * call sendRequest with currentType 3 and the filter fields shared with the base fragment. Each
 * success appends rows to the adapter, and the adapter's page state decides whether more can load.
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

public class XinPiJianGuanFragment extends XinPiSubFragment implements View.OnClickListener {

    /**
     * Writes to leftDateTV and rightDateTV, so initViewsProperty must have bound them first. The
     * host activity is cast to XinPiSubActivity to show its loading view.
     */
    @Override
    protected List<Request> initRequest() {
        ((XinPiSubActivity)getActivity()).showLoadingView();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = dateFormat.format(new Date());

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -730);
        yesterDayDate = dateFormat.format(cal.getTime());
        leftDateTV.setText(yesterDayDate);
        rightDateTV.setText(currentDate);

        getDateValues(yesterDayDate, currentDate);
        String startDate = leftDateTV.getText() + " 00:00:00";
        String endDate = rightDateTV.getText() + " 23:59:59";
        try {

            // Both bounds go out as whole epoch seconds in a string: getTime() is in milliseconds
            // and integer division by 1000 drops the rest, so 86,400,000 ms becomes "86400".
            Request requestXinPi = XinPiSubRequsest.getXinPiSubListRequest(codeOrShortName, "jianguan", "" + dateFormat.parse(startDate).getTime() / 1000, ""
                    + dateFormat.parse(endDate).getTime() / 1000, topKeyWords, 1, 10);
            List<Request> requests = new ArrayList<>(1);
            requests.add(requestXinPi);
            return requests;
        } catch (ParseException e) {
            // A parse failure is only logged, and null is returned instead of a request list.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_xinpi_jianguan;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        // The fields assigned here are not declared in this class, so base-class code reads the
        // same views.
        topKeywordET = (EditText) $(R.id.topKeywordET);
        securityCodeET = (EditText) $(R.id.securityCodeET);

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
                // Rows are cast to XinPiSubResult.SubItemClass, the type that onRequestSuccess
                // adds. A null row is ignored; otherwise its path, full title and extension go to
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
    public void fragmentOnrefresh() {
        super.fragmentOnrefresh();
        // Setting isLoading first makes onLoadMore return early, so no second request starts
        // during the refresh.
        isLoading = true;
        currentType = 3;
        sendRequest(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.leftDateRel:
            // dateWhich is set to 1 for the left label and 2 for the right before the dialog opens
            // with the shared dateSetListener.
            dateWhich = 1;
            showDatePickerDialog(getActivity(), null, dateSetListener);
            break;
        case R.id.RightDateRel:
            dateWhich = 2;
            showDatePickerDialog(getActivity(), null, dateSetListener);
            break;
        case R.id.queryBtn:
            currentType = 3;
            // The filters are copied into shared fields, so later refreshes and load-more pages
            // reuse them until the next query.
            codeOrShortName = securityCodeET.getEditableText().toString();
            topKeyWords = topKeywordET.getEditableText().toString();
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
        if (data != null && data.getResult() != null) {

            // Rows are appended, not replaced, and the adapter's page number and page count are
            // updated.
            adapter.addAll(data.getResult().getData());

            adapter.setCurPage(data.getResult().getPage());
            adapter.setPageCount(data.getResult().getPageCount());

        } else if (data != null && !TextUtils.isEmpty(data.getErrstr())) {
            ToastUtils.show(data.getErrstr());
        }
        // Runs after every success, error payloads included, so the footer follows the adapter's
        // page state.
        showFootView(adapter.hasMorePage());
    }

    @Override
    public void onLoadMore() {
        // sendRequest(false) is used only here; refresh and query pass true.
        if (isLoading)
            return;
        if (!adapter.hasMorePage()) {
            return;
        }
        isLoading = true;
        currentType = 3;
        sendRequest(false);
    }
}
