/*
 * Fills the shared query form of XinPiSubFragment and hands its rows to an XinPiGongGaoAdapter
 * that is kept in the base class's adapter field. The first page goes out through initRequest with
 * a 730-day range. After that, the query button and pull-to-refresh call sendRequest(true), and
 * onLoadMore calls sendRequest(false), each with currentType 2. The base class's onRequestSuccess
 * runs first on every reply: it clears the adapter for page-1 replies and ends the loading state.
 * This class then adds the rows, stores the paging values and sets the footer.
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
import com.sylarix.mobile.cnfin.request.ServerConstant;
import com.sylarix.mobile.cnfin.request.XinPiSubRequsest;
import com.sylarix.mobile.cnfin.utils.FileUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 业务信息：disclosure list for type "zhouzhi", queried by code and keyword over a date range and
 * paged ten rows at a time.
 */
public class XinPiYeWuXinXiFragment extends XinPiSubFragment implements View.OnClickListener {

    @Override
    public int layoutResID() {
        return R.layout.fragment_xinpi_yewuxinxi;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        topKeywordET = (EditText) $(R.id.topKeywordET);
        securityCodeET = (EditText) $(R.id.securityCodeET);

        leftDateTV = (TextView) $(R.id.leftDateTV);
        rightDateTV = (TextView) $(R.id.rightDateTV);

        leftDateRel = (RelativeLayout) $(R.id.leftDateRel);
        RightDateRel = (RelativeLayout) $(R.id.RightDateRel);

        // Both date boxes open the picker through onClick, which first sets dateWhich so
        // dateSetListener knows which box to fill.
        leftDateRel.setOnClickListener(this);
        RightDateRel.setOnClickListener(this);

        // Stored in the inherited field so that the base sendRequest reads its current page and
        // the base onRequestSuccess clears it on refresh.
        adapter = new XinPiGongGaoAdapter(getActivity(), R.layout.xinpi_gonggao_listitem);
        // mListView was looked up by super.initViewsProperty, so this layout must contain
        // R.id.mListView.
        mListView.setAdapter(adapter);

        queryBtn = (Button) $(R.id.queryBtn);
        queryBtn.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                XinPiSubResult.SubItemClass itemData = (XinPiSubResult.SubItemClass) adapter.getItem(position);
                if (itemData != null) {
                    // The host activity must be a GXBaseActivity for this cast; the row's file
                    // path, full title and extension are passed to the file opener.
                    FileUtils.openFileOrMoveToNext((GXBaseActivity) getActivity(), itemData.getFilepath(),
                            itemData.getTitlefull(), itemData.getFileext());
                }
            }
        });
    }

    /**
     * The first page covers the last 730 days.
     */
    @Override
    protected List<Request> initRequest() {
        ((XinPiSubActivity) getActivity()).showLoadingView();
        // Same pattern as the base class's toSeconds, so the text written into the date boxes
        // parses back the same way when sendRequest runs.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = dateFormat.format(new Date());
        Calendar cal = Calendar.getInstance();
        // Goes back 730 days, not two calendar years: with today 2024-03-10, a range that crosses
        // a leap day, the start is 2022-03-11.
        cal.add(Calendar.DATE, -730);
        yesterDayDate = dateFormat.format(cal.getTime());
        leftDateTV.setText(yesterDayDate);
        rightDateTV.setText(currentDate);
        getDateValues(yesterDayDate, currentDate);
        try {
            // Asks for page 1 in local-midnight seconds, as toSeconds does. The code and keyword
            // values are whatever the fields hold at this point, and they are null before the
            // first query.
            Request request = XinPiSubRequsest.getXinPiSubListRequest(codeOrShortName, ServerConstant.XinPiSubDef.YEWUZHOUZHI_KEY,
                    "" + dateFormat.parse(yesterDayDate).getTime() / 1000, "" + dateFormat.parse(currentDate).getTime() / 1000,
                    topKeyWords, 1, PAGE_SIZE);
            List<Request> requests = new ArrayList<>(1);
            requests.add(request);
            return requests;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only if parsing fails, which should not happen because the dates were just
        // formatted with the same pattern.
        return null;
    }

    @Override
    public void fragmentOnrefresh() {
        super.fragmentOnrefresh();
        // currentType is set before each sendRequest call because the base class picks the request
        // from it.
        currentType = 2;
        sendRequest(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftDateRel:
                dateWhich = 1;
                // Passing null opens the picker on today rather than on the date currently shown
                // in the box.
                showDatePickerDialog(getActivity(), null, dateSetListener);
                break;
            case R.id.RightDateRel:
                dateWhich = 2;
                showDatePickerDialog(getActivity(), null, dateSetListener);
                break;
            case R.id.queryBtn:
                currentType = 2;
                // The code and keyword are read only when the query button is pressed; sendRequest
                // reads the dates straight from the date boxes.
                codeOrShortName = securityCodeET.getEditableText().toString();
                topKeyWords = topKeywordET.getEditableText().toString();
                sendRequest(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        // The base call clears the list on a page-1 reply and ends the loading state before the
        // rows are added below.
        super.onRequestSuccess(requestID, response);
        XinPiSubResult data = (XinPiSubResult) response.getData();
        if (data != null && data.getResult() != null) {
            adapter.addAll(data.getResult().getData());
            // The next sendRequest(false) asks for this page plus one: a reply for page 2 leads to
            // a request for page 3.
            adapter.setCurPage(data.getResult().getPage());
            adapter.setPageCount(data.getResult().getPageCount());
        } else if (data != null && !TextUtils.isEmpty(data.getErrstr())) {
            // An error reply adds no rows but still updates the footer below.
            ToastUtils.show(data.getErrstr());
        }
        showFootView(adapter.hasMorePage());
    }

    @Override
    public void onLoadMore() {
        // Stops a second page request while one is on its way, and stops requests once no page is
        // left.
        if (isLoading || !adapter.hasMorePage()) {
            return;
        }
        currentType = 2;
        sendRequest(false);
    }
}
