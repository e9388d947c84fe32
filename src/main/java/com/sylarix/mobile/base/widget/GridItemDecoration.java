package com.sylarix.mobile.base.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格等间距item: every cell of a grid with spanCount columns gets the same width, with hSpacing
 * between columns and vSpacing between rows. Items are assumed to take one span each.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int hSpacing; // 水平间距
    private int vSpacing; // 垂直间距
    private boolean includeEdge; // 是否包含外边缘

    /**
     * The same spacing between cells and around the outer edge.
     */
    public GridItemDecoration(int spanCount, int spacing) {
        this(spanCount, spacing, spacing, true);
    }

    public GridItemDecoration(int spanCount, int hSpacing, int vSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.hSpacing = hSpacing;
        this.vSpacing = vSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // spanCount + 1 gaps of hSpacing across the row, shared so that cells stay equal.
            outRect.left = hSpacing - column * hSpacing / spanCount;
            outRect.right = (column + 1) * hSpacing / spanCount;
            if (position < spanCount) {
                outRect.top = vSpacing;
            }
            outRect.bottom = vSpacing;
        } else {
            // spanCount - 1 gaps between cells only; the first row has no top gap.
            outRect.left = column * hSpacing / spanCount;
            outRect.right = hSpacing - (column + 1) * hSpacing / spanCount;
            if (position >= spanCount) {
                outRect.top = vSpacing;
            }
        }
    }
}
