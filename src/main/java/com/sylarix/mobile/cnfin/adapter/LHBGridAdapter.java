/*
 * Grid of institutions with their net amounts. A null item stands for a cell that shows only an
 * image. For any other item, the sign of DIFF chooses the buy or sell badge and the amount colour,
 * and decides whether the minus sign is removed from the shown text.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;

import java.util.List;
import java.util.Map;

public class LHBGridAdapter extends GXSimpleAdapter<Map<String, String>> {
    public LHBGridAdapter(Context context, List<Map<String, String>> items) {
        super(context, items);
    }
    @Override
    public int getCount() {
        // Counts every item, nulls included, so null entries take up real cells in the grid.
        return mItems.size();
    }

    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int position, Map<String, String> object) {
        TextView agencyName = holder.findById(R.id.agencyName);
        TextView signText = holder.findById(R.id.signText);
        TextView moneyText = holder.findById(R.id.moneyText);
        ImageView functionImg = holder.findById(R.id.functionImg);

        // A null entry shows only functionImg. Every view's visibility is set in both branches
        // because cells are recycled.
        if (object==null) {
            functionImg.setVisibility(View.VISIBLE);
            agencyName.setVisibility(View.GONE);
            signText.setVisibility(View.GONE);
            moneyText.setVisibility(View.GONE);
        } else {
            functionImg.setVisibility(View.GONE);
            agencyName.setVisibility(View.VISIBLE);
            signText.setVisibility(View.VISIBLE);
            moneyText.setVisibility(View.VISIBLE);
            agencyName.setText(MapUtils.getString(object, "SNAME"));
            String text = MapUtils.getString(object, "DIFF");
            // A leading "-" marks a sell, e.g. "-1200.50" shows the "卖" badge and "1200.50" in the
            // down colour. Any other value, including zero, is shown as a buy.
            if (text.startsWith("-")) {
                signText.setText("卖");
                signText.setBackground(mContext.getResources().getDrawable(R.drawable.bg_text_sell_longhubang));
                moneyText.setTextColor(mContext.getResources().getColor(R.color.price_down_color));
                // replace removes every "-" in the text, not only the leading one.
                moneyText.setText(MapUtils.getString(object, "DIFF").replace("-", ""));
            } else {
                signText.setText("买");
                signText.setBackground(mContext.getResources().getDrawable(R.drawable.bg_text_buy_longhubang));
                moneyText.setTextColor(mContext.getResources().getColor(R.color.price_rise_color));
                moneyText.setText(MapUtils.getString(object, "DIFF"));
            }
        }

    }

    @Override
    public int getItemResource(int viewType) {
        return R.layout.longhubang_grid_item;
    }



}
