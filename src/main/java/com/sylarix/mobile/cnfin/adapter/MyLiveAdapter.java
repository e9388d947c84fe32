package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Map;

/**
 * Binds live-list rows, each with an image, a description and a show time, from string maps. Every
 * image is sized to a fixed fraction of the screen width. The start and hasMore fields hold the
 * caller's paging cursor, and the adapter itself never changes them.
 */
public class MyLiveAdapter extends GXBaseAdapter<Map<String, String>> {

    private DisplayImageOptions options = null;
    private int imageWidth;
    private int imageHeight;
    private int start;
    private boolean hasMore;


    public MyLiveAdapter(Context context, int resId) {
        super(context, resId);
        // Empty, loading and failed images all use the same placeholder, with a disk cache and
        // RGB_565 decoding.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.news_item_img)
                .showImageOnLoading(R.drawable.news_item_img)
                .showImageOnFail(R.drawable.news_item_img).cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        // The image is one fifth of the screen width with a 4:3 aspect ratio. For example, a
        // 1080-pixel width gives 216 by 162.
        imageWidth = UIUtils.getScreenWidth() / 5;
        imageHeight = imageWidth * 3 / 4;
        start=0;
        hasMore=true;

    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void bindItemView(int i, View view, Map<String, String> data) {
        // The ViewHolder is cached in the view tag, so the lookups run only on the first bind of
        // each row view.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) view
                    .findViewById(R.id.my_live_list_item_iv);
            viewHolder.titleTv = (TextView) view
                    .findViewById(R.id.my_live_list_item_title_tv);
            viewHolder.timeTv = (TextView) view
                    .findViewById(R.id.my_live_list_item_time_tv);
            view.setTag(viewHolder);
        }
        // A null map leaves the row unbound, though the holder is still created and cached.
        if (data == null) {
            return;
        }
        // The layout params are changed directly before an image is set. This gives every row the
        // same image box however the item layout defines it.
        viewHolder.imageView.getLayoutParams().width = imageWidth;
        viewHolder.imageView.getLayoutParams().height = imageHeight;
        String desc = MapUtils.getString(data, "desc");
        viewHolder.titleTv.setText(desc);

        String showtime = MapUtils.getString(data, "showtime");
        viewHolder.timeTv.setText(showtime);
        String small_img = MapUtils.getString(data, "small_img");
        // Only http or https URLs are loaded. Anything else passes null, which shows the empty-URI
        // placeholder and clears any image the reused view still had.
        if (URLUtil.isNetworkUrl(small_img)) {
            ImageLoader.getInstance().displayImage(small_img,
                    viewHolder.imageView, options);
        } else {
            ImageLoader.getInstance().displayImage(null, viewHolder.imageView,
                    options);
        }

    }

    class ViewHolder {
        ImageView imageView;
        TextView titleTv;
        TextView timeTv;
    }
}
