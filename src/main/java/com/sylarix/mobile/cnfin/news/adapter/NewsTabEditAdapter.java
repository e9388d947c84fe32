/*
 * Shows the channel editor as a list of sections, each a header with an edit toggle above a nested
 * four-column grid driven by its own ColumnAdapter. One isInEdit flag is shared by the outer and
 * nested adapters, and toggling it rebinds every section, which turns on item clicks and the +/-
 * markers. Section 0 holds the user's channels and section 1 the ones to add. Clicks move columns
 * between them and flip canSort, drags reorder section 0, and getResult reads back its sortable
 * columns.
 */
package com.sylarix.mobile.cnfin.news.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.GridItemDecoration;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.NewsColumnResp;

import java.util.ArrayList;
import java.util.List;

public class NewsTabEditAdapter extends BaseQuickAdapter<NewsTabEditAdapter.Section, BaseViewHolder> {
    public static class Section {
        String header;
        List<SortNewsColumn> columns;
        boolean canSort;

        public Section(String header, List<SortNewsColumn> columns, boolean canSort) {
            this.header = header;
            this.columns = columns;
            this.canSort = canSort;
        }
    }

    /**
     * A column copied field by field, plus a canSort flag. true marks a chosen channel that may be
     * dragged or removed; false marks a fixed tab or a channel still in the add section.
     */
    public static class SortNewsColumn extends NewsColumnResp.NewsColumn {
        public boolean canSort;

        public static SortNewsColumn create(NewsColumnResp.NewsColumn column, boolean canSort) {
            SortNewsColumn result = new SortNewsColumn();
            result.name = column.name;
            result.column = column.column;
            result.url = column.url;
            result.canSort = canSort;
            return result;
        }
    }

    /**
     * Shared by every nested ColumnAdapter and changed only through toggleEdit, which rebinds all
     * sections.
     */
    boolean isInEdit = false;

    public NewsTabEditAdapter(List<Section> data) {
        super(R.layout.news_tab_edit_rv_item, data);
    }

    /**
     * Fixed tabs are left out because their canSort is false. The order is that of section 0 after
     * drags and moves, and with no data the list is empty.
     */
    public List<NewsColumnResp.NewsColumn> getResult() {
        List<NewsColumnResp.NewsColumn> result = new ArrayList<>();
        if (mData != null && mData.size() > 0) {
            for (SortNewsColumn column : mData.get(0).columns) {
                if (column.canSort) {
                    result.add(column);
                }
            }
        }
        return result;
    }

    @Override
    protected void convert(BaseViewHolder helper, Section section) {
        helper.setText(R.id.tvTitle, section.header);
        helper.setVisible(R.id.tvEdit, section.canSort);
        helper.setOnClickListener(R.id.tvEdit, this::toggleEdit);

        RecyclerView rv = helper.getView(R.id.recycler_view);
        // The decoration and layout manager are set only on the first bind of this grid, because
        // adding a decoration on every bind would stack them.
        if (rv.getLayoutManager() == null) {
            int w = (int) UIUtils.dp2px(10);
            int h = (int) UIUtils.dp2px(20);
            GridItemDecoration ids = new GridItemDecoration(4, w, h, false);
            rv.addItemDecoration(ids);
            rv.setLayoutManager(new GridLayoutManager(helper.itemView.getContext(), 4));
        }
        // A new ColumnAdapter is made on every bind, built on section.columns, so drags and the
        // moves in onItemClick work on the section's own list.
        ColumnAdapter adapter = new ColumnAdapter(section.columns, section.canSort);
        adapter.bindToRecyclerView(rv);
        // Any helper left from a previous bind is detached first, so only one drag helper acts on
        // this grid.
        Object oldHelper = rv.getTag();
        if (oldHelper instanceof ItemTouchHelper) {
            ((ItemTouchHelper) oldHelper).attachToRecyclerView(null);
            rv.setTag(null);
        }
        if (section.canSort) {
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemDragAndSwipeCallback(adapter) {
                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // Unsortable items, the fixed tabs, cannot be picked up at all.
                    SortNewsColumn column = adapter.getItem(viewHolder.getAdapterPosition());
                    if (column != null && !column.canSort) {
                        //如果拖动的不是可排序模块
                        return makeMovementFlags(0, 0);
                    }
                    return super.getMovementFlags(recyclerView, viewHolder);
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                    // Drops onto a fixed tab, and any move outside edit mode, are refused, so the
                    // fixed tabs keep their places at the head.
                    SortNewsColumn column = adapter.getItem(target.getAdapterPosition());
                    boolean canSwap = isInEdit && column != null && column.canSort;
                    if (canSwap) {
                        return super.onMove(recyclerView, source, target);
                    }
                    return false;
                }
            });
            itemTouchHelper.attachToRecyclerView(rv);
            rv.setTag(itemTouchHelper);
            adapter.enableDragItem(itemTouchHelper, R.id.tvName);
        }
        // Clicks are wired only in edit mode; outside it, tapping a name does nothing here.
        if (isInEdit) {
            adapter.setOnItemChildClickListener((a, v, p) -> {
                onItemClick((ColumnAdapter) a, p);
            });
        }

    }

    void toggleEdit(View v) {
        isInEdit = !isInEdit;
        if (isInEdit) {
            ((TextView) v).setText("完成");
        } else {
            ((TextView) v).setText("编辑");
        }
        notifyDataSetChanged();
    }

    /**
     * The position is the index in the tapped section's list. From section 0, a sortable column
     * moves to the end of section 1 with canSort false, and a fixed tab is ignored. From section
     * 1, a column becomes sortable and moves to the end of section 0. Each move rebinds all
     * sections.
     */
    void onItemClick(ColumnAdapter adapter, int position) {
        SortNewsColumn column = adapter.getItem(position);
        if (column == null) {
            return;
        }
        if (adapter.canSort) {
            //我的频道
            if (column.canSort) {
                column.canSort = false;
                mData.get(0).columns.remove(position);
                mData.get(1).columns.add(column);
                notifyDataSetChanged();
            }
        } else {
            column.canSort = true;
            mData.get(1).columns.remove(position);
            mData.get(0).columns.add(column);
            notifyDataSetChanged();
        }
    }

    class ColumnAdapter extends BaseItemDraggableAdapter<SortNewsColumn, BaseViewHolder> {
        boolean canSort;

        public ColumnAdapter(List<SortNewsColumn> data, boolean canSort) {
            super(R.layout.news_tab_edit_rv_item_child, data);
            this.canSort = canSort;
        }

        @Override
        protected void convert(BaseViewHolder helper, SortNewsColumn item) {
            // In edit mode, the add section puts '+ ' before every name and the user's section
            // puts '- ' before sortable names, leaving fixed tabs bare.
            String mode = "";
            if (isInEdit) {
                if (!canSort) {
                    mode = "+ ";
                } else if (item.canSort) {
                    mode = "- ";
                }
            }
            helper.setText(R.id.tvName, mode + item.name);
            // Registers tvName for child clicks, which is what the listener set in convert
            // receives.
            helper.addOnClickListener(R.id.tvName);
        }
    }
}
