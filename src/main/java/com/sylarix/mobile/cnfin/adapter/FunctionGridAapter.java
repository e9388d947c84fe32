/*
 * Fills each grid cell from one FunctionItem, showing its icon and its label string resource.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.FunctionItem;

import java.util.List;

public class FunctionGridAapter extends GXSimpleAdapter<FunctionItem> {
    public FunctionGridAapter(Context context, List<FunctionItem> list) {
        super(context, list);
    }

    @Override
    public void bindViewHolder(GXSimpleViewHolder viewHolder, int position, FunctionItem data) {
        TextView tv_name = (TextView) viewHolder.findById(R.id.functionName);
        ImageView img = (ImageView) viewHolder.findById(R.id.functionImg);
        // The icon is set as the background, so it is drawn scaled to the ImageView's bounds.
        img.setBackgroundResource(data.getIconRes());
        tv_name.setText(mContext.getResources().getString(data.getLabelRes()));
    }

    @Override
    public int getItemResource(int viewType) {
        // Every position uses this one layout, whatever the viewType is.
        return R.layout.jhxg_grid_item;
    }
}
