/*
 * Financial section of a stock's profile. It adds a list of chart images as a header above the
 * expandable data list from F10Fragment. initRequest sends two requests for the "code" argument:
 * one for the chart images and one for the grouped figures. The base class handles the grouped
 * result. This class then checks the request ID and puts the image URLs into the header list's
 * adapter.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.CommonListResult;
import com.sylarix.mobile.cnfin.request.F10Request;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 概要->财务
 */
public class GeGuCaiWuFragment extends F10Fragment {

    private CaiWuImageAdapter mImageAdapter;

    @Override
    public int layoutResID() {
        return R.layout.fragment_gegu_caiwu;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        // The image list is inflated as its own ListView and added as a non-selectable header of
        // the expandable list.
        ListView listView = (ListView) LayoutInflater.from(getActivity()).inflate(R.layout.gegu_caiwu_list_header, null);
        mImageAdapter = new CaiWuImageAdapter(getActivity());
        listView.setAdapter(mImageAdapter);
        //加Header
        mExpandableListView.addHeaderView(listView, null, false);
    }

    @Override
    protected List<Request> initRequest() {
        String stockCode = mBundle.getString("code");
        // Both requests use the same stock code. The image result is told apart by its request ID,
        // not by its order.
        return Arrays.asList(new Request[]{F10Request.getCaiWuImage(stockCode), F10Request.getCaiWu(stockCode)});
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        // The base handler runs first and hides the loading view, and it ignores results that are
        // not an F10List.
        super.onRequestSuccess(requestID, response);

        Object data = response.getData();
        if (data == null)
            return;

        // 1300: 财务图片请求
        if (requestID == RequestID.CHARTS_CAIWU_IMG) {
            // Only responses with the image request ID reach this cast, so data is assumed to be a
            // CommonListResult.
            CommonListResult listResult = (CommonListResult) data;
            if (!listResult.isEmpty()) {
                mImageAdapter.addAll(listResult.getResult(), true);
            }
        }
    }

    /**
     * Binds one image per row from each map's "img" URL, using a fixed size.
     */
    static class CaiWuImageAdapter extends GXSimpleAdapter<Map<String, String>> {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_item_img)
                .showImageOnFail(R.drawable.news_item_img)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        /**
         * The image spans the screen width minus 32dp. If 32dp converts to 96px on a 1080px
         * screen, it is 984px wide.
         */
        final int imageWidth = UIUtils.getScreenWidth() - (int)UIUtils.dp2px(32);
        /**
         * The height is three quarters of the width, for example 984 * 3 / 4 = 738px.
         */
        final int imageHeight = imageWidth * 3 / 4;

        public CaiWuImageAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindViewHolder(GXSimpleViewHolder viewHolder, int position, Map<String, String> item) {
            ImageView imageView = (ImageView) viewHolder.findById(R.id.caiwu_list_item_iv);
            // The size is set on every bind, so recycled rows keep the same fixed dimensions.
            imageView.getLayoutParams().width = imageWidth;
            imageView.getLayoutParams().height = imageHeight;
            String url = MapUtils.getString(item, "img");

            ImageLoader.getInstance().displayImage(url, imageView, options);
        }

        @Override
        public int getItemResource(int viewType) {
            return R.layout.gegu_caiwu_image_list_item;
        }
    }
}
