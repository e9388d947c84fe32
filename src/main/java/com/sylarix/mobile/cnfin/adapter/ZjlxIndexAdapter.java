/*
 * Builds a capital-flow index from three fixed sections, for individual stocks, industries and
 * concepts, each shown as one row of this adapter. Each section row shows a title and an update
 * time, and tapping it opens that section's full list. Inside the row, the stock section embeds a
 * ListView backed by IndexListAdapter, and the other two embed a GridView backed by
 * IndexGridAdapter. A tap on an inner entry opens a detail or stock-list screen keyed by the name
 * and code read from that entry's map. The section type stored in each item decides both the view
 * type and the layout.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.ZjlxIdeaListActivity;
import com.sylarix.mobile.cnfin.activity.ZjlxIdeaStockListActivity;
import com.sylarix.mobile.cnfin.activity.ZjlxIndustryListActivity;
import com.sylarix.mobile.cnfin.activity.ZjlxIndustryStockListActivity;
import com.sylarix.mobile.cnfin.activity.ZjlxStockDetailActivity;
import com.sylarix.mobile.cnfin.activity.ZjlxStockListActivity;
import com.sylarix.mobile.cnfin.db.DBMyStockUtils;
import com.sylarix.mobile.cnfin.model.XGZjlxIndexResult;
import com.sylarix.mobile.cnfin.utils.ColorUtils;
import com.sylarix.mobile.cnfin.utils.MyStockUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.widget.GroupLeaderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 资金流向
 */
public class ZjlxIndexAdapter extends GXSimpleAdapter<ZjlxIndexAdapter.ZjlxIndexItem> {

    /**
     * These section constants double as view types, so they must stay within 0 to 2 to match
     * getViewTypeCount.
     */
    private static final int ITEM_GEGU = 0;
    private static final int ITEM_INDUSTRY = 1;
    private static final int ITEM_IDEA = 2;

    /**
     * One listener is shared by every stock list. It reads the tapped map from the list's own
     * adapter and opens the stock detail screen with that entry's name and code. Taps are ignored
     * when there is no adapter or when the entry is null or empty.
     */
    private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            if (parent.getAdapter() == null) {
                return;
            }
            Map<String, String> item = (Map<String, String>) parent.getAdapter().getItem(position);
            if (item == null || item.isEmpty()) {
                return;
            }
            ZjlxStockDetailActivity.open(mContext, MapUtils.getString(item, "sesname"), MapUtils.getString(item, "stockcode"));

        }
    };

    public ZjlxIndexAdapter(Context context) {
        super(context);
    }

    public void setData(XGZjlxIndexResult data) {
        // The three sections are always built in the order stock, industry, concept, even when
        // data or a section is null. A missing section keeps a null update time and a null data
        // item, which the bind methods treat as having no inner list.
        List<ZjlxIndexItem> items = new ArrayList<>(3);
        ZjlxIndexItem geguItem = new ZjlxIndexItem(ITEM_GEGU);
        geguItem.mTitle = "个股资金流向";
        ZjlxIndexItem industryItem = new ZjlxIndexItem(ITEM_INDUSTRY);
        industryItem.mTitle = "行业资金流向";
        ZjlxIndexItem ideaItem = new ZjlxIndexItem(ITEM_IDEA);
        ideaItem.mTitle = "概念资金流向";

        if (data != null) {
            if (data.gegu != null) {
                geguItem.mUpdateTime = data.gegu.updateTime();
                geguItem.mDataItem = data.gegu;
            }
            if (data.industry != null) {
                industryItem.mUpdateTime = data.industry.updateTime();
                industryItem.mDataItem = data.industry;
            }
            if (data.idea != null) {
                ideaItem.mUpdateTime = data.idea.updateTime();
                ideaItem.mDataItem = data.idea;
            }
        }
        items.add(geguItem);
        items.add(industryItem);
        items.add(ideaItem);

        addAll(items, true);
    }

    @Override
    public int getViewTypeCount() {
        // Three view types, one per section constant, so a row is recycled only into a row of the
        // same section.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        ZjlxIndexItem item = getItem(position);
        // The view type is the section type stored in the item, and getItemResource picks the
        // layout from it.
        return item.mType;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int position, ZjlxIndexItem item) {
        // Dispatches on the holder's view type; any unknown type falls through to the list
        // binding, the same as the stock section.
        int type = holder.getItemViewType();
        switch (type) {
            case ITEM_GEGU:
            default:
                bindList(type, holder, position, item);
                break;
            case ITEM_INDUSTRY:
            case ITEM_IDEA:
                bindGrid(type, holder, position, item);
                break;
        }
    }

    @Override
    public int getItemResource(int viewType) {
        switch (viewType) {
            case ITEM_GEGU:
                return R.layout.zjlx_index_list_item;
            case ITEM_INDUSTRY:
            case ITEM_IDEA:
                return R.layout.zjlx_index_grid_item;
        }
        // Unknown view types fall back to the list layout, matching the default branch of
        // bindViewHolder.
        return R.layout.zjlx_index_list_item;
    }

    private void bindTitle(GXSimpleViewHolder holder, int position, final ZjlxIndexItem item) {
        holder.setText(R.id.zjlx_index_section_item_title_tv, item.mTitle);
        holder.setText(R.id.zjlx_index_section_item_date_tv, item.mUpdateTime);
        // Each bind replaces the row's click listener, so a recycled row opens the list for the
        // section it now shows. Any type other than industry or concept opens the stock list.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(item.mType){
                    case ITEM_INDUSTRY:
                        //行业
                        ZjlxIndustryListActivity.open(mContext, item.mTitle);
                        break;
                    case ITEM_IDEA:
                        //概念
                        ZjlxIdeaListActivity.open(mContext,item.mTitle);
                        break;
                    default:
                        //个股
                        ZjlxStockListActivity.open(mContext, item.mTitle);
                        break;
                }
            }
        });
    }

    private void bindList(int type, GXSimpleViewHolder holder, int position, final ZjlxIndexItem item) {
        bindTitle(holder, position, item);
        // Without data only the title is bound, and the list view's adapter is cleared.
        ListView listView = (ListView) holder.findById(R.id.zjlx_index_list);
        if (item.mDataItem == null) {
            listView.setAdapter(null);
            return;
        }
        // A new inner adapter is created on every bind from the section's data list.
        listView.setAdapter(new IndexListAdapter(mContext, item.mDataItem.data, type));
        listView.setOnItemClickListener(listListener);
    }

    private void bindGrid(final int type, GXSimpleViewHolder holder, int position, ZjlxIndexItem item) {
        bindTitle(holder, position, item);
        GridView gridView = (GridView) holder.findById(R.id.zjlx_index_gird);
        if (item.mDataItem == null) {
            gridView.setAdapter(null);
            return;
        }
        gridView.setAdapter(new IndexGridAdapter(mContext, item.mDataItem.data, type));
        // The type is captured as final so the listener knows its section. Industry entries open
        // that industry's stock list by industry name and code, concept entries open by idea name
        // and code, and entries of any other type do nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (parent.getAdapter() == null) {
                    return;
                }
                Map<String, String> item = (Map<String, String>) parent.getAdapter().getItem(position);
                if (item == null || item.isEmpty()) {
                    return;
                }
                if (type == ITEM_INDUSTRY) {
                    //打开某个行业的个股列表
                    ZjlxIndustryStockListActivity.open(mContext, MapUtils.getString(item, "industry_name"), MapUtils.getString(item, "industry_code"));
                } else if (type == ITEM_IDEA) {
                    //打开概念下的股票列表
                    ZjlxIdeaStockListActivity.open(mContext, MapUtils.getString(item, "idea_name"), MapUtils.getString(item, "idea_code"));
                }
            }
        });
    }

    /**
     * Inner list of individual stocks. Each row shows name, code, net amount and change, coloured
     * by ColorUtils, plus an add control for stocks not yet in the user's own list.
     */
    class IndexListAdapter extends GXSimpleAdapter<Map<String, String>> {

        int mType;

        @Override
        public void bindViewHolder(GXSimpleViewHolder holder, int position, Map<String, String> item) {
            //个股
            holder.setText(R.id.zjlx_index_list_wrapper_item_name_tv, MapUtils.getString(item, "sesname", "--"));
            holder.setText(R.id.zjlx_index_list_wrapper_item_code_tv, MapUtils.getString(item, "stockcode"));
            holder.setText(R.id.zjlx_index_list_wrapper_item_amount_tv, MapUtils.getString(item, "amount_d", "--"));
            holder.setText(R.id.zjlx_index_list_wrapper_item_zdf_tv, MapUtils.getString(item, "zdf", "--"));
            holder.setTextColor(R.id.zjlx_index_list_wrapper_item_amount_tv, ColorUtils.getTextColor(MapUtils.getString(item, "amount_d")));
            holder.setTextColor(R.id.zjlx_index_list_wrapper_item_zdf_tv, ColorUtils.getTextColor(MapUtils.getString(item, "zdf")));

            final String name = MapUtils.getString(item, "sesname");
            final String code = MapUtils.getString(item, "stockcode");

            // Stocks already in the local my-stock database hide the add icon and clear any click
            // listener left by a recycled row. Other stocks get a listener that adds the stock
            // and, only when the add succeeds, hides the icon and shows a toast.
            boolean has = DBMyStockUtils.getInstance().has(code);
            final ImageView statusIv = (ImageView) holder.findById(R.id.zjlx_index_list_wrapper_item_status_iv);
            statusIv.setVisibility(has ? View.GONE : View.VISIBLE);
            if (has) {
                holder.findById(R.id.zjlx_index_list_wrapper_item_status).setOnClickListener(null);
            } else {
                holder.findById(R.id.zjlx_index_list_wrapper_item_status).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean success = MyStockUtils.add(mContext, name, code);
                        if (success) {
                            statusIv.setVisibility(View.GONE);
                            ToastUtils.show(getContext().getString(R.string.add_mystock_success));
                        }
                    }
                });
            }
        }

        public IndexListAdapter(Context context, List<Map<String, String>> list, int type) {
            super(context, list);
            mType = type;
        }

        @Override
        public int getItemResource(int viewType) {
            return R.layout.zjlx_index_list_wrapper_item;
        }
    }

    /**
     * Inner grid for industries or concepts, where each cell feeds a GroupLeaderView with the
     * group name, the net amount, and the leading stock's name, last price and change.
     */
    class IndexGridAdapter extends GXSimpleAdapter<Map<String, String>> {

        int mType;

        public IndexGridAdapter(Context context, List<Map<String, String>> list, int type) {
            super(context, list);
            mType = type;
        }

        @Override
        public void bindViewHolder(GXSimpleViewHolder holder, int position, Map<String, String> item) {
            GroupLeaderView view = (GroupLeaderView) holder.findById(R.id.group_leader_view);
            // Only the group name key differs between the two types, industry_name versus
            // idea_name; any other type leaves the cell unbound.
            if (mType == ITEM_INDUSTRY) {
                view.setGroupName(MapUtils.getString(item, "industry_name"));
                view.setGroupValue(MapUtils.getString(item, "amount_d"));
                view.setLeaderName(MapUtils.getString(item, "diff_max_sesname"));
                view.setLeaderLast(MapUtils.getString(item, "diff_max_last"));
                view.setLeaderZdf(MapUtils.getString(item, "diff_max_zdf"));
            } else if (mType == ITEM_IDEA) {
                view.setGroupName(MapUtils.getString(item, "idea_name"));
                view.setGroupValue(MapUtils.getString(item, "amount_d"));
                view.setLeaderName(MapUtils.getString(item, "diff_max_sesname"));
                view.setLeaderLast(MapUtils.getString(item, "diff_max_last"));
                view.setLeaderZdf(MapUtils.getString(item, "diff_max_zdf"));
            }
        }

        @Override
        public int getItemResource(int viewType) {
            return R.layout.zjlx_index_grid_wrapper_item;
        }
    }

    /**
     * One section row, holding its type, title, update time and the data item behind its inner
     * list; the update time and data item stay null when the section was absent.
     */
    static class ZjlxIndexItem {

        int mType;
        String mTitle;
        String mUpdateTime;
        XGZjlxIndexResult.DataItem mDataItem;

        public ZjlxIndexItem(int type) {
            mType = type;
        }
    }
}
