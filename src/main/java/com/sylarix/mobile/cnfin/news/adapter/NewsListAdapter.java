/*
 * Renders a paged news feed in which each item's type selects one of eleven layouts: focus
 * carousels, channel rows, plain, image, album and video news, and three ad forms. The constructor
 * ties each ItemType value to a layout, and convert switches on the holder's view type to call a
 * per-type binder. Most news binders share convert_news_base_normal for title, color, source and
 * time, and NewsSearchAdapter overrides it. setNewsList feeds pages in and drives the load-more
 * state, while the ad-id getters read the current data.
 */
package com.sylarix.mobile.cnfin.news.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.news.NewsUtils;
import com.sylarix.mobile.cnfin.utils.GlideUtils;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.holder.ViewHolder;

import java.util.List;

public class NewsListAdapter extends BaseMultiItemQuickAdapter<NewsList.NewsItem, BaseViewHolder> {
    /**
     * These are the item type values. Each is registered with a layout in the constructor and
     * handled in convert's switch, and a type with no case there leaves its row unbound.
     */
    public interface ItemType {
        int NEWS_FOCUS = 0;
        int NEWS_CHANNEL = 1;
        int NEWS_IMAGE_NO = 2;
        int NEWS_IMAGE_LEFT = 3;
        int NEWS_IMAGE_THREE = 4;
        int NEWS_IMAGE_BANNER = 5;
        int NEWS_IMAGE_ALBUM = 6;
        int NEWS_VIDEO = 7;

        int AD_IMAGE_BANNER = 8;
        int AD_IMAGE_LEFT = 9;
        int AD_IMAGE_THREE = 10;
    }

    /**
     * 5 dp in pixels, computed once per adapter and passed to the image loads here, except the
     * channel icon load and FocusHolder, which computes its own 5 dp.
     */
    private final int DEFAULT_RADIUS = (int) UIUtils.dp2px(5);

    /**
     * Page number of the last NewsList given to setNewsList. It starts at 1 and is public so
     * callers can read it.
     */
    public int mCurPage = 1;

    public NewsListAdapter(List<NewsList.NewsItem> data) {
        super(data);

        addItemType(ItemType.NEWS_FOCUS, R.layout.news_item_rv_news_focus);
        addItemType(ItemType.NEWS_CHANNEL, R.layout.news_item_rv_news_channel);
        addItemType(ItemType.NEWS_IMAGE_NO, R.layout.news_item_rv_news_image_no);
        addItemType(ItemType.NEWS_IMAGE_LEFT, R.layout.news_item_rv_news_image_left);
        addItemType(ItemType.NEWS_IMAGE_BANNER, R.layout.news_item_rv_news_image_banner);
        addItemType(ItemType.NEWS_IMAGE_THREE, R.layout.news_item_rv_news_image_three);
        addItemType(ItemType.NEWS_IMAGE_ALBUM, R.layout.news_item_rv_news_album);
        addItemType(ItemType.NEWS_VIDEO, R.layout.news_item_rv_news_video);

        addItemType(ItemType.AD_IMAGE_BANNER, R.layout.news_item_rv_ad_image_banner);
        addItemType(ItemType.AD_IMAGE_LEFT, R.layout.news_item_rv_ad_image_left);
        addItemType(ItemType.AD_IMAGE_THREE, R.layout.news_item_rv_ad_image_three);
    }

    /**
     * A null page is ignored. A first page replaces the list and later pages are appended, and
     * then hasMorePage chooses between loadMoreComplete, which allows another load, and
     * loadMoreEnd, which stops loading.
     */
    public void setNewsList(NewsList newsList) {
        if (newsList == null) {
            return;
        }
        mCurPage = newsList.getPage();
        if (newsList.isFirstPage()) {
            setNewData(newsList.getData());
        } else {
            addData(newsList.getData());
        }

        if (newsList.hasMorePage()) {
            loadMoreComplete();
        } else {
            loadMoreEnd();
        }
    }

    /**
     * Returns an empty string when there is no data, and otherwise whatever NewsUtils.getLastAdId
     * finds across the whole list.
     */
    public String getLastListAdId() {
        if (mData != null && !mData.isEmpty()) {
            return NewsUtils.getLastAdId(mData);
        } else {
            return "";
        }
    }

    /**
     * Looks only at the focus list of the first item; with no data it returns an empty string.
     */
    public String getLastFocusAdId() {
        if (mData != null && !mData.isEmpty()) {
            return NewsUtils.getLastAdId(mData.get(0).focus);
        } else {
            return "";
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsList.NewsItem item) {
        switch (helper.getItemViewType()) {
            case ItemType.NEWS_FOCUS:
                convert_news_focus(helper, item);
                break;
            case ItemType.NEWS_CHANNEL:
                convert_news_channel(helper, item);
                break;
            case ItemType.NEWS_IMAGE_NO:
                convert_news_image_no(helper, item);
                break;
            case ItemType.NEWS_IMAGE_LEFT:
                convert_news_image_left(helper, item);
                break;
            case ItemType.NEWS_IMAGE_THREE:
                convert_news_image_three(helper, item);
                break;
            case ItemType.NEWS_IMAGE_BANNER:
                convert_news_image_banner(helper, item);
                break;
            case ItemType.NEWS_IMAGE_ALBUM:
                convert_news_album(helper, item);
                break;
            case ItemType.NEWS_VIDEO:
                convert_news_video(helper, item);
                break;

            case ItemType.AD_IMAGE_BANNER:
                convert_ad_image_banner(helper, item);
                break;
            case ItemType.AD_IMAGE_LEFT:
                convert_ad_image_left(helper, item);
                break;
            case ItemType.AD_IMAGE_THREE:
                convert_ad_image_three(helper, item);
                break;
        }
    }

    void convert_news_focus(BaseViewHolder helper, NewsList.NewsItem item) {
        final int sl = (int) UIUtils.dp2px(5);
        final int gl = (int) UIUtils.dp2px(5);
        // Each page is the screen width minus twice the reveal and the gap (5 dp each), shown at
        // 16:9. On a 1080 px screen at density 3, sl and gl are 15, w is 1080 - 60 = 1020, and the
        // height is 1020 * 9 / 16 = 573 after integer division.
        final int w = UIUtils.getScreenWidth() - (sl + gl) * 2;

        final BannerViewPager bv = helper.getView(R.id.banner);
        bv.getLayoutParams().height = w * 9 / 16;
        // The reveal width lets neighbouring pages show at the sides, separated by the page
        // margin.
        bv.setRevealWidth(sl);
        bv.setPageMargin(gl);

        bv.setHolderCreator(FocusHolder::new);
        bv.create(item.focus);
        // The click position indexes item.focus, the same list passed to create.
        bv.setOnPageClickListener(position -> {
            NewsUtils.onItemClick(mContext, item.focus.get(position));
        });
    }

    void convert_news_channel(BaseViewHolder helper, NewsList.NewsItem item) {
        // Each row lists the channel icon, channel name, news image and news title ids, in the
        // order of the indexes used below.
        int[][] ids = {
                {R.id.channel_iv_1, R.id.channel_tv_1, R.id.fr_image_1, R.id.title_1},
                {R.id.channel_iv_2, R.id.channel_tv_2, R.id.fr_image_2, R.id.title_2},
                {R.id.channel_iv_3, R.id.channel_tv_3, R.id.fr_image_3, R.id.title_3},
        };
        // getChildColums must hold at least three columns, because get(i) runs for 0, 1 and 2.
        for (int i = 0; i < 3; i++) {
            NewsList.Column column = item.getChildColums().get(i);
            helper.setText(ids[i][1], column.getTitle());
            GlideUtils.load(mContext, helper.getView(ids[i][0]), column.getIcon_gt_200(), R.drawable.default_user_avatar);

            NewsList.NewsItem news;
            // A channel with no news falls back to a blank NewsItem, which supplies the title and
            // first image and is what the clicks pass on.
            if (column.getList() != null && column.getList().size() > 0) {
                news = column.getList().get(0);
            } else {
                news = new NewsList.NewsItem();
            }
            helper.setText(ids[i][3], news.getTitle());
            GlideUtils.load(mContext, helper.getView(ids[i][2]), news.getImageAt(0), DEFAULT_RADIUS, R.drawable.news_item_img);
            // The image and the title share one listener that opens the channel's first news; the
            // whole channel block gets its own listener in the next loop.
            View.OnClickListener click = v -> NewsUtils.onItemClick(mContext, news);
            helper.setOnClickListener(ids[i][2], click);
            helper.setOnClickListener(ids[i][3], click);
        }

        int[] layouts = {R.id.channel_1, R.id.channel_2, R.id.channel_3};
        for (int i = 0; i < 3; i++) {
            NewsList.Column column = item.getChildColums().get(i);
            helper.setOnClickListener(layouts[i], v -> NewsUtils.onChannelClick(mContext, column));
        }
    }

    /**
     * Text binding shared by every news type except focus and channel. NewsSearchAdapter overrides
     * it to highlight the keyword.
     */
    void convert_news_base_normal(BaseViewHolder helper, NewsList.NewsItem item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setTextColor(R.id.title, NewsUtils.getTitleColor(mContext, item));
        helper.setText(R.id.source, NewsUtils.getSourceWithTags(item));
        helper.setText(R.id.time, NewsUtils.getFriendlyTimeSpanByNow(item.getDate()));
    }

    void convert_news_base_image(BaseViewHolder helper, NewsList.NewsItem item) {
        GlideUtils.load(mContext, helper.getView(R.id.image), item.getImageAt(0), DEFAULT_RADIUS, R.drawable.news_item_img);
    }

    void convert_news_image_no(BaseViewHolder helper, NewsList.NewsItem item) {
        convert_news_base_normal(helper, item);
    }

    void convert_news_image_left(BaseViewHolder helper, NewsList.NewsItem item) {
        convert_news_base_normal(helper, item);
        convert_news_base_image(helper, item);
    }

    void convert_news_image_banner(BaseViewHolder helper, NewsList.NewsItem item) {
        convert_news_base_normal(helper, item);
        convert_news_base_image(helper, item);
    }

    void convert_news_image_three(BaseViewHolder helper, NewsList.NewsItem item) {
        convert_news_base_normal(helper, item);
        int[] ids = {R.id.fr_image_1, R.id.fr_image_2, R.id.fr_image_3};
        for (int i = 0; i < 3; i++) {
            GlideUtils.load(mContext, helper.getView(ids[i]), item.getImageAt(i), DEFAULT_RADIUS, R.drawable.news_item_img);
        }
    }

    void convert_news_album(BaseViewHolder helper, NewsList.NewsItem item) {
        convert_news_base_normal(helper, item);
        // BaseViewHolder.setGone takes a visible flag. true shows the image and its icon and loads
        // the picture; false hides both as GONE, so the row collapses to text.
        if (item.hasImage()) {
            helper.setGone(R.id.image, true);
            helper.setGone(R.id.icon, true);
            convert_news_base_image(helper, item);
        } else {
            helper.setGone(R.id.image, false);
            helper.setGone(R.id.icon, false);
        }
    }

    void convert_news_video(BaseViewHolder helper, NewsList.NewsItem item) {
        convert_news_base_normal(helper, item);
        convert_news_base_image(helper, item);
    }

    /**
     * Ads skip the title color, tags and time used for news. setVisible hides an empty source as
     * INVISIBLE, so its space stays reserved, and the ad tag shows only when isShowAdTag is true.
     */
    void convert_ad_normal(BaseViewHolder helper, NewsList.NewsItem item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.source, item.getSource());
        helper.setVisible(R.id.source, !TextUtils.isEmpty(item.getSource()));
        helper.setVisible(R.id.ad, item.isShowAdTag());
    }

    void convert_ad_image_banner(BaseViewHolder helper, NewsList.NewsItem item) {
        convert_ad_normal(helper, item);
        GlideUtils.load(mContext, helper.getView(R.id.image), item.getImageAt(0), DEFAULT_RADIUS, R.drawable.news_item_img);
    }

    void convert_ad_image_left(BaseViewHolder helper, NewsList.NewsItem item) {
        convert_ad_normal(helper, item);
        GlideUtils.load(mContext, helper.getView(R.id.image), item.getImageAt(0), DEFAULT_RADIUS, R.drawable.news_item_img);
    }

    /**
     * Uses the same three-image loading as convert_news_image_three, but with the ad text binding.
     */
    void convert_ad_image_three(BaseViewHolder helper, NewsList.NewsItem item) {
        convert_ad_normal(helper, item);
        int[] ids = {R.id.fr_image_1, R.id.fr_image_2, R.id.fr_image_3};
        for (int i = 0; i < 3; i++) {
            GlideUtils.load(mContext, helper.getView(ids[i]), item.getImageAt(i), DEFAULT_RADIUS, R.drawable.news_item_img);
        }
    }

    /**
     * Binds one page of the focus carousel, created by BannerViewPager through the holder creator
     * set in convert_news_focus.
     */
    public static class FocusHolder implements ViewHolder<NewsList.NewsItem> {
        @Override
        public int getLayoutId() {
            return R.layout.news_item_rv_news_focus_item;
        }

        @Override
        public void onBind(View itemView, NewsList.NewsItem data, int position, int size) {
            TextView title = (TextView) itemView.findViewById(R.id.title);
            // An empty title is made INVISIBLE rather than GONE, so the page keeps its layout, and
            // the ad tag follows isShowAdTag the same way.
            if (TextUtils.isEmpty(data.getTitle())) {
                title.setVisibility(View.INVISIBLE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(data.getTitle());
            }
            itemView.findViewById(R.id.ad).setVisibility(data.isShowAdTag() ? View.VISIBLE : View.INVISIBLE);
            GlideUtils.load(itemView.getContext(), itemView.findViewById(R.id.image), data.getImageAt(0), (int) UIUtils.dp2px(5), R.drawable.news_pager_img);
        }
    }
}
