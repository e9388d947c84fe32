/* Stand-in for StickyHeaders (org.zakariya.stickyheaders, not served by the registry): a RecyclerView
 * adapter over sections, each an optional header, its items and an optional footer. Subclasses describe
 * the sections and create/bind the holders; the flat row list is rebuilt on
 * notifyAllSectionsDataSetChanged(). */
package org.zakariya.stickyheaders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FooterViewHolder extends ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** One adapter row: its base type, section and index in the section (items only). */
    private static class Row {
        final int type;
        final int section;
        final int index;

        Row(int type, int section, int index) {
            this.type = type;
            this.section = section;
            this.index = index;
        }
    }

    private List<Row> rows;

    public int getNumberOfSections() {
        return 0;
    }

    public int getNumberOfItemsInSection(int sectionIndex) {
        return 0;
    }

    public boolean doesSectionHaveHeader(int sectionIndex) {
        return false;
    }

    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    public int getSectionItemUserType(int sectionIndex, int itemIndex) {
        return 0;
    }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        return null;
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        return null;
    }

    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerUserType) {
        return null;
    }

    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
    }

    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
    }

    public void notifyAllSectionsDataSetChanged() {
        buildRows();
        notifyDataSetChanged();
    }

    private void buildRows() {
        rows = new ArrayList<>();
        int sections = getNumberOfSections();
        for (int s = 0; s < sections; s++) {
            int items = getNumberOfItemsInSection(s);
            if (doesSectionHaveHeader(s)) {
                rows.add(new Row(TYPE_HEADER, s, 0));
            }
            for (int i = 0; i < items; i++) {
                rows.add(new Row(TYPE_ITEM, s, i));
            }
            if (doesSectionHaveFooter(s)) {
                rows.add(new Row(TYPE_FOOTER, s, 0));
            }
        }
    }

    private List<Row> getRows() {
        if (rows == null) {
            buildRows();
        }
        return rows;
    }

    @Override
    public int getItemCount() {
        return getRows().size();
    }

    /**
     * The user type sits in bits 8-15, the base type in the low byte.
     */
    @Override
    public int getItemViewType(int position) {
        Row row = getRows().get(position);
        // Headers and footers always get user type 0 here, while the library asks
        // getSectionHeaderUserType and getSectionFooterUserType for them.
        int userType = row.type == TYPE_ITEM ? getSectionItemUserType(row.section, row.index) : 0;
        return ((userType & 0xFF) << 8) | (row.type & 0xFF);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int baseType = viewType & 0xFF;
        int userType = (viewType >> 8) & 0xFF;
        ViewHolder holder;
        switch (baseType) {
            case TYPE_HEADER:
                holder = onCreateHeaderViewHolder(parent, userType);
                break;
            case TYPE_FOOTER:
                holder = onCreateFooterViewHolder(parent, userType);
                break;
            default:
                holder = onCreateItemViewHolder(parent, userType);
        }
        // Rows inflated without a parent get full width.
        if (holder.itemView.getLayoutParams() == null) {
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Row row = getRows().get(position);
        switch (row.type) {
            case TYPE_HEADER:
                onBindHeaderViewHolder((HeaderViewHolder) holder, row.section, 0);
                break;
            case TYPE_ITEM:
                onBindItemViewHolder((ItemViewHolder) holder, row.section, row.index,
                        getSectionItemUserType(row.section, row.index));
                break;
            // Footer rows are created but never bound here, while the library calls
            // onBindFooterViewHolder for them.
            default:
                break;
        }
    }
}
