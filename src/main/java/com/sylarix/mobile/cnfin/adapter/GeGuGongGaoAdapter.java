/*
 * Binds each row from a string map, showing its title, sesname and ntcdate values. All three take
 * the read colour when NewsUtil reports the row's ntcid as read. A holder kept in each view's tag
 * caches child lookups by id. The caller sets mCurPage and mPageCount, which answer hasMorePage
 * for paging.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXTypeBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.NewsUtil;

import java.util.Map;

public class GeGuGongGaoAdapter extends GXTypeBaseAdapter<Map<String, String>> {

    private final int colorNormal;
    private final int colorRead;

    public GeGuGongGaoAdapter(Context context) {
        super(context);
        // Both colours are resolved once here, so each bind only chooses between them.
        Resources res = context.getResources();
        colorNormal = res.getColor(R.color.main_title_color);
        colorRead = res.getColor(R.color.read_title_color);
    }

    private int
            mCurPage,
            mPageCount;

    @Override
    public void bindItemView(int viewType, View view, int position, Map<String, String> item) {
        // The holder is created on the first bind of a view and stored as its tag, so recycled
        // views reuse their cached lookups.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        // A null item stops after the holder is attached and leaves the views as they were.
        if (item == null) {
            return;
        }
        String idStr = MapUtils.getString(item, "ntcid");
        boolean isRead = NewsUtil.isRead(mContext, idStr);

        bindGongGaoItem(position, holder, item, isRead);
    }

    private void bindGongGaoItem(int position, ViewHolder holder, Map<String, String> item, boolean isRead) {
        ((TextView) holder.getView(R.id.gongGaoTitle)).setText(MapUtils.getString(item, "title"));
        ((TextView) holder.getView(R.id.gongGaoCompany)).setText(MapUtils.getString(item, "sesname"));
        ((TextView) holder.getView(R.id.gongGaoTime)).setText(MapUtils.getString(item, "ntcdate"));
        // Read state dims title, company and time together.
        int titleColor = isRead ? colorRead : colorNormal;
        ((TextView) holder.getView(R.id.gongGaoTitle)).setTextColor(titleColor);
        ((TextView) holder.getView(R.id.gongGaoCompany)).setTextColor(titleColor);
        ((TextView) holder.getView(R.id.gongGaoTime)).setTextColor(titleColor);
    }

    @Override
    public int getItemResource(int viewType) {
        return R.layout.gegu_gonggao_list_item;
    }



    // Caches child views looked up by id
    private static class ViewHolder {
        private SparseArray<View> mViews = new SparseArray<>();
        private final View mItemView;

        public ViewHolder(View view) {
            mItemView = view;
        }

        public View getView(int viewId) {
            View view = mViews.get(viewId);
            // A cache miss calls findViewById once and stores the result for later binds of the
            // same view.
            if (view == null) {
                view = mItemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return view;
        }


    }

    public int getCurPage() {
        return mCurPage;
    }

    public void setCurPage(int curPage) {
        mCurPage = curPage;
    }

    public void setPageCount(int pageCount) {
        this.mPageCount = pageCount;
    }

    public boolean hasMorePage() {
        // Example: page 2 of 5 gives true and page 5 of 5 gives false; both start at 0, so this is
        // false until setPageCount is given a positive count.
        return mCurPage < mPageCount;
    }

}
