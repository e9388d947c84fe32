/*
 * Turns a list of news sections into an expandable list: each non-empty section becomes a group
 * headed by its title, and its items become that group's children. Each child is given one of
 * three view types by how many images it carries. getChildViewResID picks the layout for that
 * type, and bindChildView fills it through the matching set*Item method. Sizes for the
 * three-picture layout are computed once from the screen width, and every picture is loaded
 * through the shared Universal Image Loader with one set of display options.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXTypeBaseExpandableListAdapter;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.SpecialNewsList.SpecialNewsItem;
import com.sylarix.mobile.cnfin.model.SpecialNewsList.SpecialNewsSection;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class SpecialNewsAdapter extends
        GXTypeBaseExpandableListAdapter<String, SpecialNewsItem> {

    /**
     * These values are used as child view-type ids and must stay within 0 to getChildTypeCount() -
     * 1.
     */
    private static final int TYPE_NO_IMG = 0;
    private static final int TYPE_ONE_IMG = 1;
    private static final int TYPE_THREE_IMG = 2;

    /**
     * Shared by every image load: a placeholder while loading and on failure, disk caching, the
     * view cleared before each load, RGB_565 bitmaps at two bytes per pixel, and decoding scaled
     * exactly to the target view.
     */
    private DisplayImageOptions imageOptions;

    /**
     * 三张图片的大小（像素）
     */
    private int threeImageWidth, threeImageHeight;

    /**
     * The two helpers are static because they run as arguments to super(), before any instance
     * state exists. They must apply the same filter in the same order so that group i and child
     * list i come from the same section.
     */
    public SpecialNewsAdapter(Context context,
                              List<SpecialNewsSection> specialNewsList) {
        super(context, R.layout.special_news_list_item_group,
                createGroupData(specialNewsList), createChildData(specialNewsList));
        initCalcImageSize();
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_item_img)
                .showImageOnFail(R.drawable.news_item_img)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    private static List<String> createGroupData(
            List<SpecialNewsSection> specialNewsList) {
        List<String> list = new ArrayList<String>();

        for (SpecialNewsSection section : specialNewsList) {
            // Empty sections are dropped here and in createChildData alike; changing one filter
            // without the other would pair titles with the wrong children.
            if (!section.isEmpty()) {
                list.add(section.getTitle());
            }
        }
        return list;
    }

    private static List<List<SpecialNewsItem>> createChildData(
            List<SpecialNewsSection> specialNewsList) {
        List<List<SpecialNewsItem>> list = new ArrayList<List<SpecialNewsItem>>();

        for (SpecialNewsSection section : specialNewsList) {
            if (!section.isEmpty()) {
                // Each section's items are copied into a new list, so later changes to that
                // section's own list do not alter the adapter's children.
                list.add(new ArrayList<SpecialNewsItem>(section.getList()));
            }
        }

        return list;
    }

    /**
     * 根据屏幕大小，计算三张图片的大小
     */
    private void initCalcImageSize() {
        int screenWidth = UIUtils.getScreenWidth();
        // With a 1080 px screen at density 3, 52 dp is 156 px, which gives (1080 - 156) / 3 = 308
        // px wide and 308 * 3 / 4 = 231 px tall, a 4:3 ratio; multiplying before dividing keeps
        // the precision.
        threeImageWidth = (screenWidth - (int) UIUtils.dp2px(52.0F)) / 3;
        threeImageHeight = threeImageWidth * 3 / 4;
    }

    @Override
    public void bindGroupView(int groupPosition, boolean isExpanded,
                              View convertView, String item) {
        // The group title view is looked up on every bind, with no holder.
        TextView tv = (TextView) convertView
                .findViewById(R.id.special_news_list_item_group_title_tv);
        tv.setText(item);
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        SpecialNewsItem item = getChild(groupPosition, childPosition);
        // A null child falls back to the text-only type.
        if (null == item) {
            return TYPE_NO_IMG;
        }
        if (item.hasImage()) {
            int imgSize = item.getImage().size();
            // Three or more images pick the three-picture layout, which shows only the first
            // three. One or two images pick the single-picture layout.
            if (imgSize >= 3) {
                return TYPE_THREE_IMG;
            } else {
                return TYPE_ONE_IMG;
            }
        }
        return TYPE_NO_IMG;
    }

    @Override
    public void bindChildView(int groupPosition, int childPosition,
                              int viewType, View convertView, SpecialNewsItem item) {
        // The holder is built on the first use of a view and kept in its tag. A null item returns
        // only after that, so the view is still tagged.
        ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
        if (null == holder) {
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        }
        if (null == item) {
            return;
        }
        // getChildType returns TYPE_THREE_IMG only for items with at least three images, which
        // setThreeImageItem reads at indexes 0 to 2.
        switch (viewType) {
            case TYPE_ONE_IMG:
                setOneImageItem(holder, item);
                break;
            case TYPE_THREE_IMG:
                setThreeImageItem(holder, item);
                break;
            case TYPE_NO_IMG:
            default:
                setNoImageItem(holder, item);
                break;
        }
    }

    /**
     * 设置文章内容
     *
     * @param holder viewHolder
     * @param item   news item
     */
    private void setNoImageItem(ChildViewHolder holder, SpecialNewsItem item) {
        // Unlike the image layouts, this one shows the raw date string and sets the title and
        // source without a single-space fallback.
        TextView tvTitle = (TextView) holder.getView(R.id.nibTitle);
        TextView tvComefrom = (TextView) holder.getView(R.id.nibFrom);
        TextView tvReleaseTime = (TextView) holder.getView(R.id.nibReleaseTime);

        tvTitle.setText(item.getTitle());
        tvComefrom.setText(item.getSource());
        tvReleaseTime.setText(item.getDate());
    }

    /**
     * 设置单图文章内容
     *
     * @param holder viewHolder
     * @param item   news item
     */
    private void setOneImageItem(ChildViewHolder holder, SpecialNewsItem item) {
        TextView tvTitle = (TextView) holder.getView(R.id.newsTitle);
        TextView tvIcon = (TextView) holder.getView(R.id.icon);
        TextView tvComefrom = (TextView) holder.getView(R.id.comeFrom);
        TextView tvCommentCounts = (TextView) holder.getView(R.id.commentsCount);
        TextView tvReleaseTime = (TextView) holder.getView(R.id.time);

        ImageView ivPic = (ImageView) holder.getView(R.id.oibImg);
        // An empty or null title is shown as a single space.
        if (TextUtils.isEmpty(item.getTitle())) {
            tvTitle.setText(" ");
        } else {
            tvTitle.setText(item.getTitle());
        }
        // 标签
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) tvComefrom.getLayoutParams();
        // A tag of "1" shows the icon and shifts the source text right by a dimension margin. Any
        // other value hides the icon and sets the margin back to 0, which a reused row needs after
        // it has shown an icon.
        if (!TextUtils.isEmpty(item.getTags()) && "1".equals(item.getTags())) {
            tvIcon.setVisibility(View.VISIBLE);
            rp.leftMargin = (int) mContext.getResources().getDimension(R.dimen.news_item_media_from_margin_left);
        } else {
            tvIcon.setVisibility(View.GONE);
            rp.leftMargin = 0;
        }
        // 来源
        if (TextUtils.isEmpty(item.getSource())) {
            tvComefrom.setText(" ");
        } else {
            tvComefrom.setText(item.getSource());
        }
        tvComefrom.setLayoutParams(rp);
        // 时间
        if (TextUtils.isEmpty(item.getDate())) {
            tvReleaseTime.setText(" ");
        } else {
            // Non-empty dates are converted by NewsUtil.getNewsDuration before display.
            tvReleaseTime.setText(NewsUtil.getNewsDuration(item.getDate()));
        }
        // 图片
        String imgUrl = item.getImage().get(0);
        if (URLUtil.isNetworkUrl(imgUrl)) {
            ImageLoader.getInstance().displayImage(imgUrl, ivPic, imageOptions);
        }

    }

    private void setThreeImageItem(ChildViewHolder holder, SpecialNewsItem item) {
        LinearLayout threeImgBlock = (LinearLayout) holder
                .getView(R.id.threeImgBlock);
        TextView tvTitle = (TextView) holder.getView(R.id.tibTitle);
        TextView tvIcon = (TextView) holder.getView(R.id.tibIcon);
        TextView tvComefrom = (TextView) holder.getView(R.id.tibFrom);
        TextView tvCommentCounts = (TextView) holder
                .getView(R.id.tibCommentCounts);
        TextView tvReleaseTime = (TextView) holder.getView(R.id.tibReleaseTime);
        ImageView ivPic1 = (ImageView) holder.getView(R.id.tibIm1);
        ImageView ivPic2 = (ImageView) holder.getView(R.id.tibIm2);
        ImageView ivPic3 = (ImageView) holder.getView(R.id.tibIm3);

        // The three picture sizes are set again on every bind, and each ImageView's parent must be
        // a LinearLayout for these casts.
        LinearLayout.LayoutParams cp = (LinearLayout.LayoutParams) ivPic1.getLayoutParams();
        cp.width = threeImageWidth;
        cp.height = threeImageHeight;
        ivPic1.setLayoutParams(cp);

        cp = (LinearLayout.LayoutParams) ivPic2.getLayoutParams();
        cp.width = threeImageWidth;
        cp.height = threeImageHeight;
        ivPic2.setLayoutParams(cp);

        cp = (LinearLayout.LayoutParams) ivPic3.getLayoutParams();
        cp.width = threeImageWidth;
        cp.height = threeImageHeight;
        ivPic3.setLayoutParams(cp);

        // The same tag and margin rule as the single-picture layout; the params are applied before
        // the source text is set.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvComefrom.getLayoutParams();

        // 标题
        if (TextUtils.isEmpty(item.getTitle())) {
            tvTitle.setText(" ");
        } else {
            tvTitle.setText(item.getTitle());
        }
        // 标签
        if (!TextUtils.isEmpty(item.getTags()) && "1".equals(item.getTags())) {
            tvIcon.setVisibility(View.VISIBLE);
            // 设置左边距
            params.leftMargin = (int) mContext.getResources().getDimension(R.dimen.news_item_media_from_margin_left);
        } else {
            tvIcon.setVisibility(View.GONE);
            // 设置左边距
            params.leftMargin = 0;
        }
        tvComefrom.setLayoutParams(params);
        // 来源
        if (TextUtils.isEmpty(item.getSource())) {
            tvComefrom.setText(" ");
        } else {
            tvComefrom.setText(item.getSource());
        }
        // 时间
        if (TextUtils.isEmpty(item.getDate())) {
            tvReleaseTime.setText(" ");
        } else {
            tvReleaseTime.setText(NewsUtil.getNewsDuration(item.getDate()));
        }
        // 图片1
        String imgUrl = item.getImage().get(0);
        if (URLUtil.isNetworkUrl(imgUrl)) {
            ImageLoader.getInstance().displayImage(imgUrl, ivPic1, imageOptions);
        }
        imgUrl = item.getImage().get(1);
        if (URLUtil.isNetworkUrl(imgUrl)) {
            ImageLoader.getInstance().displayImage(imgUrl, ivPic2, imageOptions);
        }
        imgUrl = item.getImage().get(2);
        if (URLUtil.isNetworkUrl(imgUrl)) {
            ImageLoader.getInstance().displayImage(imgUrl, ivPic3, imageOptions);
        }
    }

    @Override
    public int getChildTypeCount() {
        // Must equal the number of distinct values getChildType can return, here 0, 1 and 2.
        return 3;
    }

    @Override
    public int getChildViewResID(int viewType) {
        // Unknown types fall back to the text-only layout, which matches the default branch in
        // bindChildView.
        switch (viewType) {
            case TYPE_ONE_IMG:
                return R.layout.news_list_item_one_image;
            case TYPE_THREE_IMG:
                return R.layout.news_list_item_three_image;
            case TYPE_NO_IMG:
            default:
                return R.layout.news_list_item_no_image;
        }
    }

}
