/*
 * Shows a stock ranking list whose rows are string maps keyed by field codes, with a name, code,
 * price, volume and percent change in each row. Rows can be filled with empty placeholders through
 * fillEmptyItem and later overwritten in place through replaceAll, so a page of results can land
 * at its offset without shifting other rows. Both change the inherited item list while holding
 * mLock and notify after releasing it.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StockRankAdapter extends GXBaseAdapter<Map<String, String>> {

    public StockRankAdapter(Context context, int resource) {
        super(context, resource);
    }

    /**
     * 新增size个item
     *
     * @param size 增加的item数量
     */
    public void fillEmptyItem(int size) {
        synchronized (mLock) {
            for (int i = 0; i < size; i++) {
                // Empty maps make each field that has a default show "--" until real data replaces
                // it.
                mItems.add(Collections.<String, String>emptyMap());
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Overwrites slots position to position + datas.size() - 1; for example, position 20 with 10
     * maps replaces slots 20 to 29. Those slots must already exist or List.set throws
     * IndexOutOfBoundsException, and fillEmptyItem can create them beforehand.
     */
    public void replaceAll(int position, List<Map<String, String>> datas) {
        synchronized (mLock) {
            for (int i = 0; i < datas.size(); i++) {
                this.mItems.set(position + i, datas.get(i));
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void bindItemView(int position, View view, Map<String, String> item) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (null == holder) {
            holder = new ViewHolder();
            holder.nameTv = (TextView) view.findViewById(R.id.stockrank_list_item_name_tv);
            holder.codeTv = (TextView) view.findViewById(R.id.stockrank_list_item_code_tv);
            holder.priceTv = (TextView) view.findViewById(R.id.stockrank_list_item_price_tv);
            holder.volTv = (TextView) view.findViewById(R.id.stockrank_list_item_vol_tv);
            holder.thirdTv = (TextView) view.findViewById(R.id.stockrank_list_item_third_tv);
            view.setTag(holder);
        }

        // Price and percent change share one color, which ColorUtils picks from the zde value.
        int txtColor = ColorUtils.getColor(MapUtils.getString(item, "zde"));

        // 股票名
        String name = MapUtils.getString(item, "name", "--");
        holder.nameTv.setText(name);
        // 代码
        String code = MapUtils.getString(item, "code");
        holder.codeTv.setText(code);
        // 现价
        String price = MapUtils.getString(item, "last", "--");
        holder.priceTv.setText(price);
        holder.priceTv.setTextColor(txtColor);
        // 成交量
        String vol = MapUtils.getString(item, "vol", "--");
        // Volume is formatted with StringUtils.toChinaValue only when present; a missing value
        // stays "--".
        if ("--".equalsIgnoreCase(vol)) {
            holder.volTv.setText("--");
        } else {
            holder.volTv.setText(StringUtils.toChinaValue(vol));
        }

        String zdf = MapUtils.getString(item, "zdf", "--");
        if ("--".equalsIgnoreCase(zdf)) {
            holder.thirdTv.setText("--");
        } else {
            // zdf gets a percent sign, so "1.23" displays as "1.23%".
            holder.thirdTv.setText(zdf + "%");
        }
        holder.thirdTv.setTextColor(txtColor);
    }

    static class ViewHolder {
        TextView nameTv;
        TextView codeTv;
        TextView priceTv;
        TextView volTv;
        TextView thirdTv;
    }
}
