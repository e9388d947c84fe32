/*
 * Binds news items into jhxg_news_item rows. The first image URL is loaded through Universal Image
 * Loader, and the title, two flag badges, source and formatted date fill the other views. The
 * title switches to the read color when NewsUtil reports the item's id as read. Every view is set
 * on each bind, so a recycled row keeps nothing from the item it showed before.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class JHXGNewsAdapter extends GXSimpleAdapter<NewsList.NewsItem> {
    /**
     * Built once per adapter. The loading, empty-URI and failure states all show the news_item_img
     * placeholder. Images are cached on disk but not in memory, decoded as RGB_565 (2 bytes per
     * pixel instead of 4 for ARGB_8888), and scaled exactly to the target view.
     */
    private DisplayImageOptions imageOptions;

    public JHXGNewsAdapter(Context context) {
        super(context);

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
            // An empty URI still goes through the loader, which cancels any load pending for this
            // recycled ImageView and shows the empty-URI placeholder instead of an old picture.
            ImageLoader.getInstance().displayImage("", image, imageOptions);
        }


        StringUtils.setText(title, item.getTitle(), "");
        // Boolean.parseBoolean is true only for "true", ignoring case. A null or any other string
        // hides the badge.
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
            // A single space overwrites the text left by the previous item in this recycled view.
            source.setText(" ");
        } else {
            source.setText(item.getSource());
        }
        if (TextUtils.isEmpty(item.getDate())) {
            time.setText(" ");
        } else {
            // The date is shown through NewsUtil.getNewsDuration, not as stored.
            time.setText(NewsUtil.getNewsDuration(item.getDate()));
        }
        // Both colors are set explicitly, so a recycled row never keeps the read state of the
        // previous item.
        if (NewsUtil.isRead(mContext, item.getId())) {
            title.setTextColor(mContext.getResources().getColor(R.color.read_title_color));
        } else {
            title.setTextColor(mContext.getResources().getColor(R.color.main_title_color));
        }
    }


    @Override
    public int getItemResource(int resType) {
        return R.layout.jhxg_news_item;
    }

}
