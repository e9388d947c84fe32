/*
 * Binds each row from a string map, showing its orgname, cskc and cskccb values with "--" for any
 * that MapUtils.getString finds missing.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;

import java.util.Map;

public class GeGuZuoShiShangAdapter extends GXSimpleAdapter<Map<String, String>> {

    public GeGuZuoShiShangAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int position, Map<String, String> item) {
        // The three TextViews are looked up through the holder on each bind.
        TextView tv1 = (TextView) holder.findById(R.id.ggxq_zss_item_tv_1);
        tv1.setText(MapUtils.getString(item, "orgname", "--"));
        TextView tv2 = (TextView) holder.findById(R.id.ggxq_zss_item_tv_2);
        tv2.setText(MapUtils.getString(item, "cskc", "--"));
        TextView tv3 = (TextView) holder.findById(R.id.ggxq_zss_item_tv_3);
        tv3.setText(MapUtils.getString(item, "cskccb", "--"));
    }

    @Override
    public int getItemResource(int viewType) {
        return R.layout.gegu_zuoshishang_list_item;
    }
}
