/*
 * Lists research reports for one industry picked from a popup. The first load asks both for
 * unfiltered page 1 and for the industry list. When that list arrives, addHangyeValues fills the
 * options, selects the first, sets its label and requests page 1 for it. Choosing another industry
 * clears the report list and requests page 1 for that industry, while refresh and load-more read
 * the current choice through getInducode. Tapping a report marks it read and opens its content
 * activity.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.YJBGContentActivity;
import com.sylarix.mobile.cnfin.adapter.PopAdapter;
import com.sylarix.mobile.cnfin.adapter.YanJiuBaoGaoAdapter;
import com.sylarix.mobile.cnfin.model.CommonListResult;
import com.sylarix.mobile.cnfin.model.CommonPageMapResult;
import com.sylarix.mobile.cnfin.model.PopItem;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.YanJiuBaoGaoRequest;
import com.sylarix.mobile.cnfin.utils.NewsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class YanJiuBaoGaoHangYeFragment extends GXBaseLoadMoreListFragment implements OnClickListener {

    private YanJiuBaoGaoAdapter adapter;
    private TextView            pingjiValue;
    /**
     * Reset to null by addHangyeValues so the next open builds the popup from the new options.
     */
    private PopupWindow         pop;
    /**
     * Empty until the industry list response fills it.
     */
    private ArrayList<PopItem>  values;

    public static YanJiuBaoGaoHangYeFragment getFragment() {
        return new YanJiuBaoGaoHangYeFragment();
    }

    @Override
    protected GXBaseLoadmoreAdapter getAdapter() {
        return adapter;
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_hy_yb;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        isLoading = true;
        sendRequest(YanJiuBaoGaoRequest.hangYeYanjiuRequst(1, getInducode()));
    }

    private String getInducode() {
        // The null check covers calls before initViewsProperty; with no option selected, for
        // example before the industry list arrives, "" is returned.
        if (values != null)
            for (PopItem item : values) {
                if (item.isSelected())
                    return item.getValue();
            }
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadMoreData() {
        // Reads the live selection; every selection change also clears the list and fetches page
        // 1, so the next page always belongs to the industry already shown.
        sendRequest(YanJiuBaoGaoRequest.hangYeYanjiuRequst(adapter.getCurPage() + 1, getInducode()));
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        $(R.id.pingjiRel).setOnClickListener(this);
        adapter = new YanJiuBaoGaoAdapter(getActivity());
        setListAdapter(adapter);
        values = new ArrayList<PopItem>();
        pingjiValue = (TextView) $(R.id.pingjiValue);
    }

    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        String itemId = MapUtils.getString((Map) adapter.getItem(position), "id");
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        NewsUtil.saveRead(getActivity().getApplicationContext(), itemId);
        YJBGContentActivity.openClass(itemId, (GXBaseActivity) getActivity());
    }

    @Override
    protected List<Request> initRequest() {
        // Both requests go out at once; the report request has no industry code because none is
        // known yet.
        return Arrays.asList(YanJiuBaoGaoRequest.hangYeYanjiuRequst(1, ""), YanJiuBaoGaoRequest.getHangYeRequst());
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        switch (requestID) {
        case RequestID.HANGYEANJIU:
            CommonPageMapResult result = (CommonPageMapResult) response.getData();
            // Unlike the industry list branch, this one shows no errno tips.
            if (result != null && result.getResult() != null) {
                adapter.setCurPage(result.getResult().getPage());
                adapter.setPageCount(result.getResult().getPageCount());
                adapter.addAll(result.getResult().getData(), result.getResult().getPage() == 1);
            }
            showFootView(adapter.hasMorePage());
            break;
        case RequestID.HANGYECLASSIFY:
            CommonListResult commonListResult = (CommonListResult) response.getData();
            if (commonListResult != null) {
                showRequestSuccessTips(commonListResult.getErrno(), commonListResult.getErrstr(), false);
                // Options are added only when the response reports success.
                if (commonListResult.isSuccess()) {
                    addHangyeValues(commonListResult.getResult());
                }
            }
            break;
        }
    }

    // The first industry is selected by default
    private void addHangyeValues(List<Map<String, String>> list) {
        if (list != null) {
            // INDU_NAME becomes the shown label and INDU_CODE the value sent as the filter;
            // entries are appended without clearing values first.
            for (Map<String, String> map : list) {
                values.add(new PopItem(map.get("INDU_NAME"), map.get("INDU_CODE"), false));
            }
            if (!values.isEmpty()) {
                values.get(0).setSelected(true);
                pingjiValue.setText(values.get(0).getKey());
                // Requests page 1 again, now filtered by the default industry.
                sendRequest(YanJiuBaoGaoRequest.hangYeYanjiuRequst(1, values.get(0).getValue()));
            }
            pop = null;
        }

    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
    }

    @Override
    public void onClick(View v) {
        // Only the picker row has a click handler here.
        switch (v.getId()) {
        case R.id.pingjiRel:
            initPopupWindow();
            break;
        }
    }

    public void initPopupWindow() {
        // Built on first open and again after the industry list arrives. adapter.addAll(values)
        // runs only here, so the popup lists what values held when it was built.
        if (pop == null) {
            View view = View.inflate(getActivity(), R.layout.xinpi_gonggao_pop, null);
            final ListView gonggao_LV = (ListView) view.findViewById(R.id.gonggao_LV);
            final PopAdapter adapter = new PopAdapter(getActivity());
            android.view.ViewGroup.LayoutParams params = gonggao_LV.getLayoutParams();
            // Fixes the list at 405 dp, converted to pixels, so a long industry list scrolls
            // inside the WRAP_CONTENT popup.
            params.height = (int) UIUtils.dp2px(405);
            gonggao_LV.setAdapter(adapter);
            adapter.addAll(values);
            pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.update();
            gonggao_LV.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    pop.dismiss();
                    // The local PopAdapter named adapter shadows the field, so the qualified form
                    // is needed to clear the report list.
                    YanJiuBaoGaoHangYeFragment.this.adapter.clear();
                    pingjiValue.setText(adapter.getItem(position).getKey());
                    // Stops at the first selected item, relying on at most one being selected at a
                    // time.
                    for (PopItem item : adapter.getmItems()) {
                        if (item.isSelected()) {
                            item.setSelected(false);
                            break;
                        }
                    }
                    adapter.getItem(position).setSelected(true);
                    // Sends page 1 for the new industry at once, unlike the per-stock list, which
                    // waits for a query.
                    sendRequest(YanJiuBaoGaoRequest.hangYeYanjiuRequst(1, adapter.getItem(position).getValue()));
                }
            });
        }
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // The background drawable lets the outside-touch and back-key dismissal above take effect
        // on older Android versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // Dims the activity while the popup is open; the dismiss listener restores alpha 1.0 and
        // clears the dim flag.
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
        // Anchored to the bottom of the root layout.
        pop.showAtLocation((View) getActivity().findViewById(R.id.root_layout), Gravity.BOTTOM, 0, 0);
    }
}
