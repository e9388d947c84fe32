/*
 * Sets item spacing for a RecyclerView that uses a GridLayoutManager. A full-width item gets
 * hSpace on both sides and vSpace below, plus vSpace above when it is item 0. A partial-span item
 * gets vSpace above, and its left and right gaps are split by column so the gaps add up evenly
 * across a row.
 */
package com.sylarix.mobile.cnfin.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 合并单元格item
 *
 */
public class GridSpanItemDecoration extends RecyclerView.ItemDecoration {

    private int hSpace; // 水平间距
    private int vSpace; // 垂直间距

    // 统一水平、纵向间距
    public GridSpanItemDecoration(int commonSpace) {
        this(commonSpace, commonSpace);
    }

    public GridSpanItemDecoration(int hSpace, int vSpace) {
        this.hSpace = hSpace;
        this.vSpace = vSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no offset.
        if (childAdapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // The layout manager must be a GridLayoutManager, or this cast throws.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = layoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();

        int spanSize = spanSizeLookup.getSpanSize(childAdapterPosition);
        if (spanSize == spanCount) {//占满
            outRect.left = hSpace;
            outRect.right = hSpace;
            // item top
            outRect.top = childAdapterPosition == 0 ? vSpace : 0;
            // item bottom
            outRect.bottom = vSpace;
        } else {
            // With spanCount 3 and hSpace 30, column 0 gets left 30 and right 10, column 1 gets 20
            // and 20, and column 2 gets 10 and 30. An item spanning several columns uses its
            // starting column.
            int spanIndex = spanSizeLookup.getSpanIndex(childAdapterPosition, spanCount);
            // item left
            outRect.left = hSpace - spanIndex * hSpace / spanCount;
            // item right
            outRect.right = (spanIndex + 1) * hSpace / spanCount;
            // item top
            outRect.top = vSpace;
        }
    }
}
