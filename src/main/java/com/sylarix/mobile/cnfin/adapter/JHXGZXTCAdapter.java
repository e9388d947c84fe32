/*
 * Binds news items into jhxg_news_normal_item rows through GXSimplePageAdapter, in the same way as
 * JHXGNewsAdapter. The first image is loaded through Universal Image Loader, then the title, the
 * two badges, the source and the formatted date are filled, and the title color follows the read
 * state. Every resType maps to that one layout, while getViewTypeCount reports TYPECOUNT to the
 * list.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimplePageAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class JHXGZXTCAdapter extends GXSimplePageAdapter<NewsList.NewsItem> {

    /**
     * The type ids run from 1 to 3 and TYPECOUNT is 4. A ListView requires every type to be below
     * the count, and the highest id, 3, is.
     */
    public static final int TYPE_NORMAL_IMG = 1;
    public static final int TYPE_SMALL_IMG = 2;
    public static final int TYPE_NO_IMG = 3;
    public static final int TYPECOUNT = 4;

    private DisplayImageOptions imageOptions;
    private int itemImageWidth;
    private int itemImageHeight;

    public JHXGZXTCAdapter(Context context) {
        super(context);

        // The loading, empty-URI and failure states all show the same placeholder. Images are
        // cached only on disk, and RGB_565 uses half the bitmap memory of ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_item_img)
                .showImageForEmptyUri(R.drawable.news_item_img)
                .showImageOnFail(R.drawable.news_item_img)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int position, NewsList.NewsItem item) {
        ImageView image = (ImageView) holder.findById(R.id.newsImg);
        TextView title = (TextView) holder.findById(R.id.newsTitle);
        RelativeLayout new_Icon = (RelativeLayout) holder.findById(R.id.oNewIconRel);
        RelativeLayout duJia_Icon = (RelativeLayout) holder.findById(R.id.oDuJiaIconRel);
        TextView source = (TextView) holder.findById(R.id.comeFrom);
        TextView time = (TextView) holder.findById(R.id.time);

        if (item.getImage() != null && !item.getImage().isEmpty()) {//有图片新闻,取第一张
            ImageLoader.getInstance().displayImage(item.getImage().get(0), image, imageOptions);
        } else {//无图新闻,不加载图片
            // Loading an empty URI cancels any load still pending for this recycled ImageView and
            // shows the placeholder.
            ImageLoader.getInstance().displayImage("", image, imageOptions);
        }

        StringUtils.setText(title, item.getTitle(), "");
        // parseBoolean accepts only "true", ignoring case. A null or any other value hides the
        // badge.
        if (Boolean.parseBoolean(item.getIsDujia())) {
            duJia_Icon.setVisibility(View.VISIBLE);
        } else {
            duJia_Icon.setVisibility(View.GONE);
        }
        if (Boolean.parseBoolean(item.getIsNew())) {
            new_Icon.setVisibility(View.VISIBLE);
        } else {
            new_Icon.setVisibility(View.GONE);
        }


        if (TextUtils.isEmpty(item.getSource())) {
            // The blank text replaces whatever the recycled row showed before.
            source.setText(" ");
        } else {
            source.setText(item.getSource());
        }
        if (TextUtils.isEmpty(item.getDate())) {
            time.setText(" ");
        } else {
            // The date goes through NewsUtil.getNewsDuration before it is shown.
            time.setText(NewsUtil.getNewsDuration(item.getDate()));
        }
        // The title color is set on both branches, so recycled rows always reflect the current
        // item's read state.
        if (NewsUtil.isRead(mContext, item.getId())) {
            title.setTextColor(mContext.getResources().getColor(R.color.read_title_color));
        } else {
            title.setTextColor(mContext.getResources().getColor(R.color.main_title_color));
        }

    }

    @Override
    public int getItemResource(int resType) {
        // The same layout is used for every resType, including TYPE_SMALL_IMG and TYPE_NO_IMG.
        return R.layout.jhxg_news_normal_item;
    }

    /**
     * The list sizes its recycled-view pools from this count, and each view type must be below it.
     */
    @Override
    public int getViewTypeCount() {
        return TYPECOUNT;
    }


}
