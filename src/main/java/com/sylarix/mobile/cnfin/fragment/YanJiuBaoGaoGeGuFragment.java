/*
 * Lists per-stock research reports, filtered by a security code typed in a search field and by a
 * rating picked from a popup list, and pages through them with load-more. Each first-page request
 * is built by getRequest, which records the code and rating it used in loadedCode and loadedRank;
 * loadMoreData reuses those fields. Picking a rating in the popup only changes the label and the
 * selected flags, and a new query runs only on the query button, the edit text's search callback
 * or pull-to-refresh. Results arrive in onRequestSuccess, which updates the adapter's paging
 * state. Tapping a report marks it read and opens its content activity.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseLoadmoreAdapter;
import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBaseLoadMoreListFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.YJBGContentActivity;
import com.sylarix.mobile.cnfin.adapter.PopAdapter;
import com.sylarix.mobile.cnfin.adapter.YanJiuBaoGaoAdapter;
import com.sylarix.mobile.cnfin.model.CommonPageMapResult;
import com.sylarix.mobile.cnfin.model.PopItem;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.YanJiuBaoGaoRequest;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.sylarix.mobile.cnfin.widget.MyEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class YanJiuBaoGaoGeGuFragment extends GXBaseLoadMoreListFragment implements OnClickListener, MyEditText.SerchResult {

    private YanJiuBaoGaoAdapter adapter;
    private MyEditText          editText;
    private TextView            pingjiValue;
    private PopupWindow         pop;
    /**
     * Rating options shown in the popup, built in initViewsProperty with one entry selected;
     * getSelectedRank reads the choice from here.
     */
    private ArrayList<PopItem>  values;
    /**
     * Filters of the last first-page request, kept so loadMoreData fetches later pages with the
     * same filters as the pages already shown.
     */
    private String              loadedRank = "0";
    private String              loadedCode = "";

    public static YanJiuBaoGaoGeGuFragment getFragment() {
        return new YanJiuBaoGaoGeGuFragment();
    }

    @Override
    protected GXBaseLoadmoreAdapter getAdapter() {
        return adapter;
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_gg_yb;
    }

    @Override
    public void onRefresh() {
        // Refresh reads the current selection and field text, so filters chosen since the last
        // query take effect here.
        super.onRefresh();
        isLoading = true;
        sendRequest(getRequest(1, getSelectedRank()));
    }

    // Rank "0" stands for all ratings and is sent as an empty filter
    private Request getRequest(int page, String selectedRank) {
        loadedRank = selectedRank;
        loadedCode = getEditCode();
        return YanJiuBaoGaoRequest.geGuYanjiuRequst(page, loadedCode, "0".equals(selectedRank) ? "" : selectedRank);
    }

    private String getEditCode() {
        // TextUtils.isEmpty is true for null as well as "", so a null field text becomes "".
        return TextUtils.isEmpty(editText.getEditeTextStr()) ? "" : editText.getEditeTextStr();
    }

    private String getSelectedRank() {
        String str = "";
        // No break, so the last selected item wins; if none is selected, "" is passed on, which is
        // the same filter that rank "0" sends.
        for (PopItem item : values) {
            if (item.isSelected())
                str = item.getValue();
        }
        return str;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until initViewsProperty runs; redrawing on resume lets changes such
        // as the read mark saved in onListItemClick show when the user comes back.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        // Rows are maps; a row without an "id" ignores the tap and opens nothing.
        String itemId = MapUtils.getString((Map) adapter.getItem(position), "id");
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        NewsUtil.saveRead(getActivity().getApplicationContext(), itemId);
        YJBGContentActivity.openClass(itemId, (GXBaseActivity) getActivity());
    }

    @Override
    protected void loadMoreData() {
        String selectedRank = loadedRank;
        // Uses the stored filters, not the live ones: with current page 2 and loadedRank "3" it
        // asks for page 3 with rank "3" and loadedCode, even if the field was edited since.
        sendRequest(YanJiuBaoGaoRequest.geGuYanjiuRequst(adapter.getCurPage() + 1, loadedCode, "0".equals(selectedRank) ? "" : String.valueOf(selectedRank)));
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        adapter = new YanJiuBaoGaoAdapter(getActivity());
        editText = (MyEditText) $(R.id.securityCodeET);
        $(R.id.queryBtn).setOnClickListener(this);
        $(R.id.pingjiRel).setOnClickListener(this);
        pingjiValue = (TextView) $(R.id.pingjiValue);
        setListAdapter(adapter);
        values = new ArrayList<PopItem>();
        values.add(new PopItem("全部评级", "0", true));
        values.add(new PopItem("买入评级", "1", false));
        values.add(new PopItem("增持评级", "2", false));
        values.add(new PopItem("中性评级", "3", false));
        values.add(new PopItem("减持评级", "4", false));
        values.add(new PopItem("卖出评级", "5", false));
        editText.setSerchResult(this);
    }

    @Override
    protected List<Request> initRequest() {
        // The first load uses rank "0", the option marked selected in initViewsProperty, and
        // records the field text as loadedCode.
        return Arrays.asList(getRequest(1, "0"));
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        switch (requestID) {
        case RequestID.GEGUYANJIU:
            CommonPageMapResult result = (CommonPageMapResult) response.getData();
            if (result != null) {
                String errno = result.getErrno();
                String errstr = result.getErrstr();
                showRequestSuccessTips(errno, errstr, false);
                // Paging state is set from the response before addAll, which is told whether this
                // is page 1.
                if (result.getResult() != null) {
                    adapter.setCurPage(result.getResult().getPage());
                    adapter.setPageCount(result.getResult().getPageCount());
                    adapter.addAll(result.getResult().getData(), result.getResult().getPage() == 1);
                }
            }
            // Runs even when the result is null, so the footer follows the adapter's existing
            // paging state.
            showFootView(adapter.hasMorePage());
            break;
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.pingjiRel:
            dismissKeybord();
            initPopupWindow();
            break;
        case R.id.queryBtn:
            dismissKeybord();
            // Clearing first keeps old results from staying on screen while the new filter loads.
            adapter.clear();
            sendRequest(getRequest(1, getSelectedRank()));
            break;
        }
    }

    public void initPopupWindow() {
        // The popup is built once and reused on later opens.
        if (pop == null) {
            View view = View.inflate(getActivity(), R.layout.xinpi_gonggao_pop, null);
            final ListView gonggao_LV = (ListView) view.findViewById(R.id.gonggao_LV);
            final PopAdapter adapter = new PopAdapter(getActivity());
            gonggao_LV.setAdapter(adapter);
            adapter.addAll(values);
            pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.update();
            gonggao_LV.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    pop.dismiss();
                    pingjiValue.setText(adapter.getItem(position).getKey());
                    for (PopItem item : adapter.getmItems()) {
                        if (item.isSelected()) {
                            item.setSelected(false);
                        }
                    }
                    adapter.getItem(position).setSelected(true);
                }
            });
        }
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // Setting a background drawable lets the outside-touch and back-key dismissal above take
        // effect on older Android versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // Dims the activity while the popup is open; the dismiss listener below sets alpha back to
        // 1.0 and clears the dim flag.
        params.alpha = 0.4f;
        getActivity().getWindow().setAttributes(params);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        pop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                params.alpha = 1.0f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        pop.showAtLocation((View) getActivity().findViewById(R.id.root_layout), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the fragment leaves the screen, as onHiddenChanged does.
        dismissKeybord();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dismissKeybord();
    }

    public void dismissKeybord() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null and getActivity can be null after detach; any
            // exception is swallowed, so hiding the keyboard is best effort.
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    @Override
    public void toSerch(String keyord) {
        dismissKeybord();
        adapter.clear();
        sendRequest(getRequest(1, getSelectedRank()));
    }

    @Override
    public void clearSerch(boolean iscancel) {
        dismissKeybord();
    }
}
