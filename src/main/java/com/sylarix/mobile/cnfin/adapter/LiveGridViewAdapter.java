/*
 * Binds live-broadcast rows, held as string maps, into grid cells. Each thumbnail is sized to half
 * the screen width minus a margin at a 16:9 ratio and loaded through Universal Image Loader. The
 * start time is reformatted for display. Apart from binding, it keeps a current page and a page
 * count. Callers set these after each fetch and read them through hasMorePage. clear resets both
 * to 1 before calling the base clear.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.ColorUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Map;

public class LiveGridViewAdapter extends GXBaseAdapter<Map<String, String>> {
    class ViewHolder {
        TextView liveTitleTV;
        TextView liveStateTV;
        TextView liveTimeTV;
        ImageView liveImg;
        LinearLayout viewContent;
    }

    private Context context;
    private int itemImageWidth;
    private int itemImageHeight;
    private int oImgImageWidth;
    private int oImgHeight;
    private int mCurPage;
    private int mPageCount;
    private DisplayImageOptions imageOptions;

    public LiveGridViewAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;

        // Two columns share the screen width less 48dp, with integer truncation. For example, a
        // 1080px screen at density 3 gives (1080 - 144) / 2 = 468px, and the 9/16 step below gives
        // 4212 / 16 = 263px.
        itemImageWidth = (UIUtils.getScreenWidth() - (int) UIUtils.dp2px(48)) / 2;
        itemImageHeight = itemImageWidth * 9 / 16;

        // Images are cached on disk but not in memory and decoded as RGB_565, and one drawable
        // serves as both the loading and the failure placeholder.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_item_img)
                .showImageOnFail(R.drawable.news_item_img)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY) //图片缩放样式
                .build();
    }


    @Override
    public void bindItemView(int position, View convertView, Map<String, String> map) {
        // The holder is cached in the view's tag, so the findViewById lookups run only once per
        // recycled view.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.liveImg = (ImageView) convertView.findViewById(R.id.liveImg);
            holder.liveTitleTV = (TextView) convertView.findViewById(R.id.liveTitleTV);
            holder.liveStateTV = (TextView) convertView.findViewById(R.id.liveTV);
            holder.viewContent = (LinearLayout) convertView.findViewById(R.id.viewContent);
            holder.liveTimeTV = (TextView) convertView.findViewById(R.id.liveTimeTV);
            convertView.setTag(holder);
        }

        // The size is reapplied on every bind. setViewParams casts to FrameLayout.LayoutParams, so
        // the image's parent in the layout must be a FrameLayout or the cast throws
        // ClassCastException.
        setViewParams(holder);

        holder.liveStateTV.setText(MapUtils.getString(map, "showtime", "--"));
        // The raw showtime value, null when the key is absent, also picks the badge background
        // through ColorUtils, while the text itself falls back to "--".
        holder.liveStateTV.setBackgroundResource(ColorUtils.getLiveStateColor(map.get("showtime")));
        holder.liveTitleTV.setText(MapUtils.getString(map, "zbtitle", "--"));
        ImageLoader.getInstance().displayImage(MapUtils.getString(map, "zbimg", ""), holder.liveImg, imageOptions);

        // A value shaped like "Y-M-D h:m:s" is shown as "M-D h:m". The date part needs at least
        // three '-' fields and the time part at least two ':' fields, or the indexing below
        // throws. When starttime is empty or has no space, the time view's text is left as it is.
        String oldTime = MapUtils.getString(map, "starttime", "");
        if (!TextUtils.isEmpty(oldTime)) {
            String[] times = oldTime.split(" ");
            if (times != null && times.length > 1) {
                String[] day = times[0].split("-");
                String[] time = times[1].split(":");
                StringBuilder sb = new StringBuilder();
                sb.append(day[1]).append("-").append(day[2])
                        .append(" ").append(time[0]).append(":").append(time[1]);
                holder.liveTimeTV.setText(sb.toString());
            }
        }

    }

    private void setViewParams(ViewHolder holder) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.liveImg.getLayoutParams();
        params.width = itemImageWidth;
        params.height = itemImageHeight;
        holder.liveImg.setLayoutParams(params);
    }


    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        this.mCurPage = curPage;
    }

    public void setPageCount(int pageCount) {
        this.mPageCount = pageCount;
    }

    /**
     * This is true only while the current page is below the page count. After clear both are 1, so
     * it stays false until setPageCount raises the count.
     */
    public boolean hasMorePage() {
        return mCurPage < mPageCount;
    }


    public void clear() {
        mCurPage = 1;
        mPageCount = 1;
        super.clear();
    }

}
