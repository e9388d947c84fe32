/*
 * Lets the user search stocks by typed text, choose a chart type and return the picked stock to
 * the caller through setResult. Each text change replaces the list with up to 10 database matches
 * and highlights the typed key in their codes. The radio group sets shareType, and tapping a row
 * builds a chart image URL from shareType and the code, returns the name, code and URL, then
 * finishes.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.Stock;
import com.sylarix.mobile.cnfin.db.DBStockListUtils;

import java.util.List;

/**
 * Desc: 直播分享个股
 */
public class LiveStockShareActivity extends GXBaseToolbarActivity {

    /**
     * Chart types chosen by the radio group; getImgUrl maps each one to a URL template.
     */
    private static final int SHARE_MIN = 0;
    private static final int SHARE_KLINE_DAY = 1;
    private static final int SHARE_KLINE_WEEK = 2;

    /**
     * Each template has one %s, which is filled with the stock code.
     */
    private static final String BASE_URL_MIN = "http://q.charts.example/stock/chart/min.php?code=%s";
    private static final String BASE_URL_KLINE_DAY = "http://q.charts.example/stock/chart/kline_d.php" +
            "?code=%s";
    private static final String BASE_URL_KLINE_WEEK = "http://q.charts.example/stock/chart/kline_w" +
            ".php?code=%s";
    private ListView listView;
    private EditText editText;
    private RadioGroup radioGroup;

    private StockShareAdapter adapter;

    /**
     * Minute chart until the radio selection changes.
     */
    private int shareType = SHARE_MIN;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Tells the caller the pick was cancelled.
        setResult(RESULT_CANCELED);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_live_stockshare;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        setupEditText();
        setupRadioGroup();
        setupListView();
    }

    private void setupEditText() {
        editText = $(R.id.search_edit);
        // Without the search field no listener is attached, so the list never fills.
        if (editText == null) return;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                if (key.length() > 0) {
                    // adapter is created in setupListView, which initViewsProperty calls after
                    // this method; the listener relies on it from the first edit.
                    adapter.setKey(key);
                    // Limits the search to 10 matches.
                    adapter.addAll(DBStockListUtils.getInstance()
                            .search(key, 10), true);
                } else {
                    // Clearing the key removes the highlight, and clear empties the list.
                    adapter.setKey(null);
                    adapter.clear();
                }
            }
        });
        editText.requestFocus();
    }

    private void setupRadioGroup() {
        radioGroup = $(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // radio_2 selects the day chart and radio_3 the week chart; any other id,
                // including -1 when the selection is cleared, selects the minute chart.
                switch (checkedId) {
                    case R.id.radio_2:
                        shareType = SHARE_KLINE_DAY;
                        break;
                    case R.id.radio_3:
                        shareType = SHARE_KLINE_WEEK;
                        break;
                    default:
                        shareType = SHARE_MIN;
                        break;
                }
            }
        });
    }

    private void setupListView() {
        listView = $(android.R.id.list);
        if (listView == null) return;
        adapter = new StockShareAdapter(this, R.layout.stock_search_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Stock stock = adapter.getItem(position);
                if (stock != null) {
                    // If the code left after StringUtils.clearSuffix with ".oc" is empty, no
                    // result data is set.
                    String code = StringUtils.clearSuffix(stock.getCode(), ".oc");
                    if (!StringUtils.isEmpty(code)) {
                        Intent data = new Intent();
                        data.putExtra("name", stock.getName());
                        data.putExtra("code", code);
                        data.putExtra("url", getImgUrl(code));
                        setResult(RESULT_OK, data);
                    }
                }
                // Finishes even when nothing was set, so the caller then gets Android's default
                // RESULT_CANCELED.
                finish();
            }
        });
    }

    /**
     * Formats the template for the current shareType; an unknown type falls back to the minute
     * chart.
     */
    private String getImgUrl(String code) {
        switch (shareType) {
            case SHARE_KLINE_DAY:
                return String.format(BASE_URL_KLINE_DAY, code);
            case SHARE_KLINE_WEEK:
                return String.format(BASE_URL_KLINE_WEEK, code);
            default:
                return String.format(BASE_URL_MIN, code);
        }
    }

    /**
     * Lists search matches and colours the typed key inside each code with price_rise_color.
     */
    static class StockShareAdapter extends GXBaseAdapter<Stock> {

        private String key;
        private int keyColor;

        public StockShareAdapter(Context context, int resource) {
            this(context, resource, null);
        }

        public StockShareAdapter(Context context, int resource, List<Stock> objects) {
            super(context, resource, objects);
            keyColor = context.getResources().getColor(R.color.price_rise_color);
        }

        @Override
        public void bindItemView(int position, View convertView, final Stock stock) {
            // The ViewHolder is cached in the view's tag, so findViewById runs only the first time
            // a view is bound.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.codeTv = (TextView) convertView.findViewById(R.id
                        .stock_search_list_item_code_tv);
                holder.nameTv = (TextView) convertView.findViewById(R.id
                        .stock_search_list_item_name_tv);
                holder.statusIv = (ImageView) convertView.findViewById(R.id
                        .stock_search_list_item_status_iv);
                convertView.setTag(holder);
            }
            // The holder is created and tagged before this check, so a null stock still leaves the
            // view ready for reuse.
            if (stock == null) return;

            // key is null after the search text is emptied.
            holder.codeTv.setText(StringUtils.spannString(stock.getCode(), key, keyColor));
            holder.nameTv.setText(stock.getName());
            holder.statusIv.setVisibility(View.GONE);
        }

        public void setKey(String key) {
            // Does not refresh the list by itself; afterTextChanged follows it with addAll or
            // clear.
            this.key = key;
        }


        static class ViewHolder {
            TextView nameTv;
            TextView codeTv;
            ImageView statusIv;
        }
    }


}
