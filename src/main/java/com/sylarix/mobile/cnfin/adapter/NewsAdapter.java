/*
 * Binds news rows for an Android list: each NewsItem fills one of four layout blocks that all live
 * in the same row view, and the other three blocks are hidden. bindItemView caches the row's views
 * in a ViewHolder stored as the view tag. It sets the title color by read state, then picks a
 * block by item type and image count and hands off to that block's setter. For column rows, the
 * tappable areas use this adapter as their click listener and carry a Column or NewsItem in their
 * tag, which onClick reads back to open a sub-list screen or an article. Images load through
 * Universal Image Loader with one shared set of options. Keyword highlighting and the paging
 * counters are supplied from outside.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.SubNewsListActiivty;
import com.sylarix.mobile.cnfin.model.NewsList.Column;
import com.sylarix.mobile.cnfin.model.NewsList.NewsItem;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * One adapter instance is the click listener for every column row, so the per-row target travels
 * in each clicked view's tag rather than in adapter state.
 */
public class NewsAdapter extends GXBaseAdapter<NewsItem> implements OnClickListener{
    /**
     * mCurPage and mPageCount are only stored here; callers set both and hasMorePage compares
     * them. Both start at 0, so hasMorePage is false until setPageCount is called.
     */
    private int mCurPage;
    private int mPageCount;
    /**
     * Null or empty means titles are shown as plain text; otherwise they go through
     * setHighLightWords.
     */
    private ArrayList<String> keyWords;
    /**
     * Each thumbnail is a third of the screen width after 40dp is taken off, computed once when
     * the adapter is built. For example, on a 1080px screen at density 3, 40dp is 120px and the
     * width is (1080 - 120) / 3 = 320px. Integer division truncates any remainder.
     */
    private int itemImageWidth = (UIUtils.getScreenWidth() -
        (int)UIUtils.dp2px(40f)) / 3;
    /**
     * The height keeps a 4:3 ratio with the width, so a 320px width gives 320 * 3 / 4 = 240px.
     */
    private int itemImageHeight = itemImageWidth * 3 / 4;
    /**
     * These options are shared by every image load in this adapter, both article thumbnails and
     * column icons.
     */
    private DisplayImageOptions imageOptions;

    private  GXBaseActivity context;
    public NewsAdapter(Context context, int resId) {
        super(context, resId);
        // The constructor needs a GXBaseActivity: any other Context fails this cast with a
        // ClassCastException. The activity is used later to start screens and read colors.
        this.context = (GXBaseActivity)context;
        // The same drawable stands in while loading, for a null or empty URI, and on failure.
        // Images go to disk cache only, not memory. resetViewBeforeLoading clears a recycled view
        // before its new image arrives. RGB_565 uses half the bytes of ARGB_8888 but has no alpha.
        // EXACTLY scales the decoded image to the target view size.
        imageOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.news_item_img)    
        .showImageForEmptyUri(R.drawable.news_item_img)  
        .showImageOnFail(R.drawable.news_item_img)
        .cacheInMemory(false)  
        .cacheOnDisk(true)
        .resetViewBeforeLoading(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build();

    }
    @Override
    public boolean isEnabled(int position) {
        // With no items the base answer is skipped and every position reports enabled.
        if (isEmpty()) {
            return true;
        } else {
            NewsItem item = getItem(position);
            // Column rows (type 1) are disabled so the list's own item click never fires for them.
            // Their header and content areas handle taps through onClick instead.
            if (item.getNewsType() == 1) {
                return false;
            } else {
                return super.isEnabled(position);
            }
        }
    }

    @Override
    public void bindItemView(int position, View convertView,NewsItem item) {
       // The tag is null only the first time a freshly inflated row is bound. Later binds reuse
       // the cached lookups, which assumes every row view comes from the same layout containing
       // all four blocks.
       ViewHolder holder = (ViewHolder) convertView.getTag();
       if (holder == null) {  
            holder = new ViewHolder();  
                //取出布局文件
            holder.oneImgBlock = (LinearLayout) convertView.findViewById(R.id.oneImgBlock);  
            holder.oIBTitle = (TextView) convertView.findViewById(R.id.newsTitle);  
            holder.oIBIcon = (TextView) convertView.findViewById(R.id.icon);  
            holder.oIBMediaFrom = (TextView) convertView.findViewById(R.id.comeFrom); 
            holder.oIBCommentsCount = (TextView) convertView.findViewById(R.id.commentsCount); 
            holder.oIBReleaseTime = (TextView) convertView.findViewById(R.id.time);  
            holder.oIBImg = (ImageView) convertView.findViewById(R.id.oibImg);  
            holder.oNewIconRel = (RelativeLayout)convertView.findViewById(R.id.oNewIconRel);
            holder.oDuJiaIconRel = (RelativeLayout)convertView.findViewById(R.id.oDuJiaIconRel);
            holder.threeImgBlock = (LinearLayout) convertView.findViewById(R.id.threeImgBlock);  
            holder.tIBTitle = (TextView) convertView.findViewById(R.id.tibTitle);  
            holder.tIBIcon = (TextView) convertView.findViewById(R.id.tibIcon);  
            holder.tIBMediaFrom = (TextView) convertView.findViewById(R.id.tibFrom); 
            holder.tIBCommentsCount = (TextView) convertView.findViewById(R.id.tibCommentCounts);  
            holder.tIBReleaseTime = (TextView) convertView.findViewById(R.id.tibReleaseTime);  
            holder.tIBIm1 = (ImageView) convertView.findViewById(R.id.tibIm1);  
            holder.tIBIm2 = (ImageView) convertView.findViewById(R.id.tibIm2);  
            holder.tIbIm3 = (ImageView) convertView.findViewById(R.id.tibIm3); 
            holder.tNewIconRel = (RelativeLayout)convertView.findViewById(R.id.tNewIconRel);
            holder.tDuJiaIconRel = (RelativeLayout)convertView.findViewById(R.id.tDuJiaIconRel);
            holder.noImgBlock = (LinearLayout)convertView.findViewById(R.id.noImgBlock);
            holder.nIBTitle = (TextView)convertView.findViewById(R.id.nibTitle);
            holder.nIBIcon = (TextView)convertView.findViewById(R.id.nibIcon);
            holder.nIBMediaFrom = (TextView)convertView.findViewById(R.id.nibFrom);
            holder.nIBCommentsCount = (TextView)convertView.findViewById(R.id.nibCommentCounts);
            holder.nIBReleaseTime = (TextView)convertView.findViewById(R.id.nibReleaseTime);
            holder.nNewIconRel = (RelativeLayout)convertView.findViewById(R.id.nNewIconRel);
            holder.nDuJiaIconRel = (RelativeLayout)convertView.findViewById(R.id.nDuJiaIconRel);
            holder.channelBlock = (LinearLayout)convertView.findViewById(R.id.channelBlock);
            holder.channelTitle1 = (TextView)convertView.findViewById(R.id.channelTitle1);
            holder.channelTitle2 = (TextView)convertView.findViewById(R.id.channelTitle2);
            holder.channelTitle3 = (TextView)convertView.findViewById(R.id.channelTitle3);
            holder.channelImg1 = (ImageView)convertView.findViewById(R.id.channelImg1);
            holder.channelImg2 = (ImageView)convertView.findViewById(R.id.channelImg2);
            holder.channelImg3 = (ImageView)convertView.findViewById(R.id.channelImg3);
            holder.chnnelTop1 = (LinearLayout)convertView.findViewById(R.id.chnnelTop1);
            holder.chnnelTop2 = (LinearLayout)convertView.findViewById(R.id.chnnelTop2);
            holder.chnnelTop3 = (LinearLayout)convertView.findViewById(R.id.chnnelTop3);
            holder.channelContent1 = (LinearLayout)convertView.findViewById(R.id.channelContent1);
            holder.channelContent2 = (LinearLayout)convertView.findViewById(R.id.channelContent2);
            holder.channelContent3 = (LinearLayout)convertView.findViewById(R.id.channelContent3);
            holder.chnnelTop1IconImg = (ImageView)convertView.findViewById(R.id.chnnelTop1IconImg);
            holder.chnnelTop2IconImg = (ImageView)convertView.findViewById(R.id.chnnelTop2IconImg);
            holder.chnnelTop3IconImg = (ImageView)convertView.findViewById(R.id.chnnelTop3IconImg);
            holder.chnnelTop1Title = (TextView)convertView.findViewById(R.id.chnnelTop1Title);
            holder.chnnelTop2Title = (TextView)convertView.findViewById(R.id.chnnelTop2Title);
            holder.chnnelTop3Title = (TextView)convertView.findViewById(R.id.chnnelTop3Title);
            convertView.setTag(holder);  
        }  
        // A null item still gets its holder created and cached, but the row keeps whatever a
        // previous bind left in it.
        if (item == null) {
            return;
        }
        // Tags and content listeners are cleared before assignment so a recycled row does not keep
        // the previous column's targets. Header listeners are not removed, but a tap on a header
        // with a cleared tag passes null to moveToSubNews, which returns early.
        if (item.getNewsType() == 1) {
            List<Column> childColums = item.getChildColums();
            holder.chnnelTop1.setTag(null);
            holder.chnnelTop2.setTag(null);
            holder.chnnelTop3.setTag(null);
            holder.channelContent1.setOnClickListener(null);
            holder.channelContent1.setTag(null);
            holder.channelContent2.setOnClickListener(null);
            holder.channelContent2.setTag(null);
            holder.channelContent3.setOnClickListener(null);
            holder.channelContent3.setTag(null);
            if (childColums != null && childColums.size() != 0) {
                // Only the first three columns get click targets; any further columns are ignored.
                // A content area opens the column's first news item, and a column with a null or
                // empty list leaves its content area without a listener.
                for (int i = 0; i < childColums.size(); i++) {
                    if (i == 0) {
                        holder.chnnelTop1.setOnClickListener(this);
                        holder.chnnelTop1.setTag(childColums.get(i));
                        if (childColums.get(i).getList() != null && childColums.get(i).getList().size() != 0) {
                            holder.channelContent1.setOnClickListener(this);
                            holder.channelContent1.setTag(childColums.get(i).getList().get(0));
                        }
                    }else if (i == 1) {
                        holder.chnnelTop2.setOnClickListener(this);
                        holder.chnnelTop2.setTag(childColums.get(i));
                        if (childColums.get(i).getList() != null && childColums.get(i).getList().size() != 0) {
                            holder.channelContent2.setOnClickListener(this);
                            holder.channelContent2.setTag(childColums.get(i).getList().get(0));
                        }
                    }else if (i == 2) {
                        holder.chnnelTop3.setOnClickListener(this);
                        holder.chnnelTop3.setTag(childColums.get(i));
                        if (childColums.get(i).getList() != null && childColums.get(i).getList().size() != 0) {
                            holder.channelContent3.setOnClickListener(this);
                            holder.channelContent3.setTag(childColums.get(i).getList().get(0));
                        }
                    }
                }
                
            }
        }
        
        // All three title views are colored whichever block ends up visible, so the shown block is
        // right after recycling. Column rows skip titles but still get this pass.
        if (NewsUtil.isRead(context,item.getId())) {
            holder.oIBTitle.setTextColor(context.getResources().getColor(R.color.read_title_color));
            holder.tIBTitle.setTextColor(context.getResources().getColor(R.color.read_title_color));
            holder.nIBTitle.setTextColor(context.getResources().getColor(R.color.read_title_color));
        }else {
            holder.oIBTitle.setTextColor(context.getResources().getColor(R.color.main_title_color));
            holder.tIBTitle.setTextColor(context.getResources().getColor(R.color.main_title_color));
            holder.nIBTitle.setTextColor(context.getResources().getColor(R.color.main_title_color));
        }
        if (item.getNewsType() == 1) {
            holder.oneImgBlock.setVisibility(View.GONE);
            holder.threeImgBlock.setVisibility(View.GONE);
            holder.noImgBlock.setVisibility(View.GONE);
            holder.channelBlock.setVisibility(View.VISIBLE);
            setChannelBlockParams(holder,item);
        }else {
            // The block depends on the number of image URLs. With 0 (or a null list) the no-image
            // block is used. With 1 or 2, the one-image block shows only the first image; for
            // example, 2 URLs still show just image 0. With 3 or more, the three-image block shows
            // the first three.
            int size = 0;
            List<String> image = item.getImage();
            if(image != null && !image.isEmpty()){
                size = image.size();
            }
            if (size >= 1 && size < 3) {
                //展示单张图片的UI
                holder.oneImgBlock.setVisibility(View.VISIBLE);
                holder.threeImgBlock.setVisibility(View.GONE);
                holder.noImgBlock.setVisibility(View.GONE);
                holder.channelBlock.setVisibility(View.GONE);
                setOneImgImgBlockParams(holder,item);
            }else if(size >= 3) {
                //展示三张图片的UI
                holder.oneImgBlock.setVisibility(View.GONE);
                holder.threeImgBlock.setVisibility(View.VISIBLE);
                holder.noImgBlock.setVisibility(View.GONE);
                holder.channelBlock.setVisibility(View.GONE);
                setThreeImgBlockParams(holder,item);
            }else {
                holder.oneImgBlock.setVisibility(View.GONE);
                holder.threeImgBlock.setVisibility(View.GONE);
                holder.noImgBlock.setVisibility(View.VISIBLE);
                holder.channelBlock.setVisibility(View.GONE);
                setNoImgImgBlockParams(holder,item);
            }
        }      
    }
    //设置无图UI界面
    public void setNoImgImgBlockParams(ViewHolder holder,NewsItem item) {
        // An empty title becomes a single space rather than being left alone, so text from a
        // recycled row is always replaced.
        if (TextUtils.isEmpty(item.getTitle())) {
            holder.nIBTitle.setText(" ");
        } else {
            if (keyWords == null || keyWords.size() == 0) {
                holder.nIBTitle.setText(item.getTitle());
            } else {
                setHighLightWords(holder.nIBTitle, item.getTitle());
            }
        }
        // The "new" badge shows only when tags is exactly "1". The exclusive badge needs isDujia
        // to be exactly "true"; the comparison is case-sensitive, so "True" hides the badge.
        if (!TextUtils.isEmpty(item.getTags()) && "1".equals(item.getTags())) {
            holder.nNewIconRel.setVisibility(View.VISIBLE);
        }else {
            holder.nNewIconRel.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getIsDujia()) && "true".equals(item.getIsDujia())) {
            holder.nDuJiaIconRel.setVisibility(View.VISIBLE);
        }else {
            holder.nDuJiaIconRel.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(item.getSource())) {
            holder.nIBMediaFrom.setText(" ");
        } else {
            holder.nIBMediaFrom.setText(item.getSource());
        }
        if (TextUtils.isEmpty(item.getDate())) {
            holder.nIBReleaseTime.setText(" ");
        } else { 
            // The raw date string is not shown directly; NewsUtil.getNewsDuration converts it
            // before display.
            holder.nIBReleaseTime.setText(NewsUtil.getNewsDuration(item.getDate()));
        }
    }

    /**
     * Fills one column slot. The title and bottom text are set only when non-empty, which relies
     * on clearColumnValue having blanked them first. The icon is loaded even for a null URL, in
     * which case the loader shows the empty-URI drawable.
     */
    private void setColumnValue(Column column,ImageView topImage,TextView topTitle,ImageView centerImg,TextView bottomTitle){
        if (!TextUtils.isEmpty(column.getTitle())) {
            topTitle.setText(column.getTitle());
        }
        ImageLoader.getInstance().displayImage(column.getIcon(), topImage,imageOptions);
        if (column.getList() != null && column.getList().size() != 0) {
            // Only the column's first news item is previewed, matching the item that the content
            // area opens in bindItemView.
            NewsItem newsItem = column.getList().get(0);
            if (newsItem != null) {
                if (newsItem.getImage() != null && newsItem.getImage().size() != 0) {
                    String imgUrl = newsItem.getImage().get(0);
                    ImageLoader.getInstance().displayImage(imgUrl, centerImg,imageOptions);
                }else {
                    centerImg.setImageResource(R.drawable.news_item_img);
                }
                if (!TextUtils.isEmpty(newsItem.getTitle())) {
                    bottomTitle.setText(newsItem.getTitle());
                }
            }
        }
    }
    /**
     * Cancelling pending loads stops an image requested for a previous row from landing on this
     * reused view after the new values are set.
     */
    private void clearColumnValue(ImageView topImage,TextView topTitle,ImageView centerImg,TextView bottomTitle){
        ImageLoader.getInstance().cancelDisplayTask(topImage);
        topImage.setImageDrawable(null);
        topTitle.setText("");
        ImageLoader.getInstance().cancelDisplayTask(centerImg);
        centerImg.setImageResource(R.drawable.news_item_img);
        bottomTitle.setText("");
    }
    //设置专栏不同通道UI界面
    public void setChannelBlockParams(ViewHolder holder,NewsItem item){
        // All three column images get the same 4:3 thumbnail size as the article rows.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams)holder.channelImg1.getLayoutParams();
        layoutParams1.width = itemImageWidth;
        layoutParams1.height = itemImageHeight;
        holder.channelImg1.setLayoutParams(layoutParams1);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)holder.channelImg2.getLayoutParams();
        layoutParams2.width = itemImageWidth;
        layoutParams2.height = itemImageHeight;
        holder.channelImg2.setLayoutParams(layoutParams2);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams)holder.channelImg3.getLayoutParams();
        layoutParams3.width = itemImageWidth;
        layoutParams3.height = itemImageHeight;
        holder.channelImg3.setLayoutParams(layoutParams3);
        List<Column> childColums = item.getChildColums();
        // Every slot is cleared first, so a slot with no column shows nothing from a recycled row.
        clearColumnValue(holder.chnnelTop1IconImg, holder.chnnelTop1Title, holder.channelImg1, holder.channelTitle1);
        clearColumnValue(holder.chnnelTop2IconImg, holder.chnnelTop2Title, holder.channelImg2, holder.channelTitle2);
        clearColumnValue(holder.chnnelTop3IconImg, holder.chnnelTop3Title, holder.channelImg3, holder.channelTitle3);
        if (childColums == null || childColums.isEmpty()) {
            return;
        }
        // Slots beyond the third are ignored, the same as in bindItemView's click wiring.
        for (int i = 0; i < childColums.size(); i++) {
            Column column = childColums.get(i);
            if (i == 0) {
                setColumnValue(column, holder.chnnelTop1IconImg, holder.chnnelTop1Title, holder.channelImg1, holder.channelTitle1);
            }else if (i == 1) {
                setColumnValue(column, holder.chnnelTop2IconImg, holder.chnnelTop2Title, holder.channelImg2, holder.channelTitle2);
            }else if (i == 2) {
                setColumnValue(column, holder.chnnelTop3IconImg, holder.chnnelTop3Title, holder.channelImg3, holder.channelTitle3);
            }
        }
    }
    //设置一张图UI界面
    public void setOneImgImgBlockParams(ViewHolder holder,NewsItem item) {
        // The width and height are written into the image view's existing LinearLayout params
        // object.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.oIBImg.getLayoutParams();
        layoutParams.width = itemImageWidth;
 	    layoutParams.height = itemImageHeight;
        if (TextUtils.isEmpty(item.getTitle())) {
            holder.oIBTitle.setText(" ");
        } else {
            if (keyWords == null || keyWords.size() == 0) {
                holder.oIBTitle.setText(item.getTitle());
            } else {
                setHighLightWords(holder.oIBTitle, item.getTitle());
            }
        }
        if (!TextUtils.isEmpty(item.getTags()) && "1".equals(item.getTags())) {
            holder.oNewIconRel.setVisibility(View.VISIBLE);
        }else {
            holder.oNewIconRel.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getIsDujia()) && "true".equals(item.getIsDujia())) {
            holder.oDuJiaIconRel.setVisibility(View.VISIBLE);
        }else {
            holder.oDuJiaIconRel.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(item.getSource())) {
            holder.oIBMediaFrom.setText(" ");
        } else {
            holder.oIBMediaFrom.setText(item.getSource());
        }
        if (TextUtils.isEmpty(item.getDate())) {
            holder.oIBReleaseTime.setText(" ");
        } else {
            holder.oIBReleaseTime.setText(NewsUtil.getNewsDuration(item.getDate()));
        }
        // Because bindItemView uses this block only for 1 or 2 images, this branch always loads
        // the first URL when called from there. The else branch hides the image view.
        if(item.getImage() != null && item.getImage().size() != 0){
            ImageLoader.getInstance().displayImage(item.getImage().get(0), holder.oIBImg,imageOptions);
        }else {
            holder.oIBImg.setVisibility(View.GONE);
        }
    }
    //设置三张图UI界面
    public void setThreeImgBlockParams(ViewHolder holder,NewsItem item) {
        //根据屏幕尺寸动态设置图片显示区域
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams)holder.tIBIm1.getLayoutParams();
        layoutParams1.width = itemImageWidth;
 	    layoutParams1.height = itemImageHeight;
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)holder.tIBIm2.getLayoutParams();
 	    LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams)holder.tIbIm3.getLayoutParams();
 	    layoutParams2.width = layoutParams1.width;
 	    layoutParams2.height = layoutParams1.height;
 	    layoutParams3.width = layoutParams1.width;
 	    layoutParams3.height = layoutParams1.height;
 	    holder.tIBIm1.setLayoutParams(layoutParams1);
 	    holder.tIBIm2.setLayoutParams(layoutParams2);
 	    holder.tIbIm3.setLayoutParams(layoutParams3);
        if (TextUtils.isEmpty(item.getTitle())) {
            holder.tIBTitle.setText(" ");
        } else {
            if (keyWords == null || keyWords.size() == 0) {
                holder.tIBTitle.setText(item.getTitle());
            } else {
                setHighLightWords(holder.tIBTitle, item.getTitle());
            }
        }
        if (!TextUtils.isEmpty(item.getTags()) && "1".equals(item.getTags())) {
            holder.tNewIconRel.setVisibility(View.VISIBLE);
        }else {
            holder.tNewIconRel.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getIsDujia()) && "true".equals(item.getIsDujia())) {
            holder.tDuJiaIconRel.setVisibility(View.VISIBLE);
        }else {
            holder.tDuJiaIconRel.setVisibility(View.GONE);
        }
        
        if (TextUtils.isEmpty(item.getSource())) {
            holder.tIBMediaFrom.setText(" ");
        } else {
            holder.tIBMediaFrom.setText(item.getSource());
        }
        if (TextUtils.isEmpty(item.getDate())) {
            holder.tIBReleaseTime.setText(" ");
        } else {
            holder.tIBReleaseTime.setText(NewsUtil.getNewsDuration(item.getDate()));
        }
        // bindItemView calls this only with at least 3 URLs, so indices 0 to 2 exist; any URLs
        // past the third are not shown.
        if(item.getImage() != null && item.getImage().size() != 0){
            ImageLoader.getInstance().displayImage(item.getImage().get(0), holder.tIBIm1,imageOptions);
            ImageLoader.getInstance().displayImage(item.getImage().get(1), holder.tIBIm2,imageOptions);
            ImageLoader.getInstance().displayImage(item.getImage().get(2), holder.tIbIm3,imageOptions);
        }else {
            holder.tIBIm1.setVisibility(View.GONE);
            holder.tIBIm2.setVisibility(View.GONE);
            holder.tIbIm3.setVisibility(View.GONE);
        }
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int page) {
        mCurPage = page;
    }

    public void setPageCount(int pageCount) {
        this.mPageCount = pageCount;
    }

    /**
     * Example: with current page 2 and page count 5 this returns true; with 5 and 5 it returns
     * false.
     */
    public boolean hasMorePage() {
        return mCurPage < mPageCount;
    }

    /**
     * Builds a share address from a fixed prefix, the column id and ".html". For an id "abc" the
     * result ends in "/abc.html".
     */
    private String getShareUrl(String shortsubcol) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("https://m.news.example/part/cj/").append(shortsubcol)
                .append(".html");
        return buffer.toString();
    }

    /**
     * Opens the sub-list screen only when the column is non-null, its list is non-null (an empty
     * list still passes), and its colid is non-empty. The colid is sent both inside the share URL
     * and as the "newsTag" extra.
     */
    private void moveToSubNews(Column column) {
        if (column == null) {
            return;
        }
        if (column.getList() == null) {
            return;
        }
        String subColId = column.getColid();
        if (TextUtils.isEmpty(subColId)) {
            return;
        }
        Intent intent = new Intent(context, SubNewsListActiivty.class);
        intent.putExtra("shareUrl", getShareUrl(subColId));
        intent.putExtra("newsTag", subColId);
        intent.putExtra("title", column.getTitle());
        context.startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        // Views are told apart by id because one listener serves all six areas. The header cases
        // expect a Column in the tag and the content cases expect a NewsItem, as set in
        // bindItemView. The content cases fall through into default, which only breaks.
        switch (v.getId()) {
            case R.id.chnnelTop1:
            case R.id.chnnelTop2:
            case R.id.chnnelTop3:
                moveToSubNews((Column)v.getTag());
                break;
            case R.id.channelContent1:
            case R.id.channelContent2:
            case R.id.channelContent3:
                moveToNext((NewsItem)v.getTag());
            default:
                break;
        }
    }
    private void moveToNext(NewsItem item) {
        // Opening the article is left to NewsUtil, with null as its third argument.
        NewsUtil.MoveToTargetNewsActivity(item, context, null);
    }
    /**
     * Keeps a reference to the caller's list. Only rows bound after this call pick up the change;
     * rows already on screen keep their current titles.
     */
    public void setKeyWords(ArrayList<String> keyWords) {
        this.keyWords = keyWords;
    }
    private void setHighLightWords(TextView TitleView, String title) {
        // When the list is empty or null the title text is not set at all, so callers check
        // keyWords first as the block setters do. The fixed string literal is passed through to
        // NewsUtil.highlight unchanged.
        if (keyWords != null && keyWords.size() != 0) {
            TitleView.setText(NewsUtil.highlight(title, "新三板", keyWords));
        }
    }

    /**
     * Holds the lookups for all four blocks, since one row view contains every block. The o, t and
     * n prefixes belong to the one-image, three-image and no-image blocks, and the channel/chnnel
     * fields belong to the column block.
     */
    class ViewHolder{
        public LinearLayout oneImgBlock;
        public TextView oIBTitle;
        public TextView oIBIcon;
        public TextView oIBMediaFrom;
        public TextView oIBCommentsCount;
        public TextView oIBReleaseTime;
        public ImageView oIBImg;
        public RelativeLayout oNewIconRel;
        public RelativeLayout oDuJiaIconRel;
        public LinearLayout threeImgBlock;
        public TextView tIBTitle;
        public TextView tIBIcon;
        public TextView tIBMediaFrom;
        public TextView tIBCommentsCount;
        public TextView tIBReleaseTime;
        public ImageView tIBIm1;
        public ImageView tIBIm2;
        public ImageView tIbIm3;
        public RelativeLayout tNewIconRel;
        public RelativeLayout tDuJiaIconRel;
        public LinearLayout noImgBlock;
        public TextView nIBTitle;
        public TextView nIBIcon;
        public TextView nIBMediaFrom;
        public TextView nIBCommentsCount;
        public TextView nIBReleaseTime;
        public RelativeLayout nNewIconRel;
        public RelativeLayout nDuJiaIconRel;
        public LinearLayout channelBlock;
        public TextView channelTitle1;
        public TextView channelTitle2;
        public TextView channelTitle3;
        public ImageView channelImg1;
        public ImageView channelImg2;
        public ImageView channelImg3;
        public LinearLayout chnnelTop1;
        public LinearLayout chnnelTop2;
        public LinearLayout chnnelTop3;
        public LinearLayout channelContent1;
        public LinearLayout channelContent2;
        public LinearLayout channelContent3;
        public ImageView chnnelTop1IconImg;
        public ImageView chnnelTop2IconImg;
        public ImageView chnnelTop3IconImg;
        public TextView chnnelTop1Title;
        public TextView chnnelTop2Title;
        public TextView chnnelTop3Title;
    }
}
