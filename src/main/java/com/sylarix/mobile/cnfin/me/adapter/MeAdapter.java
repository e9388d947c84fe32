/*
 * Binds each MeItem to one me_rv_item row, filling the name, an optional label and the icon; the
 * list given to the constructor becomes the adapter's data.
 */
package com.sylarix.mobile.cnfin.me.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.me.model.MeItem;

import java.util.List;

public class MeAdapter extends BaseQuickAdapter<MeItem, BaseViewHolder> {

    public MeAdapter(List<MeItem> data) {
        super(R.layout.me_rv_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MeItem item) {
        // setGone takes a visible flag, so the label shows only when it is non-empty and is
        // otherwise removed from the layout.
        helper.setText(R.id.me_tv_name, item.nameRes)
                .setText(R.id.me_tv_label, item.label)
                .setGone(R.id.me_tv_label, !TextUtils.isEmpty(item.label))
                .setImageResource(R.id.me_iv_icon, item.iconRes);
    }
}
