/*
 * Binds each row of a stock-pattern list from a string map: the pattern name and status badge, the
 * stock name with its maximum gain, the date, the update point and a count. The status code picks
 * one of three badge styles. A count of exactly zero swaps the stock and gain cells for a fixed
 * "no stock" string. The base simple adapter supplies the holder and the map for each position, so
 * this class only maps fields to views.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

import java.util.Map;

/**
 * 精选个股界面的adapter
 */
public class JSXGAdapter extends GXSimpleAdapter<Map<String, String>> {
    public JSXGAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemResource(int viewType) {
        // Every row uses the same layout, so viewType is not used.
        return R.layout.jsxg_zb_item;
    }

    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int position, Map<String, String> object) {
        TextView kindNameTv = holder.findById(R.id.kindNameTV); //形态名称
        TextView kindStatusTv = holder.findById(R.id.kindStatusTv);  //形态状态
        TextView stockNameTv = holder.findById(R.id.stockNameTv);  //股票名称
        TextView maxZdfTv = holder.findById(R.id.maxZdfTv);  //最大涨幅
        TextView dayTv = holder.findById(R.id.dayTv);  //日期
        TextView updatePointTv = holder.findById(R.id.updatePpointTv);  //更新
        TextView countsTv = holder.findById(R.id.countsTv);  //个数


        kindNameTv.setText(MapUtils.getString(object, "kind_name", "--"));
        kindStatusTv.setText(MapUtils.getString(object, "free_status_name", "--"));
        // Codes "1" and "2" each get their own badge drawable with the matching text colour. Any
        // other code falls to the third style, so new status codes need their own case here.
        switch (MapUtils.getString(object, "free_status")) {
            case "1":
                kindStatusTv.setBackgroundResource(R.drawable.rectangle_2988ed_bg);
                kindStatusTv.setTextColor(Color.parseColor("#2988ed"));
                break;

            case "2":
                kindStatusTv.setBackgroundResource(R.drawable.rectangle_feb700_bg);
                kindStatusTv.setTextColor(Color.parseColor("#feb700"));
                break;


            default:
                kindStatusTv.setBackgroundResource(R.drawable.rectangle_fb4040_bg);
                kindStatusTv.setTextColor(Color.parseColor("#fb4040"));
                break;

        }
         /*
         当counts=0时，设置stockNameTV的text为mContext.getText(R.string.no_rx_stock)
          */
        if (!TextUtils.isEmpty(object.get("counts")) && Integer.valueOf(object.get("counts")) == 0) {
            stockNameTv.setText(mContext.getText(R.string.no_rx_stock));
            maxZdfTv.setText("");
        } else {
            stockNameTv.setText(MapUtils.getString(object, "name", "--"));
            maxZdfTv.setText(MapUtils.getString(object, "max_zdf", "--"));
            // The colour comes from the text before the first "%", e.g. "5.32%" gives "5.32".
            // A missing value shows "--" in the unchanged colour.
            maxZdfTv.setTextColor(ColorUtils.getColor(MapUtils.getString(object, "max_zdf", "--").split("%")[0]));
        }
        dayTv.setText(MapUtils.getString(object, "day", "--"));
        // The suffix is appended even when the value is missing, which gives "--更新".
        updatePointTv.setText(MapUtils.getString(object, "update_point", "--") + "更新");
        // The raw count text is shown whatever its value, independent of the zero check above.
        countsTv.setText(MapUtils.getString(object, "counts", "--"));

    }
}
