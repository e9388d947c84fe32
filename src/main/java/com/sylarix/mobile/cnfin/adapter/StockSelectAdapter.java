/*
 * Shows one row per result map of a custom stock screen: name, code, last price, change percent
 * and volume, with the price and percent coloured from the change value. The kind and type given
 * at construction are only stored and returned by getters. hasMorePage judges from the row count
 * alone whether another page can be fetched.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

import java.util.Map;

/**
 * @desc: 自定义选股结果adapter
 */
public class StockSelectAdapter extends GXSimpleAdapter<Map<String, String>> {

    private String kind;
    private String type;


    public StockSelectAdapter(Context context, String kind, String type) {
        super(context);
        this.kind = kind;
        this.type = type;
    }

    public String getKind() {
        return kind;
    }

    public String getType() {
        return type;
    }

    /**
     * True only for a positive multiple of 20 rows, so 40 gives true, while 45 or 0 gives false.
     */
    public boolean hasMorePage(){
        int count = getCount();
        if(count >0 && count%20 ==0){
            return true ;
        }else{
            return false;
        }
    }

    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int position, Map<String, String> item) {
        // 名称
        TextView name_tv = (TextView) holder.findById(R.id.stockrank_list_item_name_tv);
        String text = MapUtils.getString(item, "name", "--");
        name_tv.setText(text);
        // 代码
        TextView code_tv = (TextView) holder.findById(R.id.stockrank_list_item_code_tv);
        text = MapUtils.getString(item, "code", "--");
        code_tv.setText(text);
        // 现价
        text = MapUtils.getString(item, "chg_pct");
        int color = ColorUtils.getColor(text);
        TextView price_tv = (TextView) holder.findById(R.id.stockrank_list_item_price_tv);
        price_tv.setTextColor(color);
        text = MapUtils.getString(item, "last", "--");
        price_tv.setText(text);
        // 涨跌幅
        TextView third_tv = (TextView) holder.findById(R.id.stockrank_list_item_third_tv);
        text = MapUtils.getString(item, "chg_pct", "--");
        // The percent sign is added only to a real value, so 1.52 becomes 1.52%. The "--" marker
        // is shown as it is.
        if (!"--".equals(text)) {
            text = text + "%";
        }
        third_tv.setText(text);
        third_tv.setTextColor(color);
        // 成交量
        TextView vol_tv = (TextView) holder.findById(R.id.stockrank_list_item_vol_tv);
        text = MapUtils.getString(item, "volume", "--");
        // Only a real volume goes through StringUtils.toChinaValue; the "--" marker skips the
        // conversion.
        if (!"--".equals(text)) {
            text = StringUtils.toChinaValue(text);
        }
        vol_tv.setText(text);
    }

    @Override
    public int getItemResource(int viewType) {
        return R.layout.stock_rank_list_item;
    }
	
}
