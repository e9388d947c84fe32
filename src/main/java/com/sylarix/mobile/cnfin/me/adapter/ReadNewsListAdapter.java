/*
 * Adds an edit mode to the news list adapter, in which rows can be ticked by item id and the
 * ticked rows removed. Each row is built by inflating a wrapper layout that holds a status marker
 * and nesting the parent's per-type layout inside it. convert sets that marker from the selection
 * set and then hands the row to the parent's binding. setEdit switches the mode and clears the set
 * when leaving it, toggleSelected acts only in edit mode, and removeSelected drops the matching
 * rows and then empties the set.
 */
package com.sylarix.mobile.cnfin.me.adapter;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.news.adapter.NewsListAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ReadNewsListAdapter extends NewsListAdapter {

    /**
     * Cache of the parent's view-type-to-layout map, filled once by getLayouts.
     */
    SparseIntArray mLayouts;

    boolean isEdit = false;
    /**
     * Ids of ticked rows. Keying by id makes a selection follow the item, and because it is a set,
     * toggling the same id twice unselects it.
     */
    private final HashSet<String> selected = new HashSet<>();

    public ReadNewsListAdapter(List<NewsList.NewsItem> data) {
        super(data);
        setDefaultViewTypeLayout(R.layout.news_item_rv_news_image_no);
    }

    SparseIntArray getLayouts() {
        if (mLayouts == null) {
            try {
                // Reads the private layouts field of BaseMultiItemQuickAdapter by reflection. If
                // that fails, an empty map is cached instead, and every view type then resolves to
                // the -404 default in onCreateDefViewHolder.
                Field layout = BaseMultiItemQuickAdapter.class.getDeclaredField("layouts");
                layout.setAccessible(true);
                mLayouts = (SparseIntArray) layout.get(this);
            } catch (Exception e) {
                mLayouts = new SparseIntArray();
            }
        }
        return mLayouts;
    }

    public void setEdit(boolean edit) {
        this.isEdit = edit;
        if (!edit) {
            selected.clear();
        }
        // A full refresh, so every row's status marker is shown or hidden for the new mode.
        notifyDataSetChanged();
    }

    public void toggleSelected(int position) {
        if (!isEdit) {
            return;
        }
        String id = getItem(position).getId();
        if (selected.contains(id)) {
            selected.remove(id);
        } else {
            selected.add(id);
        }
        notifyItemChanged(position);
    }

    public boolean hasSelected() {
        return selected != null && selected.size() > 0;
    }

    public List<String> getSelectedIds() {
        return new ArrayList<>(selected);
    }

    public void removeSelected() {
        List<Integer> positions = new ArrayList<>();
        for (int position = 0; position < mData.size(); position++) {
            if (selected.contains(mData.get(position).getId())) {
                positions.add(position);
            }
        }
        // Sorting in descending order keeps earlier indices valid. With matches at 1 and 3,
        // removing 3 first leaves index 1 on the same item; removing 1 first would shift the
        // second match to 2.
        Collections.sort(positions, (Integer s, Integer t1) -> t1 - s);
        for (int p : positions) {
            mData.remove(p);
            notifyItemRemoved(p);
        }
        selected.clear();
    }

    public String getLastId() {
        if (mData == null || mData.isEmpty()) {
            return "";
        }
        return mData.get(mData.size() - 1).getId();
    }

    public boolean hasData() {
        return mData != null && mData.size() > 0;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.read_news_rv_item, parent, false);
        // Inflates this view type's layout as a child of the wrapper; the -404 fallback is passed
        // on when the type has no registered layout.
        mLayoutInflater.inflate(getLayouts().get(viewType, -404), (ViewGroup) v);
        return createBaseViewHolder(v);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsList.NewsItem item) {
        // The status view comes from the wrapper layout, so it exists for every view type.
        final View view = helper.getView(R.id.status);
        if (isEdit) {
            view.setVisibility(View.VISIBLE);
            view.setSelected(selected.contains(item.getId()));
        } else {
            view.setVisibility(View.GONE);
            view.setSelected(false);
        }
        // The marker state is set first, then the parent fills in the shared news fields.
        super.convert(helper, item);
    }
}
