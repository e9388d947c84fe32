/*
 * Shows one stock's detail for a chosen date, with a coloured net-buy figure, a date picker and,
 * for each entry in the result, a cause line plus a buy/sell table. open() packs the title, code
 * and date into the extras, and initRequest sends the first request with that date.
 * onRequestSuccess fills the date header and the date list, then rebuilds every row in group.
 * Picking a date in the popup sends a new request and shows the loading view, and hideLoadingView
 * later hides it through a delayed handler message. The add-to-watchlist menu item is shown or
 * hidden from mIsStockAdded, and each change re-runs onPrepareOptionsMenu.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.LHBGeGuAdapter;
import com.sylarix.mobile.cnfin.db.DBMyStockUtils;
import com.sylarix.mobile.cnfin.model.CommonResult;
import com.sylarix.mobile.cnfin.model.LongHuBangGeGuDetailResult;
import com.sylarix.mobile.cnfin.request.LongHuBangRequest;
import com.sylarix.mobile.cnfin.utils.ColorUtils;
import com.sylarix.mobile.cnfin.utils.MyStockUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads its title, code and date from mBundle under the K_ keys that open() writes.
 */
@Deprecated
public class LHBGeGuDetailActivity extends GXBaseToolbarActivity {
    /**
     * 个股名
     */
    public static final String K_TITLE = "title";
    /**
     * 个股代码
     */
    public static final String K_CODE = "code";
    /**
     * 上榜日期
     */
    public static final String K_DATE = "date";


    /**
     * Passes an empty string as the date, and initRequest sends it unchanged in the first request.
     */
    public static void open(Context context, String title, String code) {
        open(context, title, code, "");
    }

    public static void open(Context context, String title, String code, String date) {
        Bundle bundle = new Bundle(2);
        bundle.putString(K_TITLE, title);
        bundle.putString(K_CODE, code);
        bundle.putString(K_DATE, date);
        Intent intent = new Intent();
        intent.setClass(context, LHBGeGuDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private LinearLayout group;
    private TextView tvDate;
    private TextView tvGeGuNum;
    /**
     * Date string from the last successful result, split on '-' by initDate.
     */
    private String mDate = "";
    /**
     * Filled from the first and second '-' fields of the date in initDate.
     */
    private int year;
    private int month;
    /**
     * A new popup is built each time the date label is tapped with a non-empty date list.
     */
    private PopupWindow pop;
    /**
     * Replaced with a fresh list on every successful detail result.
     */
    private ArrayList<String> dateList;
    private FrameLayout mEmptyLayout;
    private TextView mEmptyTv;
    private View mLoadingView;
    /**
     * When true, onPrepareOptionsMenu hides the add item.
     */
    private boolean mIsStockAdded;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle("龙虎榜-" + mBundle.getString(K_TITLE));
        //根据数据状态，显示是否展示已添加
        setStockAdded(DBMyStockUtils.getInstance().has(mBundle.getString(K_CODE)));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps the base class's return value so its menu handling still decides whether the menu
        // shows.
        boolean hasMenu = super.onPrepareOptionsMenu(menu);
        // findItem returns null when the inflated menu has no item with this id.
        MenuItem addStock = menu.findItem(R.id.action_add);
        if (addStock != null) {
            //判断是否添加
            addStock.setVisible(!mIsStockAdded);
        }
        return hasMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            //点击了添加到自选
            boolean add = MyStockUtils.add(this, mBundle.getString(K_TITLE), mBundle.getString(K_CODE));
            if (add) {
                //添加成功
                setStockAdded(true);
                ToastUtils.show(getString(R.string.add_mystock_success));
            }
            // Returning true consumes the click so the base class never sees the add action.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 调整标题是否显示，已添加
     *
     * @param stockAdded 是否添加
     */
    public void setStockAdded(boolean stockAdded) {
        // supportInvalidateOptionsMenu makes the framework call onPrepareOptionsMenu again, which
        // reads this flag.
        mIsStockAdded = stockAdded;
        //刷新标题
        supportInvalidateOptionsMenu();
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        tvDate = $(R.id.lhb_date);
        tvGeGuNum = $(R.id.lhb_num);
        mLoadingView = $(R.id.loading_container);
        group = $(R.id.linear_group);
        mEmptyLayout = $(R.id.empty_layout);
        mEmptyTv = $(R.id.empty_tv);
    }

    @Override
    protected List<Request> initRequest() {
        // Uses the date passed to open(), which is empty for the three-argument overload.
        return Collections.singletonList(LongHuBangRequest.getLongHuBangGeGuList(mBundle
                .getString(K_DATE), mBundle
                .getString(K_CODE)));
    }

    /**
     * d must contain at least one '-', because date[1] is read. For num "-3.5" the text is "净买入
     * -3.5": indexOf returns 4 and the span colours characters 4 to 8 with
     * ColorUtils.getTextColor(num).
     */
    private void initDate(final String d, String num) {
        String[] date = d.split("-");
        year = StringUtils.toInt(date[0]);
        month = StringUtils.toInt(date[1]);
        StringBuilder builder = new StringBuilder();
        builder.append("净买入 ")
               .append(num);
        SpannableString spannableString = new SpannableString(builder);
        // If num is empty, indexOf returns 0 and the whole text gets the colour.
        spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getTextColor(num)), builder
                .indexOf(num), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGeGuNum.setText(spannableString);
        tvDate.setText(d);
        // Set again on every result and replaces the previous listener. The popup reads the
        // current dateList at the time of the click.
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateList != null && dateList.size() > 0) {
                    initPopWindow(v, dateList);
                }
            }
        });
    }

    private void initPopWindow(View view, final ArrayList<String> data) {
        // A non-null background together with focusable and outside-touchable lets a tap outside
        // the popup, or the back key, dismiss it.
        pop = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);

        FrameLayout frameLayout = new FrameLayout(this);
        // inflate with a non-null root attaches to that root and returns it, so pop_list gets
        // FrameLayout layout params and getLayoutParams below is not null.
        View mView = LayoutInflater.from(this).inflate(R.layout.lhb_popupwindow_list,frameLayout);
        pop.setContentView(mView);
        ListView popListView = mView.findViewById(R.id.pop_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout
                   .lhb_popupwindow_list_item,data);
        popListView.setAdapter(adapter);
        ViewGroup.LayoutParams params = popListView.getLayoutParams();
        // The popup list is as wide as the date label.
        params.width = tvDate.getMeasuredWidth();
        // The height is capped only when all rows together are taller than 200dp. For example, 10
        // rows of 30dp make 300dp, so the list becomes 200dp tall and scrolls.
        if (getListViewHeight(popListView) > UIUtils.dp2px(200)) {
            params.height = (int) UIUtils.dp2px(200);
        }
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label shows the picked date at once, before the new data arrives.
                tvDate.setText(data.get(position));
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }
                // Requests the selected date for the same code, and onRequestSuccess rebuilds the
                // rows from the response.
                sendRequest(LongHuBangRequest.getLongHuBangGeGuList
                        (data.get(position), mBundle.getString
                                (K_CODE)));
                //请求数据时弹出
                showLoadingView();
            }
        });
        // Makes the activity window 40% opaque while the popup is up; onDismiss restores alpha 1.0
        // and clears the dim flag.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        // Anchored below the tapped view, shifted 15 pixels down.
        pop.showAsDropDown(view, 0, 15);

    }

    /**
     * 个股add
     *
     * @param cause 原因
     * @param mData 数据
     */
    private void addLinearLayoutItem(String cause, LongHuBangGeGuDetailResult.Item mData) {
        // Inflated without a parent, so group applies its own default layout params when addView
        // is called.
        View mView = LayoutInflater.from(this).inflate(R.layout.activity_lhb_gegu_item, null);
        TextView tvReason = mView.findViewById(R.id.lhb_gegu_reason);
        ExpandableListView mListView = mView.findViewById(R.id.expandListView);
        // Returning true consumes group clicks, so the expanded groups cannot be collapsed by
        // tapping.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long
                    id) {
                return true;
            }
        });
        // Returning false leaves child clicks unhandled.
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int
                    childPosition, long id) {
                return false;
            }
        });
        group.addView(mView);
        initReason(cause, tvReason);
        initListData(mData, mListView);
    }

    private void initReason(String cause, TextView tvReason) {
        // TextUtils.isEmpty treats both null and "" as empty, which hides the cause line.
        if (!TextUtils.isEmpty(cause)) {
            tvReason.setText(cause);
            tvReason.setVisibility(View.VISIBLE);
        } else {
            tvReason.setVisibility(View.GONE);
        }
    }

    /**
     * Builds up to two child lists, buy first and then sell, each ending with a summary row
     * holding the net buy or net sell. Seven buy rows give the first five plus the summary, six in
     * all. If there are no buy rows, the sell list becomes group 0, and the buy and sell flags
     * tell the adapter which groups exist.
     */
    private void initListData(LongHuBangGeGuDetailResult.Item mData, ExpandableListView mListView) {
        List<List<LongHuBangGeGuDetailResult.GuGeDetail>> list = new ArrayList<>(2);
        boolean buy = false;
        boolean sell = false;
        if (mData.getBuy_list() != null && mData.getBuy_list().size() > 0) {
            LongHuBangGeGuDetailResult.GuGeDetail mGuGeDetail = new LongHuBangGeGuDetailResult
                    .GuGeDetail();
            mGuGeDetail.setBuy(mData.getNet_buy());
            if (mData.getBuy_list().size() > 5) {
                List<LongHuBangGeGuDetailResult.GuGeDetail> tem = new ArrayList<>(5);
                for (int i = 0; i < 5; i++) {
                    tem.add(mData.getBuy_list().get(i));
                }
                tem.add(mGuGeDetail);
                list.add(tem);
            } else {
                // With five or fewer rows, the summary row is appended to the result's own list,
                // which is then used directly.
                mData.getBuy_list().add(mGuGeDetail);
                list.add(mData.getBuy_list());
            }
            buy = true;
        }
        if (mData.getSell_list() != null && mData.getSell_list().size() > 0) {
            LongHuBangGeGuDetailResult.GuGeDetail mGuGeDetail = new LongHuBangGeGuDetailResult
                    .GuGeDetail();
            mGuGeDetail.setSell(mData.getNet_sell());
            if (mData.getSell_list().size() > 5) {
                List<LongHuBangGeGuDetailResult.GuGeDetail> tem = new ArrayList<>(5);
                for (int i = 0; i < 5; i++) {
                    tem.add(mData.getSell_list().get(i));
                }
                tem.add(mGuGeDetail);
                list.add(tem);
            } else {
                mData.getSell_list().add(mGuGeDetail);
                list.add(mData.getSell_list());
            }
            sell = true;
        }
        mListView.setAdapter(new LHBGeGuAdapter(this, buy, sell, list));
        // Runs after setAdapter so that getExpandableListAdapter returns this adapter.
        expandAllGroup(list, mListView);
    }


    /**
     * 展开子列表
     */
    public void expandAllGroup(List<List<LongHuBangGeGuDetailResult.GuGeDetail>> childs,
            ExpandableListView mListView) {
        ExpandableListAdapter adapter = mListView.getExpandableListAdapter();
        // Expands only groups that have a matching child list. isEmpty guards against an adapter
        // with no data.
        if (adapter != null && !adapter.isEmpty()) {
            int groupCount = adapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                if (childs.size() > i) {
                    mListView.expandGroup(i);
                }
            }
        }
    }

    /**
     * Builds a new view for every row (null convertView) and measures it with measure(0, 0), which
     * is UNSPECIFIED in both directions, then sums the heights without dividers. Returns 0 when
     * there is no list or no adapter.
     */
    private int getListViewHeight(ListView lv) {
        if (lv == null) {
            return 0;
        }
        ListAdapter adapter = lv.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, lv);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        return totalHeight;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 4 and 5 are the codes hideLoadingView posts for success and failure, and both hide the
        // loading view. Any other code goes to the base class.
        switch (msg.what) {
            case 4: {
                mLoadingView.setVisibility(View.GONE);
                return true;
            }
            case 5: {
                mLoadingView.setVisibility(View.GONE);
                return true;
            }
        }
        return super.handleMessage(msg);
    }

    private void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            // A transparent background keeps the current rows visible while a new date loads.
            mLoadingView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void hideLoadingView(boolean success) {
        // Posts only while the loading view and its ancestors are visible, and hides it after a
        // 600 ms delay.
        if (mLoadingView != null && mLoadingView.isShown()) {
            mHandler.sendEmptyMessageDelayed(success ? 4 : 5, 600);
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        hideLoadingView(true);
        Object result = response.getData();
        if (result != null) {
            if (result instanceof LongHuBangGeGuDetailResult) {
                mEmptyLayout.setVisibility(View.GONE);
                LongHuBangGeGuDetailResult mStockDetailResult = (LongHuBangGeGuDetailResult)
                        result;
                mDate = mStockDetailResult.getDate();
                initDate(mDate, mStockDetailResult.getNet_value());
                // getDate_list must be non-null, since addAll throws on null.
                this.dateList = new ArrayList<>();
                dateList.addAll(mStockDetailResult.getDate_list());
                // Clears the rows of the previous date so a new result does not add to them.
                if (group.getChildCount() > 0) {
                    group.removeAllViews();
                }
                if (mStockDetailResult.getList() != null) {
                    for (int i = 0; i < mStockDetailResult.getList().size(); i++) {
                        addLinearLayoutItem(mStockDetailResult.getList().get(i).getCause
                                (), mStockDetailResult.getList().get(i));
                    }
                }
            } else if (result instanceof CommonResult) {
                // An empty error string keeps whatever text the empty view already had.
                String errStr = ((CommonResult) result).getErrstr();
                if (!TextUtils.isEmpty(errStr)) {
                    mEmptyTv.setText(errStr);
                }
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // On failure only the loading view is hidden. The empty layout and the rows stay as they
        // were.
        hideLoadingView(false);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_lhb_gegu;
    }

    @Override
    public int menuResID() {
        return R.menu.gxf_add_menu;
    }
}
