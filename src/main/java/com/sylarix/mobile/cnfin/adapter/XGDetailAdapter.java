/*
 * Shows stock rows with name, code, entry price, last price and change percent, colouring the
 * price and percent from the change value. fillEmptyItem lets the caller append blank placeholder
 * maps, and replaceAll later overwrites a run of them in place. Both work under the base adapter's
 * mLock and are each followed by one refresh.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class XGDetailAdapter extends GXSimpleAdapter<Map<String,String>>{

    public XGDetailAdapter(Context context) {
        super(context);
    }

    /**
     * 在末尾填充空数据项
     * @param fillSize 多出的 size
     */
    public void fillEmptyItem(int fillSize) {
        // Each appended placeholder is the shared immutable empty map. A fillSize of zero or less
        // adds nothing but still triggers a refresh.
        synchronized (mLock) {
            for (int i = 0; i < fillSize; i++) {
                mItems.add(Collections.<String, String>emptyMap());
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Writes over existing slots with List.set, so the size never changes and every index must
     * already exist. For example, start 20 with 10 maps writes slots 20 to 29 and needs at least
     * 30 items, or set throws IndexOutOfBoundsException.
     */
    public void replaceAll(int start, List<Map<String, String>> newMap) {
        synchronized (mLock) {
            for (int i = 0; i < newMap.size(); i++) {
                mItems.set(start + i, newMap.get(i));
            }
        }
        super.notifyDataSetChanged();
    }


    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int position, Map<String, String> item) {

        //找到TextView
        TextView name_tv = (TextView) holder.findById(R.id.quotation_list_item_child_name_tv);
        TextView code_tv = (TextView) holder.findById(R.id.quotation_list_item_child_code_tv);
        TextView rxPrice_tv = (TextView) holder.findById(R.id.quotation_list_item_child_rx_price_tv);//入选价
        TextView xPrice_tv = (TextView) holder.findById(R.id.quotation_list_item_child_x_price_tv);//现价
        TextView zdfPrice_tv = (TextView) holder.findById(R.id.quotation_list_item_child_zdf_tv);//涨跌幅

        ((LinearLayout.LayoutParams)zdfPrice_tv.getLayoutParams()).weight = 1.2f;//调整比重

        String buff = item.get("zdf");
        // Only the colour uses the stripped value, so "1.25%" gives "1.25". The column still shows
        // the zdf text with its sign.
        if (!TextUtils.isEmpty(buff)){//去掉buff里面的%号
            buff =  buff.split("%")[0];
        }

        int color = ColorUtils.getColor(buff);

        //赋值操作
        String code = MapUtils.getString(item, "stockcode");
        code_tv.setText(code);
        name_tv.setText(MapUtils.getString(item, "sesname", "--"));

        xPrice_tv.setText(MapUtils.getString(item, "last", "--"));//现价
        xPrice_tv.setTextColor(color);//设置字体颜色

        rxPrice_tv.setText(MapUtils.getString(item, "ruxuanjia", "--"));//入选价
        String chg_pr = MapUtils.getString(item, "zdf", "--");
        zdfPrice_tv.setTextColor(color);
        zdfPrice_tv.setText(chg_pr);//涨跌幅

    }

    @Override
    public int getItemResource(int viewType) {
        return R.layout.xg_quotation_list_item_child;
    }
}
