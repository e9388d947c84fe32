/*
 * Renders a mixed news feed in a list, choosing one of seven row layouts per item and filling it
 * from a NewsList.NewsItem. getItemViewType maps each item's news type, and for plain news its
 * image count, to a view type. getItemResource turns that type into a layout, and bindViewHolder
 * sends the recycled holder to the matching setter. The plain-news setters share setBlockValues
 * for title, badges, source, age and read colour. The channel row tags its clickable slots with
 * columns or articles, and onClick reads those tags back to open a sub-list or an article.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimplePageAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.SubNewsListActiivty;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.sylarix.mobile.cnfin.utils.PublicNumUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class NewsTypeAdapter extends GXSimplePageAdapter<NewsList.NewsItem> implements View.OnClickListener
{
    /**
     * Width of one thumbnail: screen width less the margin UIUtils.dp2px(40) returns, split three
     * ways. Example: with a 1080 px screen and a 120 px margin, (1080 - 120) / 3 = 320. It is
     * computed once, when the adapter is built.
     */
    private int itemImageWidth = (UIUtils.getScreenWidth() - (int) UIUtils.dp2px(40)) / 3;
    /**
     * Thumbnails keep a 4:3 ratio with integer division, so a 320 px width gives 320 * 3 / 4 =
     * 240.
     */
    private int itemImageHeight = itemImageWidth * 3 / 4;
    /**
     * Words to highlight in titles; setBlockValues uses highlighting only when this list is
     * non-null and non-empty.
     */
    private ArrayList<String> keyWords;
    /**
     * Shared loader options built in the constructor and passed to every displayImage call in this
     * adapter.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Banner width is the screen width less the margin UIUtils.dp2px(20) returns, so with a 1080
     * px screen and a 60 px margin it is 1020.
     */
    private int adBannerItemImageWidth = UIUtils.getScreenWidth() - (int) UIUtils.dp2px(20);

    /**
     * Banner height is a third of its width, truncated to an int: 1020 / 3.0 gives 340.
     */
    private int adBannerItemImageHeight = (int) ((double) adBannerItemImageWidth / 3.0d);

    /**
     * Takes the list by reference without copying it, so changes the caller makes later show up on
     * the next bind.
     */
    public void setKeyWords(ArrayList<String> keyWords)
    {
        this.keyWords = keyWords;
    }

    /**
     * Every loading, empty-URL and failed image falls back to the same news_item_img placeholder.
     * Bitmaps are cached in memory and on disk, decoded as RGB_565 and scaled EXACTLY to the
     * target view.
     */
    public NewsTypeAdapter(Context context)
    {
        super(context);
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_item_img)
                .showImageForEmptyUri(R.drawable.news_item_img)
                .showImageOnFail(R.drawable.news_item_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new SimpleBitmapDisplayer()).build();

    }

    @Override
    public void onClick(View v)
    {
        // The ids checked here are only given listeners inside setTypeChannelBlock. Top ids carry
        // a NewsList.Column tag and content ids carry that column's first NewsItem, so each cast
        // matches what was tagged.
        switch (v.getId())
        {
            case R.id.chnnelTop1:
                moveToSubNews((NewsList.Column) v.getTag());
                break;

            case R.id.chnnelTop2:
                moveToSubNews((NewsList.Column) v.getTag());
                break;

            case R.id.chnnelTop3:
                moveToSubNews((NewsList.Column) v.getTag());
                break;

            case R.id.channelContent1:
                moveToNext((NewsList.NewsItem) v.getTag());
                break;

            case R.id.channelContent2:
                moveToNext((NewsList.NewsItem) v.getTag());
                break;

            case R.id.channelContent3:
                moveToNext((NewsList.NewsItem) v.getTag());
                break;

            default:
                break;
        }
    }

    /**
     * Casts the adapter's context to GXBaseActivity, so the adapter must be created with such an
     * activity, or a click here throws ClassCastException.
     */
    private void moveToNext(NewsList.NewsItem item)
    {
        NewsUtil.MoveToTargetNewsActivity(item, (GXBaseActivity) mContext, null);
    }

    /**
     * Opens the sub-list screen for one channel column. It stops quietly when the column is null,
     * its article list is null, or its column id is empty. The id is sent both as "newsTag" and
     * inside the share link.
     */
    private void moveToSubNews(NewsList.Column column)
    {
        if (column == null)
            return;
        List<NewsList.NewsItem> itemList = column.getList();
        if (itemList == null)
            return;
        String shortsubcol = column.getColid();
        if (TextUtils.isEmpty(shortsubcol))
            return;
        Intent intent = new Intent(mContext, SubNewsListActiivty.class);
        intent.putExtra("shareUrl", getShareUrl(shortsubcol));
        intent.putExtra("newsTag", shortsubcol);
        intent.putExtra("title", column.getTitle());
        mContext.startActivity(intent);
    }

    /**
     * Builds the share link by putting the column id between a fixed site prefix and a ".html"
     * suffix; the id is not encoded.
     */
    private String getShareUrl(String shortsubcol)
    {
        return new StringBuffer().append("https://m.news-site.example/part/cj/").append(shortsubcol).append(".html").toString();
    }

    /**
     * View type ids run from 1 to 7. getItemViewType produces them, and getItemResource and
     * bindViewHolder must cover the same set.
     */
    public static final int TYPE_ONE_IMG = 1;

    public static final int TYPE_THREE_IMG = 2;

    public static final int TYPE_NO_IMG = 3;

    public static final int TYPE_CHANNEL = 4;

    public static final int TYPE_AD_BANNER = 5;

    public static final int TYPE_AD_ONE_IMG = 6;

    public static final int TYPE_AD_THREE_IMG = 7;

    /**
     * The count is 8 so that every id from 1 to 7 stays below it.
     */
    public static final int TYPECOUNT = 8;

    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int pos, NewsList.NewsItem data)
    {
        // The holder was inflated from getItemResource for this same position's type. Dispatching
        // on getItemViewType again keeps the setter matched to the layout whose view ids it looks
        // up.
        switch (getItemViewType(pos))
        {
            case TYPE_ONE_IMG:
                setTypeOneImgBlock(data, holder);
                break;
            case TYPE_NO_IMG:
                setTypeNoImgBlock(data, holder);
                break;
            case TYPE_AD_BANNER:
                setTypeAdBannerBlock(data, holder);
                break;
            case TYPE_AD_ONE_IMG:
                setTypeAdOneImgBlock(data, holder);
                break;
            case TYPE_CHANNEL:
                setTypeChannelBlock(data, holder);
                break;
            case TYPE_AD_THREE_IMG:
                setTypeAdThreeImgBlock(data, holder);
                break;
            case TYPE_THREE_IMG:
                setTypeThreeImgBlock(data, holder);
                break;
        }
    }

    /**
     * Shows the first image URL, or an empty string when there are no images, which makes the
     * loader show the empty-URI placeholder.
     */
    private void setTypeAdOneImgBlock(NewsList.NewsItem data,
                                      GXSimpleViewHolder holder)
    {
        TextView title = (TextView) holder.findById(R.id.oibADTitle);
        ImageView image = (ImageView) holder.findById(R.id.oibADImg);
        TextView from = (TextView) holder.findById(R.id.oibADFrom);
        TextView tags = (TextView) holder.findById(R.id.oibADTag);
        String newsImageUrl = "";
        if (data.getImage() != null && !data.getImage().isEmpty())
        {
            newsImageUrl = data.getImage().get(0);
        }
        // The thumbnail is resized to the shared 4:3 size only for items that report isADItem. It
        // is only touched when either dimension differs from the target.
        if (data.isADItem())
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
            if (params != null && (params.height != itemImageHeight || params.width != itemImageWidth))
            {
                params.width = itemImageWidth;
                params.height = itemImageHeight;
            }
        }

        ImageLoader.getInstance()
                .displayImage(newsImageUrl, image, imageOptions);
        StringUtils.setText(title, data.getTitle(), "");
        StringUtils.setText(from, data.getSource(), "");
        // The tag label is visible only for the exact string "1"; null or any other value hides
        // it.
        if ("1".equals(data.getTag()))
        {
            tags.setVisibility(View.VISIBLE);
        }
        else
        {
            tags.setVisibility(View.GONE);
        }
    }

    private void setTypeAdThreeImgBlock(NewsList.NewsItem data,
                                        GXSimpleViewHolder holder)
    {

        TextView title = (TextView) holder.findById(R.id.tibADTitle);
        ImageView image1 = (ImageView) holder.findById(R.id.tibADIm1);
        ImageView image2 = (ImageView) holder.findById(R.id.tibADIm2);
        ImageView image3 = (ImageView) holder.findById(R.id.tibADIm3);
        TextView from = (TextView) holder.findById(R.id.tibADFrom);
        TextView tag = (TextView) holder.findById(R.id.tibADTag);

        RelativeLayout tibADBottlomRel = (RelativeLayout) holder.findById(R.id.tibADBottlomRel);
        String newsImageUrl1 = "";
        String newsImageUrl2 = "";
        String newsImageUrl3 = "";

        // All three URLs stay empty unless the item is an AD item with at least three images.
        // Example: an AD item with two images gets three placeholders, not two real images.
        if (data.isADItem())
        {
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();

            if (data.getImage() != null && !data.getImage().isEmpty() && data.getImage().size() >= 3)
            {
                newsImageUrl1 = data.getImage().get(0);
                newsImageUrl2 = data.getImage().get(1);
                newsImageUrl3 = data.getImage().get(2);
            }


            if (params1 != null && (params1.height != itemImageHeight || params1.width != itemImageWidth))
            {
                params1.width = itemImageWidth;
                params1.height = itemImageHeight;
            }
            if (params2 != null && (params2.height != itemImageHeight || params2.width != itemImageWidth))
            {
                params2.width = itemImageWidth;
                params2.height = itemImageHeight;
            }
            if (params3 != null && (params3.height != itemImageHeight || params3.width != itemImageWidth))
            {
                params3.width = itemImageWidth;
                params3.height = itemImageHeight;
            }
        }
        ImageLoader.getInstance()
                .displayImage(newsImageUrl1, image1, imageOptions);
        ImageLoader.getInstance()
                .displayImage(newsImageUrl2, image2, imageOptions);
        ImageLoader.getInstance()
                .displayImage(newsImageUrl3, image3, imageOptions);
        StringUtils.setText(title, data.getTitle(), "");
        StringUtils.setText(from, data.getSource(), "");
        if ("1".equals(data.getTag()))
        {
            tag.setVisibility(View.VISIBLE);
        }
        else
        {
            tag.setVisibility(View.GONE);
        }

        // The source line collapses when the source is null or empty.
        if (TextUtils.isEmpty(data.getSource()))
        {
            from.setVisibility(TextView.GONE);
        }
        else
        {
            from.setVisibility(TextView.VISIBLE);
        }

        // The whole bottom row hides only when the tag is exactly "0" and there is no source. A
        // null tag with no source keeps the row visible, with both of its children hidden.
        if ("0".equals(data.getTag())&&TextUtils.isEmpty(data.getSource()))
        {
            tibADBottlomRel.setVisibility(LinearLayout.GONE);
        }
        else
        {
            tibADBottlomRel.setVisibility(LinearLayout.VISIBLE);
        }
    }

    private void setTypeAdBannerBlock(NewsList.NewsItem data,
                                      GXSimpleViewHolder holder)
    {
        TextView title = (TextView) holder.findById(R.id.bbADTitle);
        ImageView image = (ImageView) holder.findById(R.id.bbADImg);
        TextView from = (TextView) holder.findById(R.id.bbADFrom);
        TextView tag = (TextView) holder.findById(R.id.bbADTag);
        RelativeLayout bbADBottlomRel = (RelativeLayout) holder.findById(R.id.bbADBottlomRel);

        // 5、广告大banner新闻 显示 标题 、图片 、来源 、推荐
        String newsImageUrl = "";
        if (data.getImage() != null && !data.getImage().isEmpty())
        {
            newsImageUrl = data.getImage().get(0);
        }

        // Unlike the one-image ad row, this path writes the changed params back with
        // setLayoutParams. It does so only for AD items whose current size differs from the banner
        // size.
        if (data.isADItem())
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
            if (params != null && (params.height != adBannerItemImageHeight || params.width != adBannerItemImageWidth))
            {
                params.width = adBannerItemImageWidth;
                params.height = adBannerItemImageHeight;
                image.setLayoutParams(params);
            }

        }

        ImageLoader.getInstance()
                .displayImage(newsImageUrl, image, imageOptions);
        StringUtils.setText(title, data.getTitle(), "");
        StringUtils.setText(from, data.getSource(), "");

        if (TextUtils.isEmpty(data.getSource()))
        {
            from.setVisibility(TextView.GONE);
        }
        else
        {
            from.setVisibility(TextView.VISIBLE);
        }

        if ("1".equals(data.getTag()))
        {
            tag.setVisibility(View.VISIBLE);
        }
        else
        {
            tag.setVisibility(View.GONE);
        }

        // The same rule as the three-image ad row: the bottom row is hidden only for tag "0" with
        // an empty source.
        if ("0".equals(data.getTag())&&TextUtils.isEmpty(data.getSource()))
        {
            bbADBottlomRel.setVisibility(LinearLayout.GONE);
        }
        else
        {
            bbADBottlomRel.setVisibility(LinearLayout.VISIBLE);
        }
    }

    @Override
    public int getViewTypeCount()
    {
        return TYPECOUNT;
    }


    @Override
    public int getItemViewType(int position)
    {
        // getNewsType values 1 to 4 pick the channel and ad rows. Value 0 picks a plain row by
        // image count, and any other value falls back to the no-image row.
        NewsList.NewsItem data = getItem(position);

        int adtype = data.getNewsType();
        switch (adtype)
        {
            case 1:
                return TYPE_CHANNEL;
            case 2:
                return TYPE_AD_BANNER;
            case 3:
                return TYPE_AD_ONE_IMG;
            case 4:
                return TYPE_AD_THREE_IMG;

            case 0:
                List<String> imgs = data.getImage();
                // A null or empty list both count as zero images.
                int imgCount = imgs == null || imgs.isEmpty() ? 0 : imgs.size();
                if (imgCount == 0)
                {
                    return TYPE_NO_IMG;
                }
                else if (imgCount >= 1 && imgCount < 3)
                {
                    return TYPE_ONE_IMG;
                }
                else if (imgCount >= 3)
                {
                    return TYPE_THREE_IMG;
                }
                else
                {
                    return TYPE_NO_IMG;
                }

            default:
                return TYPE_NO_IMG;
        }
    }

    /**
     * The thumbnail gets the shared 4:3 size on every bind; the view's existing params object is
     * changed in place.
     */
    private void setTypeOneImgBlock(NewsList.NewsItem data,
                                    GXSimpleViewHolder holder)
    {
        LinearLayout block = (LinearLayout) holder.findById(R.id.oneImgBlock);
        TextView newsTitle = (TextView) holder.findById(R.id.newsTitle);
        TextView newsIcon = (TextView) holder.findById(R.id.icon);
        TextView newsMediaFrom = (TextView) holder.findById(R.id.comeFrom);
        TextView newsCommentsCount = (TextView) holder.findById(R.id.commentsCount);
        TextView newsReleaseTime = (TextView) holder.findById(R.id.time);
        ImageView newsImage = (ImageView) holder.findById(R.id.oibImg);
        RelativeLayout oNewIconRel = (RelativeLayout) holder.findById(R.id.oNewIconRel);
        RelativeLayout oDuJiaIconRel = (RelativeLayout) holder.findById(R.id.oDuJiaIconRel);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) newsImage.getLayoutParams();
        params.width = itemImageWidth;
        params.height = itemImageHeight;
        setBlockValues(data, newsTitle, oNewIconRel, oDuJiaIconRel,
                newsMediaFrom, newsReleaseTime);

        // When there are no images the thumbnail is hidden. For this row type, getItemViewType has
        // already required at least one image.
        if (data.getImage() == null || data.getImage().size() == 0)
        {
            newsImage.setVisibility(ImageView.GONE);
        }
        else
        {
            ImageLoader.getInstance()
                    .displayImage(data.getImage().get(0), newsImage,
                            imageOptions);

        }
    }

    /**
     * All three thumbnails get the first image's width and height, and each params object is
     * written back so the three stay equal.
     */
    private void setTypeThreeImgBlock(NewsList.NewsItem data,
                                      GXSimpleViewHolder holder)
    {
        LinearLayout block = (LinearLayout) holder.findById(R.id.threeImgBlock);
        TextView newsTitle = (TextView) holder.findById(R.id.tibTitle);
        TextView newsIcon = (TextView) holder.findById(R.id.tibIcon);
        TextView newsMediaFrom = (TextView) holder.findById(R.id.tibFrom);
        TextView newsCommentsCount = (TextView) holder.findById(R.id.tibCommentCounts);
        TextView newsReleaseTime = (TextView) holder.findById(R.id.tibReleaseTime);
        ImageView newsImage1 = (ImageView) holder.findById(R.id.tibIm1);
        ImageView newsImage2 = (ImageView) holder.findById(R.id.tibIm2);
        ImageView newsImage3 = (ImageView) holder.findById(R.id.tibIm3);
        RelativeLayout tNewIconRel = (RelativeLayout) holder.findById(R.id.tNewIconRel);
        RelativeLayout tDuJiaIconRel = (RelativeLayout) holder.findById(R.id.tDuJiaIconRel);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) newsImage1.getLayoutParams();
        params1.width = itemImageWidth;
        params1.height = itemImageHeight;
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) newsImage2.getLayoutParams();
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) newsImage3.getLayoutParams();
        params2.width = params1.width;
        params2.height = params1.height;

        params3.width = params1.width;
        params3.height = params1.height;
        newsImage1.setLayoutParams(params1);
        newsImage2.setLayoutParams(params2);
        newsImage3.setLayoutParams(params3);

        setBlockValues(data, newsTitle, tNewIconRel, tDuJiaIconRel,
                newsMediaFrom, newsReleaseTime);

        if (data.getImage() == null || data.getImage().size() == 0)
        {
            newsImage1.setVisibility(ImageView.GONE);
            newsImage2.setVisibility(ImageView.GONE);
            newsImage3.setVisibility(ImageView.GONE);
        }
        else
        {
            // Indexes 0 to 2 are read directly; for this row type, getItemViewType has already
            // required at least three images.
            ImageLoader.getInstance()
                    .displayImage(data.getImage().get(0), newsImage1, imageOptions);
            ImageLoader.getInstance()
                    .displayImage(data.getImage().get(1), newsImage2, imageOptions);
            ImageLoader.getInstance()
                    .displayImage(data.getImage().get(2), newsImage3, imageOptions);
        }
    }

    /**
     * Shared filler for the plain news rows. It writes the title, the new and exclusive badges,
     * the source and the relative release time, then colours the title by read state. Empty fields
     * get a single space rather than being left as they were.
     */
    private void setBlockValues(NewsList.NewsItem data, TextView newsTitle,
                                RelativeLayout icon, RelativeLayout dujiaIcon, TextView mediaFromTv,
                                TextView releaseTime)
    {
        if (TextUtils.isEmpty(data.getTitle()))
        {
            newsTitle.setText(" ");
        }
        else
        {
            // With keywords present the title text comes from setHighLightWords; otherwise the
            // plain title is set.
            if (keyWords != null && keyWords.size() != 0)
            {
                setHighLightWords(newsTitle, data.getTitle());
            }
            else
            {
                newsTitle.setText(data.getTitle());
            }
        }
        // The new badge needs getTags to equal "1" exactly, and the exclusive badge needs
        // getIsDujia to equal "true" exactly.
        if (!TextUtils.isEmpty(data.getTags()) && "1".equals(data.getTags()))
        {
            icon.setVisibility(View.VISIBLE);
        }
        else
        {
            icon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getIsDujia()) && "true".equals(data.getIsDujia()))
        {
            dujiaIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            dujiaIcon.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(data.getSource()))
        {
            mediaFromTv.setText(" ");
        }
        else
        {
            mediaFromTv.setText(data.getSource());
        }
        if (TextUtils.isEmpty(data.getDate()))
        {
            releaseTime.setText(" ");
        }
        else
        {
            // The raw date string is passed to NewsUtil.getNewsDuration, and the text it returns
            // is shown.
            releaseTime.setText(NewsUtil.getNewsDuration(data.getDate()));
        }
        // Read state is applied last, after the title text has been set for this bind.
        setReadState(data, newsTitle, mediaFromTv, releaseTime);

    }

    /**
     * Fills up to three channel columns, each with a header slot (icon and name) and a content
     * slot (first article's image and title). Columns beyond the third are ignored.
     */
    private void setTypeChannelBlock(NewsList.NewsItem data,
                                     GXSimpleViewHolder holder)
    {
        List<NewsList.Column> columns = data.getChildColums();
        LinearLayout block = (LinearLayout) holder.findById(R.id.channelBlock);
        TextView title1 = (TextView) holder.findById(R.id.channelTitle1);
        TextView title2 = (TextView) holder.findById(R.id.channelTitle2);
        TextView title3 = (TextView) holder.findById(R.id.channelTitle3);
        ImageView image1 = (ImageView) holder.findById(R.id.channelImg1);
        ImageView image2 = (ImageView) holder.findById(R.id.channelImg2);
        ImageView image3 = (ImageView) holder.findById(R.id.channelImg3);
        LinearLayout chTop1 = (LinearLayout) holder.findById(R.id.chnnelTop1);
        LinearLayout chTop2 = (LinearLayout) holder.findById(R.id.chnnelTop2);
        LinearLayout chTop3 = (LinearLayout) holder.findById(R.id.chnnelTop3);

        LinearLayout chContent1 = (LinearLayout) holder.findById(R.id.channelContent1);
        LinearLayout chContent2 = (LinearLayout) holder.findById(R.id.channelContent2);
        LinearLayout chContent3 = (LinearLayout) holder.findById(R.id.channelContent3);

        ImageView chTop1Img = (ImageView) holder.findById(R.id.chnnelTop1IconImg);
        ImageView chTop2Img = (ImageView) holder.findById(R.id.chnnelTop2IconImg);
        ImageView chTop3Img = (ImageView) holder.findById(R.id.chnnelTop3IconImg);
        TextView chTop1Title = (TextView) holder.findById(R.id.chnnelTop1Title);
        TextView chTop2Title = (TextView) holder.findById(R.id.chnnelTop2Title);
        TextView chTop3Title = (TextView) holder.findById(R.id.chnnelTop3Title);

        // The three article images get the shared 4:3 size on every bind, so a recycled row always
        // starts at the same size.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) image1.getLayoutParams();
        params1.width = itemImageWidth;
        params1.height = itemImageHeight;
        image1.setLayoutParams(params1);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) image2.getLayoutParams();
        params2.width = itemImageWidth;
        params2.height = itemImageHeight;
        image2.setLayoutParams(params2);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) image3.getLayoutParams();
        params3.width = itemImageWidth;
        params3.height = itemImageHeight;
        image3.setLayoutParams(params3);

        // Every slot is reset before filling. Without this, a recycled row that once had three
        // columns would keep old tags, listeners and images in slots the new data does not fill.
        clearChannelSlot(chTop1, chContent1, chTop1Img, chTop1Title, image1, title1);
        clearChannelSlot(chTop2, chContent2, chTop2Img, chTop2Title, image2, title2);
        clearChannelSlot(chTop3, chContent3, chTop3Img, chTop3Title, image3, title3);

        // With no columns, the row is left in the cleared state: blank titles, placeholder images
        // and no clicks.
        if (columns == null || columns.size() == 0)
        {
            return;
        }
        for (int i = 0; i < columns.size(); i++)
        {
            if (i == 0)
            {
                chTop1.setOnClickListener(this);
                chTop1.setTag(columns.get(i));
                // The content slot becomes clickable only when the column has at least one
                // article, whose first entry becomes the tag onClick reads.
                if (columns.get(i).getList() != null && columns.get(i).getList().size() != 0)
                {
                    chContent1.setOnClickListener(this);
                    chContent1.setTag(columns.get(i).getList().get(0));
                }
                setColumnValue(columns.get(i), chTop1Img, chTop1Title, image1, title1);
            }
            else if (i == 1)
            {
                chTop2.setOnClickListener(this);
                chTop2.setTag(columns.get(i));
                if (columns.get(i).getList() != null && columns.get(i).getList().size() != 0)
                {
                    chContent2.setOnClickListener(this);
                    chContent2.setTag(columns.get(i).getList().get(0));
                }

                setColumnValue(columns.get(i), chTop2Img, chTop2Title, image2, title2);
            }
            else if (i == 2)
            {
                chTop3.setOnClickListener(this);
                chTop3.setTag(columns.get(i));
                if (columns.get(i).getList() != null && columns.get(i).getList().size() != 0)
                {
                    chContent3.setOnClickListener(this);
                    chContent3.setTag(columns.get(i).getList().get(0));
                }

                setColumnValue(columns.get(i), chTop3Img, chTop3Title, image3, title3);
            }
        }

    }


    /**
     * Clears one channel slot so it has no tag, listener, text or icon, and its article image
     * shows the placeholder.
     */
    private void clearChannelSlot(LinearLayout top, LinearLayout content, ImageView topImg,
                                  TextView topTitle, ImageView img, TextView title)
    {
        top.setTag(null);
        top.setOnClickListener(null);
        content.setTag(null);
        content.setOnClickListener(null);
        // Pending loads are cancelled first, so a slow image from an earlier bind cannot land on
        // this slot after it is reused.
        ImageLoader.getInstance().cancelDisplayTask(topImg);
        topImg.setImageDrawable(null);
        topTitle.setText("");
        ImageLoader.getInstance().cancelDisplayTask(img);
        img.setImageResource(R.drawable.news_item_img);
        title.setText("");
    }

    /**
     * Sets the column name only when it is non-empty; otherwise the blank text from
     * clearChannelSlot stays.
     */
    private void setColumnValue(NewsList.Column column, ImageView columnImageView,
                                TextView columnName, ImageView newsImg, TextView newsTitle)
    {

        if (!TextUtils.isEmpty(column.getTitle()))
        {
            columnName.setText(column.getTitle());
        }
        ImageLoader.getInstance()
                .displayImage(column.getIcon_gt_200(), columnImageView, imageOptions);

        // Only the first article of the column is shown. It uses its first image, or the
        // placeholder when it has none.
        if (column.getList() != null && column.getList().size() != 0)
        {
            NewsList.NewsItem item = column.getList().get(0);
            if (item != null)
            {
                if (item.getImage() != null && item.getImage().size() != 0)
                {
                    String imgurl = item.getImage().get(0);
                    ImageLoader.getInstance()
                            .displayImage(imgurl, newsImg, imageOptions);
                }
                else
                {
                    newsImg.setImageResource(R.drawable.news_item_img);
                }
            }
            if (item != null && !TextUtils.isEmpty(item.getTitle()))
            {
                newsTitle.setText(item.getTitle());
            }
        }
    }

    /**
     * Text-only row: it finds the views and passes them to setBlockValues, with no image handling.
     */
    private void setTypeNoImgBlock(NewsList.NewsItem data,
                                   GXSimpleViewHolder holder)
    {

        LinearLayout block = (LinearLayout) holder.findById(R.id.noImgBlock);
        TextView newsTitle = (TextView) holder.findById(R.id.nibTitle);
        TextView newsIcon = (TextView) holder.findById(R.id.nibIcon);
        TextView newsMediaFrom = (TextView) holder.findById(R.id.nibFrom);
        TextView newsCommentsCount = (TextView) holder.findById(R.id.nibCommentCounts);
        TextView newsReleaseTime = (TextView) holder.findById(R.id.nibReleaseTime);
        RelativeLayout nNewIconRel = (RelativeLayout) holder.findById(R.id.nNewIconRel);
        RelativeLayout nDuJiaIconRel = (RelativeLayout) holder.findById(R.id.nDuJiaIconRel);
        setBlockValues(data, newsTitle, nNewIconRel, nDuJiaIconRel,
                newsMediaFrom, newsReleaseTime);
    }


    /**
     * Repeats the keyword check, so a call with no keywords leaves the title unchanged. The title,
     * a fixed extra word and the keyword list go to NewsUtil.highlight, and its result becomes the
     * title text.
     */
    private void setHighLightWords(TextView newsTitle, String title)
    {
        if (keyWords != null && keyWords.size() != 0)
        {
            newsTitle.setText(NewsUtil.highlight(title, "新三板", keyWords));
        }
    }

    /**
     * 设置已读状态
     */
    private void setReadState(NewsList.NewsItem data, TextView newsTitle,
                              TextView mediaFromTv, TextView releaseTime)
    {
        // Items of type "gzh_article" are looked up in PublicNumUtil's read record; all others are
        // looked up in NewsUtil's. An id can therefore be read in one record and unread in the
        // other.
        if ("gzh_article".equals(data.getType()))
        {
            if (PublicNumUtil.isRead(mContext, data.getId()))
            {
                // Read titles get read_title_color and unread ones main_title_color; a null title
                // view is skipped. The source and time views are accepted but not recoloured.
                if (newsTitle != null)
                {
                    newsTitle.setTextColor(mContext.getResources().getColor(
                            R.color.read_title_color));
                }
            }
            else
            {
                if (newsTitle != null)
                {
                    newsTitle.setTextColor(mContext.getResources().getColor(
                            R.color.main_title_color));
                }
            }
        }
        else if (NewsUtil.isRead(mContext, data.getId()))
        {
            if (newsTitle != null)
            {
                newsTitle.setTextColor(mContext.getResources().getColor(
                        R.color.read_title_color));
            }
        }
        else
        {
            if (newsTitle != null)
            {
                newsTitle.setTextColor(mContext.getResources().getColor(
                        R.color.main_title_color));
            }
        }
    }

    @Override
    public int getItemResource(int viewType)
    {
        // Maps each view type to its row layout, which must contain the view ids the matching
        // setter looks up. Any unknown type falls back to the no-image layout, matching the
        // default of getItemViewType.
        switch (viewType)
        {
            case TYPE_NO_IMG:
                return R.layout.news_item_no_image;
            case TYPE_ONE_IMG:
                return R.layout.news_item_one_image;
            case TYPE_THREE_IMG:
                return R.layout.news_item_three_image;
            case TYPE_CHANNEL:
                return R.layout.news_item_channel;
            case TYPE_AD_BANNER:
                return R.layout.news_item_ad_banner_image;
            case TYPE_AD_ONE_IMG:
                return R.layout.news_item_ad_one_image;
            case TYPE_AD_THREE_IMG:
                return R.layout.news_item_ad_three_image;
            default:
                return R.layout.news_item_no_image;
        }
    }
}
