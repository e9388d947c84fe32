/*
 * Binds article items to list rows that each hold three alternative blocks: one image, three
 * images, or no image. Exactly one block is made visible per row, chosen by the item's image
 * count. The chosen block gets the title, date and account name, and the title is highlighted
 * through NewsUtil when setKeyWords has supplied keywords. Titles of articles PublicNumUtil
 * reports as read get a different colour. The adapter also keeps paging state that callers set
 * after each loaded page and check with hasMorePage.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.PublicNumArticlesResult;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.sylarix.mobile.cnfin.utils.PublicNumUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ArticleListAdapter extends GXSimpleAdapter<PublicNumArticlesResult.ArticleItem> {

    /**
     * The constructor casts its Context to GXBaseActivity, so any other Context fails with a
     * ClassCastException.
     */
    private GXBaseActivity context;
    private int itemImageWidth;
    private int itemImageHeight;
    /**
     * When this is null or empty, titles are set as plain text.
     */
    private ArrayList<String> keyWords;
    private int mCurPage;

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int mCurPage) {
        this.mCurPage = mCurPage;
    }

    private int mPageCount;

    public void setPageCount(int pageCount) {
        this.mPageCount = pageCount;
    }

    /**
     * e.g. page 2 of 5 gives true and page 5 of 5 gives false; before setPageCount both values are
     * 0, so the result is false.
     */
    public boolean hasMorePage() {
        return mCurPage < mPageCount;
    }


    public ArticleListAdapter(Context context) {
        super(context);
        this.context = (GXBaseActivity) context;
        // One third of the screen width left after 40dp is taken off; e.g. a 1080px screen at
        // density 3 loses 120px, giving 960 / 3 = 320px wide and 320 * 3 / 4 = 240px high.
        itemImageWidth = (UIUtils.getScreenWidth() - (int) UIUtils.dp2px(40)) / 3;//图片浏览区域的宽居
        itemImageHeight = itemImageWidth * 3 / 4;//图片浏览区域的高度
    }

    /**
     * All images share these options: one placeholder for loading, empty URI and failure;
     * resetViewBeforeLoading clears a reused view so it does not show an earlier row's picture;
     * and RGB_565 uses two bytes per pixel instead of four.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.news_item_img)

            .showImageForEmptyUri(R.drawable.news_item_img)
            .showImageOnFail(R.drawable.news_item_img)
            .resetViewBeforeLoading(true)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int position, PublicNumArticlesResult.ArticleItem item) {

        LinearLayout oneImgBlock = holder.findById(R.id.oneImgBlock);
        TextView newsTitle = holder.findById(R.id.newsTitle);//一图版块


        LinearLayout threeImgBlock = holder.findById(R.id.threeImgBlock);
        TextView tibTitle = holder.findById(R.id.tibTitle);
        LinearLayout noImgBlock = holder.findById(R.id.noImgBlock);
        TextView nibTitle = holder.findById(R.id.nibTitle);

        // All three titles are coloured, because a reused row may show a different block than it
        // did before.
        if (PublicNumUtil.isRead(context, item.getId())) {
            newsTitle.setTextColor(context.getResources().getColor(R.color.read_title_color));
            tibTitle.setTextColor(context.getResources().getColor(R.color.read_title_color));
            nibTitle.setTextColor(context.getResources().getColor(R.color.read_title_color));
        } else {
            newsTitle.setTextColor(context.getResources().getColor(R.color.main_title_color));
            tibTitle.setTextColor(context.getResources().getColor(R.color.main_title_color));
            nibTitle.setTextColor(context.getResources().getColor(R.color.main_title_color));
        }

        List<String> imgs = item.getImage();
        // Null and empty lists both count as 0; 1 or 2 images choose the one-image block, 3 or
        // more the three-image block, and 0 the text-only block; e.g. 2 images show only the
        // first.
        int size = imgs == null || imgs.isEmpty() ? 0 : imgs.size();
        if (size >= 1 && size < 3) {


            oneImgBlock.setVisibility(View.VISIBLE);
            threeImgBlock.setVisibility(View.GONE);
            noImgBlock.setVisibility(View.GONE);
            setOneImgImgBlockParams(holder, item);
        } else if (size >= 3) {

            oneImgBlock.setVisibility(View.GONE);
            threeImgBlock.setVisibility(View.VISIBLE);
            noImgBlock.setVisibility(View.GONE);

            setThreeImgBlockParams(holder, item);
        } else {
            oneImgBlock.setVisibility(View.GONE);
            threeImgBlock.setVisibility(View.GONE);
            noImgBlock.setVisibility(View.VISIBLE);
            setNoImgImgBlockParams(holder, item);
        }
    }


    /**
     * Every field is set on each bind, so a reused row never keeps an earlier item's text; empty
     * values become a single space.
     */
    public void setNoImgImgBlockParams(GXSimpleViewHolder holder, PublicNumArticlesResult.ArticleItem item) {
        // 设置无图块属性
        TextView nibTitle = holder.findById(R.id.nibTitle);//标题
        TextView nibReleaseTime = holder.findById(R.id.nibReleaseTime);//时间
        TextView nibName = holder.findById(R.id.nibName);// 公众号名字


        if (TextUtils.isEmpty(item.getTitle())) {
            nibTitle.setText(" ");
        } else {
            if (keyWords != null && keyWords.size() != 0) {
                setHighLightWords(nibTitle, item.getTitle());
            } else {
                nibTitle.setText(item.getTitle());
            }
        }

        if (TextUtils.isEmpty(item.getShowDatetime())) {
            nibReleaseTime.setText(" ");
        } else {
            nibReleaseTime.setText(item.getShowDatetime());
        }

        if (TextUtils.isEmpty(item.getGzh_name())) {
            nibName.setText(" ");
        } else {
            nibName.setText(item.getGzh_name());
        }

    }

    public void setOneImgImgBlockParams(GXSimpleViewHolder holder, PublicNumArticlesResult.ArticleItem item) {
        // 设置一图块属性

        TextView newsTitle = holder.findById(R.id.newsTitle);//标题
        TextView time = holder.findById(R.id.time);//时间
        ImageView oibImg = holder.findById(R.id.oibImg);//图片
        TextView oibName = holder.findById(R.id.oibName);// 公众号名字


        // The image view takes the shared cell size computed in the constructor.
        LinearLayout.LayoutParams newsImgParams = (LinearLayout.LayoutParams) oibImg.getLayoutParams();
        newsImgParams.width = itemImageWidth;
        newsImgParams.height = itemImageHeight;


        if (TextUtils.isEmpty(item.getTitle())) {
            newsTitle.setText(" ");
        } else {
            if (keyWords != null && keyWords.size() != 0) {
                setHighLightWords(newsTitle, item.getTitle());
            } else {
                newsTitle.setText(item.getTitle());
            }
        }

        if (TextUtils.isEmpty(item.getShowDatetime())) {
            time.setText(" ");
        } else {
            time.setText(item.getShowDatetime());
        }

        if (TextUtils.isEmpty(item.getGzh_name())) {
            oibName.setText(" ");
        } else {
            oibName.setText(item.getGzh_name());
        }


        // Only the first URL is loaded, even when the item has two images.
        if (item.getImage() != null && item.getImage().size() != 0) {
            String url = item.getImage().get(0);
            ImageLoader.getInstance().displayImage(url, oibImg, imageOptions);
        } else {
            oibImg.setVisibility(View.GONE);
        }
    }

    public void setThreeImgBlockParams(GXSimpleViewHolder holder, PublicNumArticlesResult.ArticleItem item) {
        // 设置三图块属性

        TextView tibTitle = holder.findById(R.id.tibTitle);//标题
        TextView tibReleaseTime = holder.findById(R.id.tibReleaseTime);//时间

        ImageView tibIm1 = holder.findById(R.id.tibIm1);//图片
        ImageView tibIm2 = holder.findById(R.id.tibIm2);//图片
        ImageView tibIm3 = holder.findById(R.id.tibIm3);//图片

        TextView tibName = holder.findById(R.id.tibName);// 公众号名字

        // All three image views get the same size, taken from the first.
        LinearLayout.LayoutParams tib1Params = (LinearLayout.LayoutParams) tibIm1.getLayoutParams();
        tib1Params.width = itemImageWidth;
        tib1Params.height = itemImageHeight;
        LinearLayout.LayoutParams tib2Params = (LinearLayout.LayoutParams) tibIm2.getLayoutParams();
        LinearLayout.LayoutParams tib3Params = (LinearLayout.LayoutParams) tibIm3.getLayoutParams();
        tib2Params.width = tib1Params.width;
        tib2Params.height = tib1Params.height;
        tib3Params.width = tib1Params.width;
        tib3Params.height = tib1Params.height;
        tibIm1.setLayoutParams(tib1Params);
        tibIm2.setLayoutParams(tib2Params);
        tibIm3.setLayoutParams(tib3Params);


        if (TextUtils.isEmpty(item.getTitle())) {
            tibTitle.setText(" ");
        } else {
            if (keyWords != null && keyWords.size() != 0) {
                setHighLightWords(tibTitle, item.getTitle());
            } else {
                tibTitle.setText(item.getTitle());
            }
        }

        if (TextUtils.isEmpty(item.getShowDatetime())) {
            tibReleaseTime.setText(" ");
        } else {
            tibReleaseTime.setText(item.getShowDatetime());
        }
        if (TextUtils.isEmpty(item.getGzh_name())) {
            tibName.setText(" ");
        } else {
            tibName.setText(item.getGzh_name());
        }


        // bindViewHolder calls this only for items with at least three images, so indexes 0 to 2
        // exist.
        if (item.getImage() != null && item.getImage().size() != 0) {
            ImageLoader.getInstance().displayImage(item.getImage().get(0), tibIm1, imageOptions);
            ImageLoader.getInstance().displayImage(item.getImage().get(1), tibIm2, imageOptions);
            ImageLoader.getInstance().displayImage(item.getImage().get(2), tibIm3, imageOptions);
        } else {
            tibIm1.setVisibility(View.GONE);
            tibIm2.setVisibility(View.GONE);
            tibIm3.setVisibility(View.GONE);
        }
    }

    /**
     * The list is used by rows bound after this call; rows already on screen change only when they
     * are bound again.
     */
    public void setKeyWords(ArrayList<String> keyWords) {
        this.keyWords = keyWords;
    }

    /**
     * Passes the title, the fixed term and the keyword list to NewsUtil.highlight and shows the
     * returned text.
     */
    private void setHighLightWords(TextView TitleView, String title) {

        if (keyWords != null && keyWords.size() != 0)
            TitleView.setText(NewsUtil.highlight(title, "新三板", keyWords));
    }

    /**
     * A single layout serves every item; it contains all three blocks, and bindViewHolder picks
     * which one shows.
     */
    @Override
    public int getItemResource(int viewType) {
        return R.layout.public_num_article_list;
    }
}
