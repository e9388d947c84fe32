/*
 * Lists tip-off options with at most one selected, marked by a visible icon on that row.
 * mSelectedPos holds the selection, and -1 means none.
 */
package com.sylarix.mobile.cnfin.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.TipOffOptionResult;

public class TipOffAdapter extends BaseQuickAdapter<TipOffOptionResult.OptionItem, BaseViewHolder> {
    int mSelectedPos = -1;

    public TipOffAdapter() {
        super(R.layout.tip_off_item);
    }

    public TipOffOptionResult.OptionItem getSelectedItem() {
        if (mSelectedPos < 0){
            return null;
        }
        return getItem(mSelectedPos);
    }

    public int getSelectedPos() {
        return mSelectedPos;
    }

    /**
     * Rebinds only the old and the new row, so moving from 2 to 5 refreshes positions 2 and 5.
     * Choosing the current position does nothing.
     */
    public void setSelectedPos(int position) {
        if (mSelectedPos == position){
            return;
        }
        if (mSelectedPos>=0){
            notifyItemChanged(mSelectedPos);
        }
        mSelectedPos = position;
        notifyItemChanged(mSelectedPos);
    }

    @Override
    protected void convert(BaseViewHolder helper,TipOffOptionResult.OptionItem item) {
        helper.setText(R.id.tip_off_tv, item.name)
               .setVisible(R.id.tip_off_iv, mSelectedPos == helper.getAdapterPosition());
    }
}
