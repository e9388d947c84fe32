/*
 * Groups record maps by their tdate value and shows them in an expandable list, with one group per
 * date and that date's records as children. buildAdapter runs buildAllData, then copies the sorted
 * keys and their lists into the parallel group and child lists the base adapter takes. Each child
 * row shows six fields, with "--" for any missing one.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXBaseExpandableListAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GeGuJiaoYiAdapter extends GXBaseExpandableListAdapter<String, Map<String, String>> {

    public GeGuJiaoYiAdapter(Context context, List<String> groupData, List<List<Map<String, String>>> childData) {
        super(context, R.layout.gegu_jiaoyi_list_item_group, groupData,
                R.layout.gegu_jiaoyi_list_item_child, childData);
    }

    public static Map<String, List<Map<String, String>>> buildAllData(List<Map<String, String>> jiaoyiList) {
        // Comparing rhs to lhs sorts keys in descending string order, which is lexical: "2" comes
        // before "10".
        Map<String, List<Map<String, String>>> allData = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return rhs.compareTo(lhs);
            }
        });
        for (Map<String, String> item : jiaoyiList) {
            String date = item.get("tdate");
            // Records with a null or empty tdate are dropped.
            if (StringUtils.isEmpty(date)) {
                continue;
            }
            // The list is created the first time a date is seen; records keep their input order
            // within each date.
            if (!allData.containsKey(date)) {
                allData.put(date, new ArrayList<Map<String, String>>());
            }
            allData.get(date).add(item);
        }
        return allData;
    }

    public static GeGuJiaoYiAdapter buildAdapter(Context context, List<Map<String, String>> jiaoyiList) {
        Map<String, List<Map<String, String>>> allData = buildAllData(jiaoyiList);
        // keySet and values of the same TreeMap iterate in the same key order, so group i matches
        // child list i.
        List<String> groupList = new ArrayList<>(allData.keySet());
        List<List<Map<String, String>>> childList = new ArrayList<>(allData.values());
        return new GeGuJiaoYiAdapter(context, groupList, childList);
    }

    @Override
    public void bindGroupView(int position, boolean isExpanded, View itemView, String group) {
        TextView titleTv = (TextView) itemView.findViewById(R.id.ggjy_list_item_group_title_tv);
        // A null group shows as empty text.
        String text = (group == null) ? "" : group;
        titleTv.setText(text);
    }

    @Override
    public void bindChildView(int groupPosition, int childPosition, View itemView, Map<String, String> itemData) {
        // The six lookups run once per view and are then read back from the tag.
        ChildViewHolder viewHolder = (ChildViewHolder) itemView.getTag();
        if (viewHolder == null) {
            viewHolder = new ChildViewHolder();
            viewHolder.priceTv = (TextView) itemView.findViewById(R.id.ggjy_list_item_child_price_v_tv);
            viewHolder.volTv = (TextView) itemView.findViewById(R.id.ggjy_list_item_child_vol_v_tv);
            viewHolder.buyAccTv = (TextView) itemView.findViewById(R.id.ggjy_list_item_child_buyaccount_v_tv);
            viewHolder.buySecTv = (TextView) itemView.findViewById(R.id.ggjy_list_item_child_buysec_v_tv);
            viewHolder.sellAccTv = (TextView) itemView.findViewById(R.id.ggjy_list_item_child_sellaccount_v_tv);
            viewHolder.sellSecTv = (TextView) itemView.findViewById(R.id.ggjy_list_item_child_sellsec_v_tv);

            itemView.setTag(viewHolder);
        }
        // A null record leaves the reused child views unchanged.
        if (itemData == null) {
            return;
        }
        viewHolder.priceTv.setText(MapUtils.getString(itemData, "tradeprice", "--"));
        viewHolder.volTv.setText(MapUtils.getString(itemData, "tradevol", "--"));
        viewHolder.buyAccTv.setText(MapUtils.getString(itemData, "beraccname", "--"));
        viewHolder.buySecTv.setText(MapUtils.getString(itemData, "berbroname", "--"));
        viewHolder.sellAccTv.setText(MapUtils.getString(itemData, "seraccname", "--"));
        viewHolder.sellSecTv.setText(MapUtils.getString(itemData, "serbroname", "--"));

    }

    static class ChildViewHolder {
        TextView priceTv;
        TextView volTv;
        TextView buyAccTv;
        TextView buySecTv;
        TextView sellAccTv;
        TextView sellSecTv;
    }
}
