/*
 * Lists newly listed stocks as string-keyed rows and keeps paging state next to them. The page
 * loader reads and sets mCurPage and mIsLastPage, and clear resets both along with the rows.
 * replaceAll overwrites a run of existing rows in place.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;

import java.util.List;
import java.util.Map;

/**
 * 新股上市
 */
public class IpoAfterAdapter extends GXSimpleAdapter<Map<String, String>> {

    /**
     * Page counter starts at 1; clear returns it to 1.
     */
    private int mCurPage = 1;
    private boolean mIsLastPage;


    public IpoAfterAdapter(Context context) {
        super(context);
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        this.mCurPage = curPage;
    }

    public boolean isLastPage() {
        return mIsLastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.mIsLastPage = lastPage;
    }

    /**
     * Writes newItems into rows start to start+n-1. Each of those indexes must already exist,
     * because List.set throws IndexOutOfBoundsException for an index at or past the size.
     */
    public void replaceAll(int start, List<Map<String, String>> newItems) {
        synchronized (mLock) {
            for (int i = 0; i < newItems.size(); i++) {
                this.mItems.set(start + i, newItems.get(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // Paging state is reset with the rows, so the next load starts from page 1 and is not
        // treated as past the last page.
        mCurPage = 1;
        mIsLastPage = false;
        super.clear();
    }


    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int position, Map<String, String> item) {
        // Each view is filled straight from its map key. Note that the ljzdf view takes the "zzdf"
        // key.
        holder.setText(R.id.ipo_after_list_item_name_tv, MapUtils.getString(item, "name"));
        holder.setText(R.id.ipo_after_list_item_code_tv, MapUtils.getString(item, "stockcode"));
        holder.setText(R.id.ipo_after_list_item_price_tv, MapUtils.getString(item, "price"));
        holder.setText(R.id.ipo_after_list_item_zdf_tv, MapUtils.getString(item, "zdf"));
        holder.setText(R.id.ipo_after_list_item_srzdf_tv, MapUtils.getString(item, "srzdf"));
        holder.setText(R.id.ipo_after_list_item_ljzdf_tv, MapUtils.getString(item, "zzdf"));
        holder.setText(R.id.ipo_after_list_item_date_tv, MapUtils.getString(item, "shangshiri"));
    }

    @Override
    public int getItemResource(int resType) {
        return R.layout.ipo_after_list_item;
    }
}
