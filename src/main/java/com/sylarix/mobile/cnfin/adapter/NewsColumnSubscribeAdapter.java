/*
 * Binds a RecyclerView list of news columns and lets the user toggle each column in or out of a
 * picked set held in mPickItems. Picks are matched by the column field, not by object identity, so
 * setPickItems can seed the set with objects from elsewhere and the matching rows still show as
 * selected. Tapping a row flips its membership, rebinds that row so its status icon refreshes,
 * then tells the optional listener the new state.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.sylarix.mobile.base.adapter.GXBaseRvAdapter;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.NewsColumnResp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅栏目
 */
public class NewsColumnSubscribeAdapter extends GXBaseRvAdapter<NewsColumnResp.NewsColumn>{

    /**
     * Current picks. setPickItems refills this same list in place, so the reference returned by
     * getPickItems stays the same object across resets.
     */
    private List<NewsColumnResp.NewsColumn> mPickItems = new ArrayList<>();

    private DisplayImageOptions mImageOptions;

    private OnPickChangeListener mOnPickChangeListener;

    public NewsColumnSubscribeAdapter(Context context) {
        super(context);
        // Loading, an empty URI and a failed load all show the same placeholder. Images are cached
        // on disk only, decoded as RGB_565 and scaled exactly to the view.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_column_img)
                .showImageForEmptyUri(R.drawable.news_column_img)
                .showImageOnFail(R.drawable.news_column_img)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    public List<NewsColumnResp.NewsColumn> getPickItems(){
        return mPickItems;
    }

    /**
     * A null or empty list just clears the picks.
     */
    public void setPickItems(List<NewsColumnResp.NewsColumn> list){
        mPickItems.clear();
        if(list != null && list.size() > 0){
            mPickItems.addAll(list);
        }
    }

    @Override
    public void onBindViewHolder(final GXBaseRvViewHolder holder, int i) {
        final NewsColumnResp.NewsColumn column = getItem(i);
        holder.setText(R.id.news_column_name_tv, column.name);
        holder.setText(R.id.news_column_num_tv, String.format("%s篇文章", column.count));
        holder.setImageUri(R.id.news_column_img_iv, column.image, mImageOptions);
        final ImageView statusIv = (ImageView)holder.findById(R.id.news_column_status_iv);
        // Selection comes from membership in mPickItems, not from stored view state, so a recycled
        // row shows the right icon for its new column.
        statusIv.setSelected(isPickColumn(column));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's selected flag, set at bind time, decides whether this tap removes or
                // adds the column.
                boolean curSelected = statusIv.isSelected();
                if(curSelected)
                    delPickColumn(column);
                else
                    addPickColumn(column);
                // notifyItemChanged rebinds the row, which reruns isPickColumn so the icon matches
                // the updated list. getAdapterPosition is used because the bound index i can be
                // out of date after other changes.
                notifyItemChanged(holder.getAdapterPosition());
                if(mOnPickChangeListener != null){
                    // The listener gets the state after the tap, so a tap on a selected row
                    // reports false.
                    mOnPickChangeListener.onPickChange(column, !curSelected);
                }
            }
        });
    }

    /**
     * Linear scan comparing ids with equals. Each picked item's column must be non-null.
     */
    private boolean isPickColumn(NewsColumnResp.NewsColumn column){
        for (NewsColumnResp.NewsColumn item : mPickItems) {
            if(item.column.equals(column.column))
                return true;
        }
        return false;
    }

    /**
     * Looks up the matching entry first because the picked copy may be a different object from the
     * tapped one. Only the first match is removed.
     */
    private void delPickColumn(NewsColumnResp.NewsColumn column){
        NewsColumnResp.NewsColumn target = null;
        for (NewsColumnResp.NewsColumn item : mPickItems) {
            if(item.column.equals(column.column)){
                target = item;
                break;
            }
        }
        if(target != null){
            mPickItems.remove(target);
        }
    }

    /**
     * Appends without a duplicate check. The click handler only calls this when the row is not
     * already picked.
     */
    private void addPickColumn(NewsColumnResp.NewsColumn column){
        mPickItems.add(column);
    }

    public interface OnPickChangeListener{
        void onPickChange(NewsColumnResp.NewsColumn column, boolean isPick);
    }

    public void setOnPickChangeListener(OnPickChangeListener listener){
        this.mOnPickChangeListener = listener;
    }

    @Override
    public int getItemResource(int i) {
        return R.layout.news_column_subscribe_item;
    }
}
