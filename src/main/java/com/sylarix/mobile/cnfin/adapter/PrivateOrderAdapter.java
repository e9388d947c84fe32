/*
 * Binds each order, given as a string map, into a swipeable row showing kind, free status, stock
 * name, max change, day, update point and count. The free status picks the badge colours, and a
 * count of zero replaces the stock details with a no-stock message. Every bind closes the row's
 * swipe panel. Taps go to the host XGPrivateOrderActivity by position: tapping the content opens
 * the detail list, or only closes the row if it is swiped open, and the panel's button asks for
 * deletion. The context must be that activity.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.XGPrivateOrderActivity;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

import java.util.Map;

public class PrivateOrderAdapter extends GXBaseSwipeAdapter<Map<String,String>> {

    public PrivateOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Id of the SwipeLayout inside the row layout, the same view bindViewHolder looks up.
        return R.id.swipLayout;
    }

    @Override
    public void bindViewHolder(GXSimpleViewHolder viewHolder, final int position, Map<String,String> item) {
        //专题名称
        TextView kindNameTV = (TextView)viewHolder.findById(R.id.kindNameTV);
        //专题分类 免费 付费
        TextView kindStatusTv = (TextView)viewHolder.findById(R.id.kindStatusTv);
        //名称
        TextView stockNameTV = (TextView)viewHolder.findById(R.id.stockNameTv);
        TextView maxZdfTv =  (TextView)viewHolder.findById(R.id.maxZdfTv);
        //天
        TextView dayTv = (TextView)viewHolder.findById(R.id.dayTv);
        TextView updatePointTV = (TextView)viewHolder.findById(R.id.updatePpointTv);
        TextView countsTv = (TextView)viewHolder.findById(R.id.countsTv);

        final SwipeLayout swipLayout = (SwipeLayout)viewHolder.findById(R.id.swipLayout);
        RelativeLayout contentRel = (RelativeLayout)viewHolder.findById(R.id.contentRel);

        // MapUtils.getString with a default shows "--" when the key is missing.
        kindNameTV.setText(MapUtils.getString(item,"kind_name","--"));
        kindStatusTv.setText(MapUtils.getString(item,"free_status_name","--"));
        LinearLayout swipLinear = (LinearLayout)viewHolder.findById(R.id.swipLinear);

        // Each bind starts the row closed, so a recycled view does not show another item's open
        // panel.
        swipLayout.close();

        // "1" is blue, "2" is amber, and any other value, including a missing one, is red.
        switch (MapUtils.getString(item, "free_status")){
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

        // A non-empty counts value must parse as an int. Exactly 0 shows the no-stock text, and
        // name is not set and max_zdf is cleared in that branch.
        if (!TextUtils.isEmpty(item.get("counts")) && Integer.valueOf(item.get("counts")) == 0){
            stockNameTV.setText(mContext.getText(R.string.no_rx_stock));
            maxZdfTv.setText("");
        }else{
            stockNameTV.setText(MapUtils.getString(item,"name","--"));     //股票名称
            maxZdfTv.setText(MapUtils.getString(item, "max_zdf", "--"));
            // The text before the first '%' goes to ColorUtils.getColor. For "3.5%" that is "3.5".
            // max_zdf must be present here, because split runs on the raw map value.
            maxZdfTv.setTextColor(ColorUtils.getColor(item.get("max_zdf").split("%")[0]));
        }
        //天
        dayTv.setText(MapUtils.getString(item,"day","--"));
        // A missing update point shows as "--更新".
        updatePointTV.setText(MapUtils.getString(item,"update_point","--")+"更新");
        countsTv.setText(MapUtils.getString(item,"counts","--"));

        //跳转到详情
        contentRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an open row only closes it, so a second tap is needed to open the
                // detail.
                if(swipLayout.getOpenStatus().equals(SwipeLayout.Status.Open)){
                    swipLayout.close();
                }else {
                    ((XGPrivateOrderActivity)mContext).toXGList(position);
                }
            }
        });

        // Deletion is handed to the activity with the position captured at the last bind.
        swipLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((XGPrivateOrderActivity)mContext).delPrivateOrder(position);
            }
        });


    }

    @Override
    public int getItemResource(int i) {
        // Row layout. It must contain the swipe layout id above and every view looked up in
        // bindViewHolder.
        return R.layout.private_order_item;
    }
}
