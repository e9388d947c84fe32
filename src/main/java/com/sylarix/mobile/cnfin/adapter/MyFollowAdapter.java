/*
 * Binds followed-account rows, each with an avatar, name, latest title, time and an unread badge,
 * into a ListView. Avatars load through the universal image loader with one shared set of display
 * options. The ListView passed to the constructor lets notifyItemChanged refresh one visible row
 * in place, without rebinding the whole list.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.MyFollowItemResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class MyFollowAdapter extends GXSimpleAdapter<MyFollowItemResult.Item> {

    /**
     * This is needed only by notifyItemChanged, which reads the visible range and child views from
     * this ListView.
     */
    private ListView mListView = null;

    private DisplayImageOptions imageOptions = null;

    public MyFollowAdapter(Context context, ListView lv) {
        super(context);
        mListView = lv;
        // One placeholder drawable covers the loading, empty-URI and failed states. Images are
        // cached in memory and on disk, and decoded as RGB_565 to save memory.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable
                .news_item_img)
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
    }

    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int position,
                               MyFollowItemResult.Item item) {

        ImageView imageView = (ImageView) holder.findById(R.id.follow_img);
        TextView titleTv = (TextView) holder.findById(R.id.follow_title);
        TextView contentTv = (TextView) holder.findById(R.id.follow_content);
        TextView timeTv = (TextView) holder.findById(R.id.time);
        TextView tipsTv = (TextView) holder.findById(R.id.tips);
        // The badge caps at "99+". For example, 150 unread shows "99+" and 7 shows "7". At 0 the
        // badge is INVISIBLE, so it still takes up layout space and the row does not shift.
        if (item.getUnread() > 0) {
            if (item.getUnread() > 99) {
                tipsTv.setText("99+");
            } else {
                tipsTv.setText("" + item.getUnread());
            }
            tipsTv.setVisibility(View.VISIBLE);
        } else {
            tipsTv.setVisibility(View.INVISIBLE);
        }
        ImageLoader.getInstance().displayImage(item.getAvatar_img(), imageView, imageOptions);
        titleTv.setText(item.getName());

        // A missing or empty title is replaced with a fixed placeholder message.
        if (TextUtils.isEmpty(item.getTitle())) {
            contentTv.setText("小编暂时没有发布任何文章！");
        } else {
            contentTv.setText(item.getTitle());
        }
        timeTv.setText(item.getShowDatetime());
    }


    /**
     * Rebinds only the row holding this exact item object, found by reference (==) and not by
     * equals. Nothing happens if that row is off screen.
     */
    public void notifyItemChanged(MyFollowItemResult.Item item) {
        if (item == null) {
            return;
        }
        try {
            int start = mListView.getFirstVisiblePosition();
            int end = mListView.getLastVisiblePosition();
            for (int i = start; i <= end; i++) {
                if (mListView.getAdapter().getItem(i) == item) {
                    // Child views are indexed from the first visible row. So list position i maps
                    // to child i - start: for example, with start 5, position 7 is child 2.
                    final View view = mListView.getChildAt(i - start);
                    // The returned view is discarded, so the row refreshes only if getView rebinds
                    // the view that was passed in.
                    mListView.getAdapter().getView(i, view, mListView);
                    return;
                }
            }
        }catch (Exception e){

        }


    }

    @Override
    public int getItemResource(int viewType) {
        return R.layout.myfollow_list_item;
    }
}
