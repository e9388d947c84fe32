/*
 * Binds public-account rows with an avatar, name, detail text and a follow toggle, and holds
 * paging state for loading the next page. When keywords are set, the name is shown with those
 * words highlighted. Follow state is read from PublicNumIdsUtil for each bind, and a click reports
 * the item and the intended action to an optional listener.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.PublicNumResult;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.sylarix.mobile.cnfin.utils.PublicNumIdsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class MyFollowPublicNumAdapter extends
        GXSimpleAdapter<PublicNumResult.Item> {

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
            .displayer(new SimpleBitmapDisplayer()).build();
    /**
     * Paging state set by the caller. hasMorePage compares the current page with the page count.
     */
    private int mCurPage;
    private int mPageCount;

    /**
     * Search keywords used to highlight names. A null or empty list turns highlighting off.
     */
    private ArrayList<String> keyWords;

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
     * More pages remain only while the current page is below the count. For example, page 2 of 3
     * gives true, and page 3 of 3 gives false.
     */
    public boolean hasMorePage() {
        return mCurPage < mPageCount;
    }

    public MyFollowPublicNumAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int i,
                               final PublicNumResult.Item item) {
        ImageView imageView = (ImageView) holder.findById(R.id.follow_img);
        TextView titleTv = (TextView) holder.findById(R.id.follow_title);
        TextView contentTv = (TextView) holder.findById(R.id.follow_content);
        ImageLoader.getInstance().displayImage(item.getAvatar_img(), imageView,
                imageOptions);

        // Highlighting is used only when keywords are present. Otherwise the plain name is set.
        if (keyWords == null || keyWords.size() == 0) {

            titleTv.setText(
                    item.getName());
        } else {

            setHighLightWords(titleTv, item.getName());
        }

        contentTv.setText(item.getDetail());
        final TextView textView = (TextView) holder.findById(R.id.followTv);
        boolean add;
        // Already-followed accounts show the gray "已关注" style and report add = false on click. All
        // others show the red "关注" style and report add = true.
        if (PublicNumIdsUtil.isPublicNumId(item.getGzh_id())) {
            textView.setText("已关注");
            textView.setTextColor(Color.parseColor("#969696"));
            textView.setBackgroundResource(R.drawable.bg_text_follow_selected);
            add = false;
        } else {
            textView.setText("关注");
            textView.setTextColor(Color.parseColor("#d0101b"));
            textView.setBackgroundResource(R.drawable.bg_text_follow_unselect);
            add = true;
        }

        // The click handler is attached only if a listener was set before this row was bound, so
        // set the listener before the list is filled.
        if (followButtonClickListener != null) {
            // Copies add into a final local so the anonymous listener can capture the action
            // chosen for this bind.
            final boolean finalAdd = add;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followButtonClickListener.onFollowClick(item, finalAdd);
                }
            });
        }
    }

    public void setKeyWords(ArrayList<String> keyWords) {
        this.keyWords = keyWords;
    }

    /**
     * Highlights the keywords in the text through NewsUtil, passing the fixed "新三板" term along
     * with them.
     */
    private void setHighLightWords(TextView tv, String text) {
        if (keyWords != null && keyWords.size() != 0)
            tv.setText(NewsUtil.highlight(text, "新三板", keyWords));
    }

    /**
     * Receives the clicked item and whether the click means to follow (true) or unfollow (false).
     */
    public interface FollowButtonClickListener {
        void onFollowClick(PublicNumResult.Item item, boolean isFollow);
    }

    private FollowButtonClickListener followButtonClickListener;

    public void setFollowButtonClickListener(FollowButtonClickListener followButtonClickListener) {
        this.followButtonClickListener = followButtonClickListener;
    }

    @Override
    public int getItemResource(int viewType) {
        return R.layout.myfollow_public_num_item;
    }
}
