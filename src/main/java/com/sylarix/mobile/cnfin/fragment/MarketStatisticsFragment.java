/*
 * Shows market statistics in an expandable list with a header above it. One request fetches
 * everything. On success the response feeds a new list adapter, fills the header's summary numbers
 * from the sctj map and adds one image per gptj URL to the header. A refresh sends the same
 * request again and replaces the images. Tapping a child row opens a stock detail page or a
 * financing detail page, depending on its group.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseExpandableListFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.GeGuXiangQingActivity;
import com.sylarix.mobile.cnfin.activity.RongZiDetailActivity;
import com.sylarix.mobile.cnfin.adapter.MarketStatisticsAdapter;
import com.sylarix.mobile.cnfin.model.SanBanMarketStatisticsData;
import com.sylarix.mobile.cnfin.request.SanBanMarketStatisticsRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 市场统计
 */
public class MarketStatisticsFragment extends GXBaseExpandableListFragment {

    /**
     * Rebuilt on every successful response; onListChildClick reads its rows from it.
     */
    private MarketStatisticsAdapter adapter;


    /**
     * Inflated once in initViewsProperty, and cast to LinearLayout whenever images are added or
     * removed.
     */
    private View headView;
    private TextView zs_zszr1;
    private TextView zs_gp;
    private TextView zs_zszr2;
    private TextView zs_zszr3;

    private TextView xy_xyzr1;
    private TextView xy_drxyzr;
    private TextView xy_xyzr2;
    private TextView xy_xyzr3;

    private TextView gp_zgp;
    private TextView gp_drgp;
    private TextView gp_cjje;
    private TextView gp_cjgp;

    private TextView jytj_name;
    private TextView jytj_date;

    private TextView sctj_name;
    private TextView sctj_date;

    /**
     * The image views added to the header by the last response, kept so the next response can
     * remove them first.
     */
    private ArrayList<ImageView> hqImgs;
    /**
     * Built in initViewsProperty: a placeholder while loading and on failure, exact scaling,
     * RGB_565, and no memory or disk cache.
     */
    private DisplayImageOptions focusItemOptions;


    @Override
    public int layoutResID() {
        return R.layout.fragment_market_statistics;
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
    }

    @Override
    protected List<Request> initRequest() {
        // onRefresh sends this same single request.
        return Arrays.asList(
                SanBanMarketStatisticsRequest.getMarketStatisticsRequest()
        );
    }

    @Override
    public void onRefresh() {
        // The superclass refresh runs first, then the statistics request is sent again.
        super.onRefresh();
        sendRequest(SanBanMarketStatisticsRequest.getMarketStatisticsRequest());
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        SanBanMarketStatisticsData.Result sanban = (SanBanMarketStatisticsData.Result) response.getData();
        if (sanban != null) {
            adapter = new MarketStatisticsAdapter(getActivity(), sanban);
            setListAdapter(adapter);
            setHeadView(sanban.getSctj());
            displayGptjImg(sanban.getGptj());
            // The list view is enabled once data has been applied.
            mPullRefreshListView.getRefreshableView().setEnabled(true);
        }
    }

    private void displayGptjImg(SanBanMarketStatisticsData.ListImgItem listImgItem) {
        // A missing gptj block or data list returns early, so the images from the last response
        // stay in place.
        if (listImgItem == null || listImgItem.getData() == null) {
            return;
        }
        // The first call creates the list. Later calls take the previous images out of the header,
        // so refreshes do not stack them.
        if (hqImgs == null) {
            hqImgs = new ArrayList<>();
        } else {
            for (int i = 0; i < hqImgs.size(); i++) {
                if (headView != null) {
                    ((LinearLayout) headView).removeView(hqImgs.get(i));
                }
            }
            hqImgs.clear();
        }

        List<String> imgs = listImgItem.getData();
        // Images span the screen width minus both side paddings and keep a 5:3 shape. A 1080 px
        // screen with 30 px padding gives a width of 1020 and a height of 612.
        int width = (int) (UIUtils.getScreenWidth() - getResources().getDimension(R.dimen.listitem_half_padding_left_right) * 2);
        int height = (int) (width / 1.6666666666666667);

        if (imgs.size() == 0 || imgs.isEmpty()) {
            return;
        } else {
            for (int i = 0; i < imgs.size(); i++) {
                creatGptjImg(width, height, imgs.get(i));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void creatGptjImg(int width, int height, String imgUrl) {
        if (headView == null) {
            return;
        }
        // An empty URL adds no view.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        // Adding the view to the header first makes the LinearLayout give it
        // LinearLayout.LayoutParams, which the cast below relies on. A fresh ImageView that is not
        // yet added has no layout params.
        ImageView imageView = new ImageView(getActivity());
        ((LinearLayout) headView).addView(imageView);
        hqImgs.add(imageView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.leftMargin = (int) getResources().getDimension(R.dimen.listitem_half_padding_left_right);
        params.rightMargin = (int) getResources().getDimension(R.dimen.listitem_half_padding_left_right);
        params.topMargin = (int) getResources().getDimension(R.dimen.listitem_half_padding_left_right);
        params.height = height;
        params.width = width;
        imageView.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(imgUrl, imageView, focusItemOptions);
    }

    @Override
    public boolean onListChildClick(int groupPosition, int childPosition) {
        Bundle data = new Bundle();
        Map<String, String> itemData = adapter.getChild(groupPosition, childPosition);
        // Rows without both a name and a symbol fall through to the superclass handler.
        if (itemData == null || itemData.isEmpty()) {
            return false;
        }
        String name = itemData.get("sname");
        String code = itemData.get("symbol");
        // Groups 0 and 1 open the stock detail page with ".oc" appended to the symbol. Group 2
        // opens the financing detail page with the row's pid.
        if (groupPosition == 0 || groupPosition == 1) {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(code)) {
                data.putString("name", name);
                data.putString("code", code + ".oc");
                startActivity(GeGuXiangQingActivity.class, data);
                return true;
            }
        } else if (groupPosition == 2) {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(code)) {
                data.putString("title", name);
                data.putString("pid", itemData.get("pid"));
                data.putString("symbol", code);
                startActivity(RongZiDetailActivity.class, data);
                return true;
            }
        }
        return super.onListChildClick(groupPosition, childPosition);
    }

    /**
     * Shows the value with exactly two decimals: "1234.5" shows "1234.50" and "3.14159" shows
     * "3.14". An empty string, a non-numeric string or a non-String value all show "--".
     */
    private void formatValue(TextView textView, Object value) {
        DecimalFormat decimalFormat = new DecimalFormat("###.00");
        try {
            String value1 = (String) value;
            if (!TextUtils.isEmpty(value1)) {
                float v1 = Float.parseFloat(value1);
                String rt = decimalFormat.format(v1);
                textView.setText(rt);
            } else {
                textView.setText("--");
            }
        } catch (Exception e) {
            textView.setText("--");
        }
    }

    private void setHeadView(SanBanMarketStatisticsData.MapItem sctj) {
        // Counts are shown as sent, with "--" when a key is missing. The three amount fields go
        // through formatValue.
        Map<String, String> data = sctj.getData();
        zs_zszr1.setText(MapUtils.getString(data, "zss", "--"));
        zs_gp.setText(MapUtils.getString(data, "sbjdgps", "--"));
        formatValue(zs_zszr2, data.get("zscjje"));
        zs_zszr3.setText(MapUtils.getString(data, "zscjs", "--"));
        xy_xyzr1.setText(MapUtils.getString(data, "xys", "--"));
        xy_drxyzr.setText(MapUtils.getString(data, "drxyzzss", "--"));
        formatValue(xy_xyzr2, data.get("xycjje"));
        xy_xyzr3.setText(MapUtils.getString(data, "xycjs", "--"));
        gp_zgp.setText(MapUtils.getString(data, "gps", "--"));
        gp_drgp.setText(MapUtils.getString(data, "drgps", "--"));
        formatValue(gp_cjje, data.get("cjje"));
        gp_cjgp.setText(MapUtils.getString(data, "cjs", "--"));

        if (!TextUtils.isEmpty(sctj.getName())) {
            sctj_name.setText(sctj.getName());
        } else {
            sctj_name.setText("--");
        }

        if (!TextUtils.isEmpty(sctj.getDate())) {
            sctj_date.setText(sctj.getDate());
        } else {
            sctj_date.setText("--");
        }

        // Both section titles come from string resources, and the trading section's date comes
        // from the "jysj" key.
        sctj_name.setText(R.string.sjzx_sktj);
        jytj_name.setText(R.string.sjzx_jytj);
        jytj_date.setText(MapUtils.getString(data, "jysj", "--"));
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        // The header is added here, before onRequestSuccess sets any adapter, because older
        // Android versions reject addHeaderView after setAdapter.
        headView = View.inflate(getActivity(), R.layout.marketstatistics_header, null);
        mPullRefreshListView.getRefreshableView().addHeaderView(headView);

        zs_zszr1 = (TextView) headView.findViewById(R.id.zs_zszr1);
        zs_gp = (TextView) headView.findViewById(R.id.zs_gp);
        zs_zszr2 = (TextView) headView.findViewById(R.id.zs_zszr2);
        zs_zszr3 = (TextView) headView.findViewById(R.id.zs_zszr3);
        xy_xyzr1 = (TextView) headView.findViewById(R.id.xy_xyzr1);
        xy_drxyzr = (TextView) headView.findViewById(R.id.xy_drxyzr);
        xy_xyzr2 = (TextView) headView.findViewById(R.id.xy_xyzr2);
        xy_xyzr3 = (TextView) headView.findViewById(R.id.xy_xyzr3);
        gp_zgp = (TextView) headView.findViewById(R.id.gp_zgp);
        gp_drgp = (TextView) headView.findViewById(R.id.gp_drgp);
        gp_cjje = (TextView) headView.findViewById(R.id.gp_cjje);
        gp_cjgp = (TextView) headView.findViewById(R.id.gp_cjgp);
        sctj_name = (TextView) headView.findViewById(R.id.sctj_name);
        sctj_date = (TextView) headView.findViewById(R.id.sctj_date);
        jytj_name = (TextView) headView.findViewById(R.id.jytj_name);
        jytj_date = (TextView) headView.findViewById(R.id.jytj_date);

        focusItemOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_pager_img)
                .showImageOnFail(R.drawable.news_pager_img)
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }
}
