/*
 * Shows an IpoDetail as sticky-header sections, one per entry in list, each titled by the entry's
 * title with a footer between sections. An entry's type field becomes the item user type for all
 * of its rows and selects one of three row layouts. Each row is a string map: TYPE_TEXT_NORMAL
 * rows read the TEXT key, and the other rows write map entries into a key view and a value view.
 * setDetail replaces the model and rebuilds every section. The counts stay zero while the model is
 * null or empty.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.IpoDetail;

import java.util.Map;

import org.zakariya.stickyheaders.SectioningAdapter;

/**
 * IPO基本信息
 */
public class IpoDetailAdapter extends SectioningAdapter {

    /**
     * Null until setDetail is called. Every callback after the counts indexes it without a null
     * check.
     */
    private IpoDetail mDetail;

    public void setDetail(IpoDetail detail) {
        this.mDetail = detail;
        this.notifyAllSectionsDataSetChanged();
    }

    @Override
    public int getNumberOfSections() {
        int result = 0;
        if (mDetail != null && !mDetail.isEmpty()) {
            result = mDetail.list.size();
        }
        return result;
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        int result = 0;
        if (mDetail != null && !mDetail.isEmpty()) {
            IpoDetail.Item item = mDetail.list.get(sectionIndex);
            // An empty section reports 0 rows, so it shows only its header, plus a footer if it is
            // not the last section.
            result = item.isEmpty() ? 0 : item.data.size();
        }
        return result;
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        return true;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        View headerView = View.inflate(parent.getContext(), R.layout.ipo_detail_header, null);
        return new HeaderViewHolder(headerView);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
        TextView headerTextView = (TextView) viewHolder.itemView.findViewById(R.id.ipo_detail_header_title_tv);
        headerTextView.setText(mDetail.list.get(sectionIndex).title);
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        // Every section but the last gets a footer. With 2 sections, only index 0 has one.
        return getNumberOfSections() > sectionIndex + 1;
    }

    @Override
    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerUserType) {
        View headerView = View.inflate(parent.getContext(), R.layout.ipo_detail_footer, null);
        return new FooterViewHolder(headerView);
    }

    @Override
    public int getSectionItemUserType(int sectionIndex, int itemIndex) {
        // The type comes from the section, so every row in a section uses the same layout.
        return mDetail.list.get(sectionIndex).type;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        View itemView;
        // Any type other than the two left-layout cases, including values not named in IpoDetail,
        // falls back to ipo_detail_item_0.
        switch (itemUserType) {
            case IpoDetail.TYPE_TEXT_LEFT_RIGHT:
                itemView = View.inflate(parent.getContext(), R.layout.ipo_detail_item_1, null);
                break;
            case IpoDetail.TYPE_TEXT_LEFT_LEFT:
                itemView = View.inflate(parent.getContext(), R.layout.ipo_detail_item_2, null);
                break;
            default:
                itemView = View.inflate(parent.getContext(), R.layout.ipo_detail_item_0, null);
                break;
        }
        return new IpoItemViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
        // onCreateItemViewHolder always returns IpoItemViewHolder, so this check only guards the
        // cast.
        if (viewHolder instanceof IpoItemViewHolder) {
            IpoItemViewHolder h = (IpoItemViewHolder) viewHolder;
            Map<String, String> item = mDetail.list.get(sectionIndex).data.get(itemIndex);
            if (itemUserType == IpoDetail.TYPE_TEXT_NORMAL) {
                h.setText(R.id.ipo_detail_item_text_tv, MapUtils.getString(item, "TEXT"));
            } else {
                // Every entry writes into the same two views, so only the last entry in the map's
                // iteration order stays visible. A one-entry map shows its key and its value.
                for (Map.Entry<String, String> entry : item.entrySet()) {
                    h.setText(R.id.ipo_detail_item_k_tv, entry.getKey());
                    h.setText(R.id.ipo_detail_item_v_tv, entry.getValue());
                }
            }
        }
    }

    /**
     * Caches views by id, as in the IPO list holder. An id that is not found is stored as null and
     * searched again on the next lookup.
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
