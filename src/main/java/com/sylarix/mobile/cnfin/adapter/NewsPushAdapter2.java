/*
 * Backs a ListView of collected news items whose rows are SwipeLayouts. Gesture swiping is turned
 * off, and a row's hidden panel opens only when its delete area is tapped. The adapter keeps the
 * item list, an edit-mode flag (delImgShow) that shows the delete areas, and paging counters that
 * tell whether another page exists. openItemPosition records which row is open, so a tap either
 * opens one row or closes every open row. The constructor casts the context, so it must be a
 * CollectNewsActivity.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.CollectNewsActivity;
import com.sylarix.mobile.cnfin.model.CollectNewsListResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NewsPushAdapter2 extends BaseSwipeAdapter implements View.OnClickListener {

    /**
     * The cast context, also used to inflate rows.
     */
    private CollectNewsActivity activity;

    public List<CollectNewsListResult.CollectItem> mItems;// 文章列表数据

    /**
     * Edit mode. When true, each row shows its delete area, and touching row content closes open
     * rows instead of passing the touch on.
     */
    private boolean delImgShow;

    private int mCurPage;// 当前页码

    private int mPageCount;// 总的页数

    public NewsPushAdapter2(Context context) {
        super();
        activity = (CollectNewsActivity) context;
        mItems = new ArrayList<CollectNewsListResult.CollectItem>();
    }

    //滑动项开启项Position
    private int openItemPosition = -1;


    /**
     * Appends without clearing, the same as addAll(collection, false).
     */
    public void addAll(Collection<? extends CollectNewsListResult.CollectItem> collection){
        addAll(collection,false);
    }

    /**
     * 添加数据
     * @param collection 目标数据
     * @param clearBeforeAdd 其先清空原数据
     */
    public void addAll(Collection<? extends CollectNewsListResult.CollectItem> collection, boolean clearBeforeAdd){
        // Only the change to the list happens under the lock. notifyDataSetChanged runs after the
        // lock is released.
        synchronized (mItems) {
            if(clearBeforeAdd)
                mItems.clear();
            // A null or empty collection adds nothing but still triggers a refresh, so passing
            // null with clearBeforeAdd empties the list.
            if(collection != null && collection.size() > 0)
                mItems.addAll(collection);
        }
        notifyDataSetChanged();
    }

    public void add(CollectNewsListResult.CollectItem object){
        // A null item is dropped with no refresh.
        if(object == null)
            return;
        synchronized (mItems){
            mItems.add(object);
        }
        notifyDataSetChanged();
    }

    public void remove(int index){
        synchronized (mItems){
            // index must be between 0 and size - 1, or List.remove throws.
            mItems.remove(index);
        }
        notifyDataSetChanged();
    }

    public List<CollectNewsListResult.CollectItem> getItems(){
        return mItems;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // Inflated without a parent. The layout root must be the SwipeLayout, because fillValues
        // casts convertView to it.
        return View.inflate(activity, R.layout.collect_news_item2, null);
    }

    @Override
    public void closeAllItems() {
        // Reset before the base class closes the rows, so the next delete-area tap opens a row
        // instead of closing.
        openItemPosition = -1;
        super.closeAllItems();
    }

    @Override
    public void fillValues(final int position, View convertView) {
        CollectNewsListResult.CollectItem item = getItem(position);

        LinearLayout deleteLayout = (LinearLayout) convertView.findViewById(R.id.edit_list_item_del);
        RelativeLayout contentRel = (RelativeLayout) convertView.findViewById(R.id.newsContentLinear);

        if(delImgShow){
            deleteLayout.setVisibility(View.VISIBLE);
        }else{
            deleteLayout.setVisibility(View.GONE);
        }

        TextView newsTitle = (TextView) convertView.findViewById(R.id.newsTitle);
        TextView newsTime = (TextView) convertView.findViewById(R.id.newsTime);
        TextView deleteBtn = (TextView) convertView.findViewById(R.id.edit_mystock_list_item_del);

        // An empty title or time clears the view's current text.
        if (!TextUtils.isEmpty(item.getArticle_title())) {
            newsTitle.setText(item.getArticle_title());
        } else {
            newsTitle.setText("");
        }
        if (!TextUtils.isEmpty(item.getArticle_time())) {
            newsTime.setText(item.getArticle_time());
        } else {
            newsTime.setText("");
        }
        // The tag carries this row's item to the shared onClick handler.
        deleteBtn.setTag(item);
        deleteBtn.setOnClickListener(this);

        SwipeLayout swipeLayout = (SwipeLayout)convertView;
        // With gesture swiping off, a row can only open through openItem from the delete-area tap.
        swipeLayout.setSwipeEnabled(false);
        // The open state comes from the base adapter. An open row updates openItemPosition so that
        // the next tap closes it.
        if(isOpen(position)){
            openItemPosition = position;
            swipeLayout.open();
        }else{
            swipeLayout.close();
        }

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing open, a tap opens this row. While any row is open, a tap on any
                // delete area closes all rows.
                if(openItemPosition == -1){
                    openItem(position);
                }else{
                    closeAllItems();
                }
            }
        });
        contentRel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In edit mode returning true consumes the touch, so the content does not react.
                // Outside edit mode the touch passes through.
                if(delImgShow){
                    closeAllItems();
                    return true;
                }else{
                    return false;
                }
            }
        });
    }

    public void setDelImgShow(boolean isShow){
        delImgShow = isShow;
    }

    public int getCurPage(){
        return mCurPage;
    }

    public void setCurPage(int curPage){
        mCurPage = curPage;
    }

    public void setPageCount(int totalPage){
        mPageCount = totalPage;
    }

    /**
     * Pages are set by the caller. For example, current page 2 of 3 gives true, and once the
     * current page reaches 3 it gives false. With both at 0 it is false.
     */
    public boolean hasMorePage(){
        return mCurPage < mPageCount;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public CollectNewsListResult.CollectItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_mystock_list_item_del) {
            // Closing first resets openItemPosition to -1.
            closeAllItems();
            CollectNewsListResult.CollectItem item = (CollectNewsListResult.CollectItem) v.getTag();
        }
    }
}
