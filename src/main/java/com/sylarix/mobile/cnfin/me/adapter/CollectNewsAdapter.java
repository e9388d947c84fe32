package com.sylarix.mobile.cnfin.me.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.news.adapter.NewsListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏列表：新闻条目外包一层滑动删除行。
 * Every row is the collect_news_rv_item swipe row with the item type's own layout inside its
 * content area. Rows never swipe by gesture: in edit mode the delete mark opens a row, and the
 * revealed delete button removes it. Open rows are tracked by item, so they stay right when
 * other rows are removed.
 */
public class CollectNewsAdapter extends NewsListAdapter {

    private boolean isEdit = false;
    private final List<NewsList.NewsItem> mOpenItems = new ArrayList<>();

    public CollectNewsAdapter(List<NewsList.NewsItem> data) {
        super(data);
        // Items whose view type has no registered layout fall back to the image-less news layout.
        setDefaultViewTypeLayout(R.layout.news_item_rv_news_image_no);
    }

    /**
     * Leaving edit mode closes every open row.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        if (!edit) {
            mOpenItems.clear();
        }
        notifyDataSetChanged();
    }

    public void openItem(int position) {
        NewsList.NewsItem item = getItem(position);
        if (item != null && !mOpenItems.contains(item)) {
            mOpenItems.add(item);
            refreshNotifyItemChanged(position);
        }
    }

    public void closeItem(int position) {
        if (mOpenItems.remove(getItem(position))) {
            refreshNotifyItemChanged(position);
        }
    }

    public void closeAllItems() {
        if (!mOpenItems.isEmpty()) {
            mOpenItems.clear();
            notifyDataSetChanged();
        }
    }

    public boolean isOpen(int position) {
        return mOpenItems.contains(getItem(position));
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View row = mLayoutInflater.inflate(R.layout.collect_news_rv_item, parent, false);
        // The type's own item view goes into the surface of the swipe row.
        View content = super.onCreateDefViewHolder(parent, viewType).itemView;
        ((ViewGroup) row.findViewById(R.id.content)).addView(content);
        return createBaseViewHolder(row);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsList.NewsItem item) {
        helper.setGone(R.id.edit_list_item_del, isEdit);
        helper.addOnClickListener(R.id.edit_list_item_del);
        helper.addOnClickListener(R.id.edit_mystock_list_item_del_handle);

        SwipeLayout swipeLayout = helper.getView(R.id.swipe);
        swipeLayout.setSwipeEnabled(false);
        if (isEdit && mOpenItems.contains(item)) {
            swipeLayout.open();
        } else {
            swipeLayout.close();
        }
        super.convert(helper, item);
    }
}
