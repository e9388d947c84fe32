package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.MyFollowCategoryResult;

/**
 * Binds category-name rows in a column list and highlights the single row at mCurrent with a white
 * background and a selected text state. All other rows get the gray background.
 */
public class MyFollowColumnAdapter extends GXSimpleAdapter<MyFollowCategoryResult.Item> {
    /**
     * Holds the index of the highlighted row. It starts at 0, so the first row is highlighted
     * before any selection is made.
     */
    private int mCurrent = 0;

    public MyFollowColumnAdapter(Context context) {
        super(context);
    }

    /**
     * Only stores the index. The highlight changes on screen when the rows are next bound.
     */
    public void setSelectedPosition(int i) {
        mCurrent = i;
    }

    @Override
    public void bindViewHolder(GXSimpleViewHolder gxSimpleViewHolder, int position,
                               final MyFollowCategoryResult.Item item) {

        TextView textView = (TextView) gxSimpleViewHolder.findById(R.id.tvColumn);
        textView.setText(item.getCat_name());
        if (mCurrent == position) {

            gxSimpleViewHolder.getItemView().setBackgroundResource(R.color.white);
            textView.setSelected(true);
        }else{

            gxSimpleViewHolder.getItemView().setBackgroundResource(R.color.common_gray_bg);
            textView.setSelected(false);
        }
    }


    @Override
    public int getItemResource(int viewType) {
        return R.layout.myfollow_colunm_item;
    }
}
