/*
 * Shows a daily ranking screen with a date header and stock count, a buy and sell grid padded to
 * six cells, and a stock list, all filled from the LongHuBangRequest reply. The first load sends
 * an empty date. The first successful reply's date becomes rangeDate, the upper end of a 12-month
 * window the date picker allows. Tapping the date opens a picker that rejects weekends and keeps
 * itself open through reflection. A chosen weekday is requested with a transparent loading
 * overlay, which mHandler hides 600 ms after the reply. Taps on the grid, the list or the
 * institution entry open detail screens with the current mDate. The dialog field is shared by the
 * picker, touch dispatch and back handling.
 */
package com.sylarix.mobile.cnfin.activity;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.LHBGridAdapter;
import com.sylarix.mobile.cnfin.adapter.LHBListAdapter;
import com.sylarix.mobile.cnfin.model.LongHuBangHomeResult;
import com.sylarix.mobile.cnfin.request.LongHuBangRequest;
import com.sylarix.mobile.cnfin.utils.ColorUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.widget.MyGridView;
import com.sylarix.mobile.cnfin.widget.MyListView;
import com.sylarix.mobile.cnfin.widget.PullToRefreshStickyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * @deprecated 已弃用
 */
@Deprecated
public class LongHuBActivity extends GXBaseToolbarActivity {
    /**
     * 排序标志
     */
    public static String mOrder;
    public static String mSort;
    private PullToRefreshStickyScrollView stickyScrollView;
    /**
     * 日期、上榜个股数
     */
    private TextView tvDate,tvGeGuNum;
    /**
     * 买入、卖出
     */
    private MyGridView myGridView;

    /**
     * 上榜个股
     */
    private MyListView myListView;

    private RelativeLayout rllayout;

    private LHBGridAdapter gridAdapter;
    private LHBListAdapter listAdapter;

    /**
     * Holds the last picked date. An mYear of 0 means nothing has been picked yet, so the picker
     * starts on the shown date instead.
     */
    private int mYear,mMonth,mDay;
    private DatePickerDialog dialog;
    //当前展示的日期
    private String mDate = "";
    //能选择的时间段
    private String rangeDate;

    private View mLoadingView;


    /**
     * What values for mHandler. Both only hide the overlay; handleMessage does not tell success
     * from error.
     */
    private static final int MSG_HIDE_LOADING_SUCCESS = 4;
    private static final int MSG_HIDE_LOADING_ERROR = 5;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search){
            // Opens the search screen with the extra "lhb" set to 1.
            startActivity(SearchActivity.class, BundleUtils.forPair("lhb", 1));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_lhb;
    }

    @Override
    public int menuResID() {
        return R.menu.gxf_base_menu;
    }

    @Override
    public int titleResId() {
        return R.string.jhxg_lhb;
    }


    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        stickyScrollView = $(R.id.ptr_scrollview);
        // Pull-to-refresh is off, so the only way to reload is to pick a date.
        stickyScrollView.setMode(PullToRefreshBase.Mode.DISABLED);

        myGridView = $(R.id.LHBGridView);
        // Both adapters start empty and are filled by onRequestSuccess.
        gridAdapter = new LHBGridAdapter(this,null);
        myGridView.setAdapter(gridAdapter);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Padding cells added by setGridAdapterData are null, so taps on them are ignored.
                if(gridAdapter.getItem(position) == null){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", MapUtils.getString(gridAdapter.getItem(position),"SNAME"));
                bundle.putString("code",MapUtils.getString(gridAdapter.getItem(position),"SCODE"));
                bundle.putString("date",mDate);
                startActivity(LHBGeGuDetailActivity.class,bundle);
            }
        });

        myListView = $(R.id.LHBListView);
        listAdapter = new LHBListAdapter(this,null);
        myListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        myListView.setAdapter(listAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List rows are never padded, so no null check is done here as it is for the grid.
                Bundle bundle = new Bundle();
                bundle.putString("title", MapUtils.getString(listAdapter.getItem(position),"SNAME"));
                bundle.putString("code", MapUtils.getString(listAdapter.getItem(position),"SCODE"));
                bundle.putString("date",mDate);
                startActivity(LHBGeGuDetailActivity.class,bundle);
            }
        });

        // Opens the institution screen, passing both the shown date and the allowed range end.
        rllayout = $(R.id.lhb_jgzz);
        rllayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("date",mDate);
                bundle.putString("range_date",rangeDate);
                startActivity(JiGouZZActivity.class,bundle);
            }
        });

        mLoadingView = $(R.id.loading_container);

    }

    /**
     * Expects date in year-month-day form split by "-". The month is 1-based and is turned into
     * the picker's 0-based month in the click listener. The views are looked up again on every
     * reply.
     */
    private void initDate(String date,String num){
        mDate = date;
        String ddate[] = date.split("-");
        final int year = StringUtils.toInt(ddate[0]);
        final int month = StringUtils.toInt(ddate[1]);
        final int day = StringUtils.toInt(ddate[2]);

        tvDate = $(R.id.lhb_date);
        tvGeGuNum = $(R.id.lhb_num);

        StringBuilder sb = new StringBuilder("上榜个股" + num + "只");
        SpannableString sp = new SpannableString(sb);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorUtils.COLOR_RISE);
        // Only the count is colored. For num "12" the text is "上榜个股12只", indexOf gives 4, and the
        // span covers 4 to 6. The prefix holds no digits, so the first match is the count.
        int startIndex = sb.indexOf(num);
        sp.setSpan(colorSpan, startIndex, startIndex + num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGeGuNum.setText(sp);

        tvDate.setText(date);
        // The listener is replaced on each reply. Once a date has been picked, showPickerDialog
        // prefers mYear, mMonth and mDay over these values.
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerDialog(year,month - 1,day);
            }
        });
    }

    @Override
    protected List<Request> initRequest() {
        // The first load sends an empty date, and the date shown then comes from the reply.
        return Arrays.asList(new Request[]{LongHuBangRequest.getLongHuBangList("")});
    }

    /**
     * Reloads the screen for the given date string by building a new list request.
     */
    private void sendRequest(String date){
       Request request = LongHuBangRequest.getLongHuBangList(date);
       sendRequest(request);
    }


    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_HIDE_LOADING_SUCCESS:
                mLoadingView.setVisibility(View.GONE);
                return true;
            case MSG_HIDE_LOADING_ERROR:
                mLoadingView.setVisibility(View.GONE);
                return true;
            default:
                return super.handleMessage(message);
        }
    }

    private void showLoadingView(){
        if(mLoadingView != null){
            mLoadingView.setVisibility(View.VISIBLE);
            // A transparent background keeps the current content visible under the overlay.
            mLoadingView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void hideLoadingView(boolean isSuccess) {
        // Hiding is scheduled only when the overlay is on screen. The 600 ms delay keeps it up
        // briefly after the reply.
        if (mLoadingView == null || !mLoadingView.isShown()) {
            return;
        }
        mHandler.sendEmptyMessageDelayed(isSuccess ? MSG_HIDE_LOADING_SUCCESS : MSG_HIDE_LOADING_ERROR, 600);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID,response);
        hideLoadingView(true);
        LongHuBangHomeResult lhb = (LongHuBangHomeResult) response.getData();
        // Success needs a non-null result and an errno of "0". rangeDate is taken only from the
        // first successful reply, so later picks never move the allowed window.
        if(lhb!=null && lhb.getResult() !=null && "0".equals(lhb.getErrno())){
            if(TextUtils.isEmpty(rangeDate)){
                rangeDate = lhb.getResult().getDate();
            }
            initDate(lhb.getResult().getDate(),lhb.getResult().getTotal());
            tvDate.setText(lhb.getResult().getDate());
            setGridAdapterData(lhb.getResult());
            setListAdapterDate(lhb.getResult());
        }else {
            // Of the failure replies, only errno "-9527" with a non-empty errstr shows a toast;
            // all others fail silently.
            if (lhb != null && "-9527".equals(lhb.getErrno())) {
                if (!TextUtils.isEmpty(lhb.getErrstr())) {
                    ToastUtils.show(lhb.getErrstr());
                }
            }
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        hideLoadingView(false);
        ToastUtils.show("网络连接异常,请稍后重试");
    }

    /**
     * Copies the reply's stocks into a fresh list and hands it to the adapter. getStocks is
     * expected to be non-null.
     */
    private void setListAdapterDate(LongHuBangHomeResult.Result result){
        List<Map<String ,String>> ListData = new ArrayList<>();
        if(!result.getStocks().isEmpty()){
            ListData.addAll(result.getStocks());
        }
        listAdapter.addAll(ListData,true);
    }

    /**
     * Buy rows come first, then sell rows. Each sell row's DIFF is prefixed with "-" in place, so
     * "1.5" becomes "-1.5". Nulls pad the grid to six cells: 2 buy rows plus 1 sell row give 3, so
     * 3 nulls are added. Six or more rows get no padding.
     */
    private void setGridAdapterData(LongHuBangHomeResult.Result result){
        List<Map<String ,String>> GridData = new ArrayList<>();
        if(!result.getBuy().isEmpty()){
            GridData.addAll(result.getBuy());
        }
        if(!result.getSell().isEmpty()){
            List<Map<String ,String>> greenData = result.getSell();
            for (Map m:greenData){
                String beforeData = MapUtils.getString(m,"DIFF");
                String nowData = "-" + beforeData;
                m.put("DIFF",nowData);
            }
            GridData.addAll(result.getSell());
        }
        //补空数据 补足6个格子
        if(GridData.size() < 6){
            int e = 6 - GridData.size();
            for(int i = e;  i > 0 ; i--){
                GridData.add(null);
            }
        }
        gridAdapter.addAll(GridData,true);
    }

    private void showPickerDialog(int year,int month,int day){
       // The first selection is the last picked date, or the shown date if none has been picked.
       dialog = new DatePickerDialog(this, 3, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                mYear = selectedYear;
                mMonth = selectedMonth;
                mDay = selectedDay;

                // For a weekend pick, mShowing is set to false so the button's dismiss does
                // nothing and the dialog stays open. For a weekday pick, closing is allowed again
                // and the field is cleared before the unpadded date is requested: year Y, month
                // index 2 and day 5 give "Y-3-5".
                if (isWeekend(selectedYear, selectedMonth, selectedDay)) {
                    canCloseDialog(dialog, false);
                    ToastUtils.show("请选择交易日");
                } else {
                    canCloseDialog(dialog, true);
                    dialog = null;
                    sendRequest(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
                    showLoadingView();
                }
            }
        },
               mYear == 0 ? year : mYear,
               mYear == 0 ? month : mMonth,
               mYear == 0 ? day : mDay);

        // Picking is limited to the 12 months ending at rangeDate, with the minimum set one second
        // earlier.
        long minDate = getMinDate();
        long maxDate = getMaxDate();
        dialog.getDatePicker().setMinDate(minDate - 1000);
        dialog.getDatePicker().setMaxDate(maxDate);
        dialog.show();
        // With the negative button hidden, only the confirm button remains.
        dialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
        dialog.getWindow().setFlags(8, 8);
    }

    // 通过反射修改 Dialog 的 mShowing，控制点击按钮后是否关闭对话框
    private void canCloseDialog(DatePickerDialog dialogPicker, boolean close){
        try {
            // Climbing two superclasses from DatePickerDialog reaches Dialog, which declares
            // mShowing. Any reflection error is only logged, and the dialog then closes as usual.
            Class<?> superclass = dialogPicker.getClass().getSuperclass().getSuperclass();
            Field mShowing = superclass.getDeclaredField("mShowing");
            mShowing.setAccessible(true);
            mShowing.set(dialogPicker, close);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isWeekend(int year, int month, int date) {
        // Calendar.set keeps the current time of day. The month is 0-based, matching the picker.
        Calendar c = Calendar.getInstance();
        c.set(year, month, date);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY) {
            return true;
        }
        return false;
    }

    /**
     * Requires rangeDate to be set. It parses rangeDate and subtracts 12 months.
     */
    private long getMinDate() {
        String[] ss = rangeDate.split("-");
        int year = StringUtils.toInt(ss[0]);
        int month = StringUtils.toInt(ss[1]);
        int date = StringUtils.toInt(ss[2]);
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, date);
        c.add(Calendar.MONTH, -12);
        return c.getTimeInMillis();
    }

    /**
     * Returns rangeDate itself, at the current time of day, as the latest selectable date.
     */
    private long getMaxDate() {
        String[] ss = rangeDate.split("-");
        int year = StringUtils.toInt(ss[0]);
        int month = StringUtils.toInt(ss[1]);
        int date = StringUtils.toInt(ss[2]);
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, date);
        return c.getTimeInMillis();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a picker is held, any touch on the activity closes it and the event is consumed.
        if (dialog != null) {
                canCloseDialog(dialog, true);
                dialog.dismiss();
                dialog = null;
                return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open picker first and leaves the screen only when none is held.
        if (dialog != null) {
            canCloseDialog(dialog, true);
            dialog.dismiss();
            dialog = null;
        } else {
            super.onBackPressed();
        }
    }
}
