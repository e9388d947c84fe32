/*
 * Renders an IpoList as a sticky-header sectioned list. Each result entry becomes a section titled
 * by its show text, with one row per data item, or a single placeholder row when the entry is
 * empty. setIpoList swaps the model and asks SectioningAdapter to rebuild every section. The count
 * methods return zero while the list is null or empty, and the header, type and bind callbacks
 * index mIpoList directly on the strength of those counts. Tapping a normal row opens the detail
 * screen for that row's id_.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.IpoDetailActivity;
import com.sylarix.mobile.cnfin.model.IpoList;

import org.zakariya.stickyheaders.SectioningAdapter;

/**
 * IPO列表
 */
public class IpoAdapter extends SectioningAdapter {

    /**
     * Item user types: an empty section shows one IUT_EMPTY row, and a filled section shows
     * IUT_MORMAL rows.
     */
    private static final int IUT_EMPTY = 0;
    private static final int IUT_MORMAL = 1;

    private IpoList mIpoList;
    private Context mContext;

    public IpoAdapter(Context context) {
        this.mContext = context;
    }

    public void setIpoList(IpoList list) {
        this.mIpoList = list;
        this.notifyAllSectionsDataSetChanged();
    }

    @Override
    public int getNumberOfSections() {
        int result = 0;
        if (mIpoList != null && !mIpoList.isEmpty()) {
            result = mIpoList.result.size();
        }
        return result;
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        int result = 0;
        if (mIpoList != null && !mIpoList.isEmpty()) {
            IpoList.ResultItem item = mIpoList.result.get(sectionIndex);
            // An empty section still reports 1 so its placeholder row is drawn. For example, 3
            // data items give 3, and no items give 1.
            result = item.isEmpty() ? 1 : item.data.size();
        }
        return result;
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        return true;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        View headerView = View.inflate(mContext, R.layout.ipo_list_header, null);
        return new HeaderViewHolder(headerView);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
        TextView headerTextView = (TextView) viewHolder.itemView.findViewById(R.id.ipo_list_header_title_tv);
        headerTextView.setText(mIpoList.result.get(sectionIndex).show);
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        // Every section except the last gets a footer as a separator. With 3 sections, indexes 0
        // and 1 have footers and index 2 does not.
        return getNumberOfSections() > sectionIndex + 1;
    }

    @Override
    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerUserType) {
        View headerView = View.inflate(mContext, R.layout.ipo_list_footer, null);
        return new FooterViewHolder(headerView);
    }

    @Override
    public int getSectionItemUserType(int sectionIndex, int itemIndex) {
        // The type is decided per section, so all rows in one section share a layout.
        return mIpoList.result.get(sectionIndex).isEmpty() ? IUT_EMPTY : IUT_MORMAL;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        View itemView = itemUserType == IUT_EMPTY ? View.inflate(mContext, R.layout.ipo_list_item_empty, null) :
                View.inflate(mContext, R.layout.ipo_list_item, null);
        return new IpoItemViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
        // Placeholder rows have no data to bind.
        if (itemUserType == IUT_MORMAL) {
            final IpoList.IpoItem item = mIpoList.result.get(sectionIndex).data.get(itemIndex);
            IpoItemViewHolder h = (IpoItemViewHolder) viewHolder;
            // The listener is replaced on every bind, so a recycled row opens the item it
            // currently shows, captured in the final local.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IpoDetailActivity.open(mContext, item.id_);
                }
            });
            h.setText(R.id.ipo_list_item_name_tv, item.name);
            h.setText(R.id.ipo_list_item_code_tv, item.sgdm);
            h.setText(R.id.ipo_list_item_amount_tv, StringUtils.checkEmpty(item.wsfxzs));
            h.setText(R.id.ipo_list_item_price_tv, StringUtils.checkEmpty(item.fxj));
            h.setText(R.id.ipo_list_item_pe_tv, StringUtils.checkEmpty(item.syl));
            h.setText(R.id.ipo_list_item_win_tv, StringUtils.checkEmpty(item.zql));
            h.setText(R.id.ipo_list_item_date_tv, StringUtils.checkEmpty(item.zqlgbrq));
            h.setText(R.id.ipo_list_item_limit_tv, StringUtils.checkEmpty(item.sgsx));
        }
    }

    /**
     * Holder that caches findViewById results by view id in cacheViews, so repeated binds of a
     * recycled row skip the view-tree search.
     */
    static class IpoItemViewHolder extends SectioningAdapter.ItemViewHolder {

        private final SparseArray<View> cacheViews = new SparseArray<>();

        public IpoItemViewHolder(View itemView) {
            super(itemView);
        }

        public TextView setText(int viewId, CharSequence txt) {
            TextView v = findById(viewId);
            v.setText(txt);
            return v;
        }

        public TextView setTextColor(int viewId, int color) {
            TextView v = findById(viewId);
            v.setTextColor(color);
            return v;
        }

        /**
         * The cast is unchecked: the caller must request a type that matches the real view, or a
         * ClassCastException is raised where the result is assigned. An id that is not found is
         * stored as null, and since get then returns null, it is searched again on the next call.
         */
        @SuppressWarnings({"unchecked", "unused"})
        public <T extends View> T findById(int id) {
            View v = cacheViews.get(id);
            if (v == null) {
                v = itemView.findViewById(id);
                cacheViews.put(id, v);
            }
            return (T) v;
        }

    }

}
