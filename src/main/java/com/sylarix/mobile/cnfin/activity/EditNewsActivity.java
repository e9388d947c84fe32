/*
 * Screen, marked deprecated, for reordering news columns by drag. The list starts with two fixed
 * columns, recommended and hot, followed by the subscribed columns from NewsColumnSubscribeUtils.
 * The touch callback stops a non-sortable row from being dragged and refuses drops onto one, so
 * rows can't be moved onto or across the fixed entries. On back the adapter's current order is
 * encoded and returned in the "sort_columns" extra with RESULT_OK.
 */
package com.sylarix.mobile.cnfin.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.adapter.EditNewsColumnAdapter;
import com.sylarix.mobile.cnfin.model.NewsColumnResp;
import com.sylarix.mobile.cnfin.utils.NewsColumnSubscribeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻栏目编辑
 */
@Deprecated
public class EditNewsActivity extends GXBaseToolbarActivity {
    public static final String NEWSTAGS = "news_column_sort";
    private EditNewsColumnAdapter mAdapter;

    @Override
    public int layoutResID() {
        return R.layout.activity_edit_news;
    }


    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new EditNewsColumnAdapter(getNewsColumn());

        // 排序
        ItemTouchHelper.Callback callback = new ItemDragAndSwipeCallback(mAdapter) {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Zero flags for a non-sortable row mean it can neither be dragged nor swiped.
                EditNewsColumnAdapter.SortNewsColumn item = mAdapter.getItem(viewHolder.getAdapterPosition());
                if (item != null && !item.canSort) {
                    return makeMovementFlags(0, 0);
                }

                return super.getMovementFlags(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // Checking the target refuses a move onto a fixed row, so a sortable item can't
                // pass above the fixed columns.
                EditNewsColumnAdapter.SortNewsColumn item = mAdapter.getItem(target.getAdapterPosition());
                if (item != null && !item.canSort) {
                    return false;
                }
                return super.onMove(recyclerView, source, target);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Dragging is enabled from the handle view id, using the helper attached just above.
        mAdapter.enableDragItem(itemTouchHelper, R.id.edit_news_list_item_start_drag_handle, true);
        mAdapter.bindToRecyclerView(recyclerView);
    }

    private List<EditNewsColumnAdapter.SortNewsColumn> getNewsColumn() {
        List<EditNewsColumnAdapter.SortNewsColumn> newsColumns = new ArrayList<>();
        // 推荐、热点栏目
        newsColumns.add(new EditNewsColumnAdapter.SortNewsColumn("推荐", ""));
        newsColumns.add(new EditNewsColumnAdapter.SortNewsColumn("热点", "10001001"));

        List<NewsColumnResp.NewsColumn> newsColumn = NewsColumnSubscribeUtils.getNewsColumns(this);
        // A null or empty subscription list leaves only the two fixed columns.
        if (newsColumn != null && newsColumn.size() > 0) {
            for (NewsColumnResp.NewsColumn item : newsColumn) {
                newsColumns.add(new EditNewsColumnAdapter.SortNewsColumn(item.name, item.column, item.url, true));
            }
        }

        return newsColumns;
    }

    @Override
    public void onBackPressed() {
        // The result is set on every back press, even when nothing was moved.
        List<NewsColumnResp.NewsColumn> newsColumns = mAdapter.getNewsColumns();
        Intent intent = new Intent();
        intent.putExtra("sort_columns", NewsColumnSubscribeUtils.encode(newsColumns));
        setResult(Activity.RESULT_OK, intent);

        super.onBackPressed();
    }
}
