/*
 * Expandable list of sales departments for one stock, split into a buy group and a sell group. The
 * constructor builds the group headers from two flags, and bindGroupView splits each header into
 * three comma-separated labels. The caller passes the children as one list per group. Child rows
 * show a name plus buy and sell amounts, coloured by whether each equals "0.00". The last child of
 * each group is drawn as a total row instead. buyGroupShown ties the group index to its meaning:
 * when the buy group is absent, the only group, at index 0, is the sell group.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseExpandableListAdapter;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.LongHuBangGeGuDetailResult;
import com.sylarix.mobile.cnfin.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class LHBGeGuAdapter extends GXBaseExpandableListAdapter<String, LongHuBangGeGuDetailResult.GuGeDetail> {

    /**
     * True when the buy group exists, making group 0 the buy group. False means group 0 is the
     * sell group.
     */
    private final boolean buyGroupShown;

    public LHBGeGuAdapter(Context context,
                          boolean group1_show, boolean gruop2_show, List<List<LongHuBangGeGuDetailResult.GuGeDetail>> childItems) {
        super(context, R.layout.loghubang_gegu_group_item, buildGroupData(group1_show, gruop2_show),
                R.layout.longhubang_gegu_child_item, childItems);
        this.buyGroupShown = group1_show;
    }

    /*
     group1: 买方营业部是否存在，group2: 卖方营业部是否存在
     group1为false时只显示卖方营业部分组；
     group1为true、group2为false时只显示买方营业部分组；
     两者都为true时依次显示买方、卖方营业部分组
     */
    private static List<String> buildGroupData(boolean group1, boolean group2) {
        List<String> groupData = new ArrayList<String>();
        // Trace: (false, any) gives only the sell header, and group2 is not read. (true, false)
        // gives only the buy header. (true, true) gives the buy header, then the sell header.
        if (!group1) {
            // 买方营业部数据不存在
            groupData.add("卖方营业部,买入(万),卖出(万)");
        }else {
            if (!group2){
                // 卖方营业部数据不存在
                groupData.add("买方营业部,买入(万),卖出(万)");
            }else{
                groupData.add("买方营业部,买入(万),卖出(万)");
                groupData.add("卖方营业部,买入(万),卖出(万)");
            }
        }
        return groupData;
    }

    @Override
    public void bindGroupView(int groupPosition, boolean isExpanded, View itemView, String item) {
        // Each header holds exactly three comma-separated fields: department, buy label and sell
        // label.
        String groups[] = item.split(",");
        TextView salesDepartmentTv = (TextView) itemView.findViewById(R.id.sales_department);
        TextView buyingTv = (TextView) itemView.findViewById(R.id.buying);
        TextView sellingTv = (TextView) itemView.findViewById(R.id.selling);
        salesDepartmentTv.setText(groups[0]);
        buyingTv.setText(groups[1]);
        sellingTv.setText(groups[2]);
    }

    @Override
    public void bindChildView(int groupPosition, int childPosition, View itemView, LongHuBangGeGuDetailResult.GuGeDetail item) {
        TextView departmentTv = (TextView) itemView.findViewById(R.id.child_department);
        TextView buyingTv = (TextView) itemView.findViewById(R.id.child_buying);
        TextView sellingTv = (TextView) itemView.findViewById(R.id.child_selling);
        LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.child_linear);
        TextView titleTv = (TextView) itemView.findViewById(R.id.child_title);
        TextView totalTv = (TextView) itemView.findViewById(R.id.child_total);

        // Visibility is reset first because views are recycled. A view last used as a total row
        // would otherwise keep its normal cells hidden.
        departmentTv.setVisibility(View.VISIBLE);
        buyingTv.setVisibility(View.VISIBLE);
        sellingTv.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);

        departmentTv.setText(item.getName());
        buyingTv.setText(item.getBuy());
        // This is an exact string match, so only "0.00" counts as zero. "0" or "0.0" would get the
        // rise colour.
        if ("0.00".equals(item.getBuy())) {
            buyingTv.setTextColor(ColorUtils.COLOR_UNCHANGE);
        } else {
            buyingTv.setTextColor(ColorUtils.COLOR_RISE);
        }
        sellingTv.setText(item.getSell());
        if ("0.00".equals(item.getSell())) {
            sellingTv.setTextColor(ColorUtils.COLOR_UNCHANGE);
        } else {
            sellingTv.setTextColor(ColorUtils.COLOR_FALL);
        }

        // The last child of the buy group is the buy total and the last child of the sell group is
        // the sell total. Each group's list must therefore end with its summary item. The label
        // follows which group is shown at the index, not the content.
        if (groupPosition == 0 && buyGroupShown && getChildrenCount(groupPosition) - 1 == childPosition) {
            departmentTv.setVisibility(View.GONE);
            buyingTv.setVisibility(View.GONE);
            sellingTv.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            titleTv.setText("买方合计净买入");
            totalTv.setText(item.getBuy());
            totalTv.setTextColor(ColorUtils.COLOR_RISE);
        } else if ((groupPosition == 1 || !buyGroupShown) && getChildrenCount(groupPosition) - 1 == childPosition) {
            departmentTv.setVisibility(View.GONE);
            buyingTv.setVisibility(View.GONE);
            sellingTv.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            titleTv.setText("卖方合计净卖出");
            totalTv.setText(item.getSell());
            totalTv.setTextColor(ColorUtils.COLOR_FALL);
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return super.getChildrenCount(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return super.getGroupCount();
    }
}
