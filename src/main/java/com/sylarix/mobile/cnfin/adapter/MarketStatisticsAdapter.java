/*
 * Turns one SanBanMarketStatisticsData.Result into a three-group expandable list, where each group
 * has a header and a list of child rows. The constructor builds both the header strings and the
 * child lists in a fixed order: gpts, zsts, then zfxx. Group positions 0, 1 and 2 are hard-coded
 * to that order in bindGroupView, getChildType and getChildViewResID, so all four must change
 * together. Each header is packed as a "name,date" string and split apart again when it is bound.
 * Each child row is a string map that one of three layout setters fills, chosen by the view type
 * of its group.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXTypeBaseExpandableListAdapter;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.SanBanMarketStatisticsData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarketStatisticsAdapter extends GXTypeBaseExpandableListAdapter
        <String, Map<String, String>> {

    /**
     * View type ids returned by getChildType. They must stay within 0 to getChildTypeCount() - 1
     * and match the cases in bindChildView and getChildViewResID.
     */
    private static final int GPTS_TYPE = 0;
    private static final int ZSTS_TYPE = 1;
    private static final int ZFXX_TYPE = 2;



    /**
     * Both helpers are static because they run inside the super(...) call, before any instance
     * state exists. A null result or a null gpts, zsts or zfxx node fails here with a
     * NullPointerException.
     */
    public MarketStatisticsAdapter(Context context, SanBanMarketStatisticsData.Result data) {
        super(context, R.layout.market_statistics_group_, creatGroupData(data),
                creatChildData(data));
    }


    /**
     * Builds one child list per group, in the same order that creatGroupData uses, so that index i
     * in both lists describes the same group.
     */
    private static List<List<Map<String, String>>> creatChildData(SanBanMarketStatisticsData
                                                                          .Result data) {
        List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();

        SanBanMarketStatisticsData.ListItem gpts = data.getGpts();
        SanBanMarketStatisticsData.ListItem zsts = data.getZsts();
        SanBanMarketStatisticsData.ListItem zfxx = data.getZfxx();


        // The order of these calls fixes the group positions: gpts is 0, zsts is 1 and zfxx is 2.
        addChildData(childData, gpts);
        addChildData(childData, zsts);
        addChildData(childData, zfxx);

        return childData;
    }

    /**
     * Appends the node's data list unchanged as the children of the next group.
     */
    private static void addChildData(List<List<Map<String, String>>> childData,
                                     SanBanMarketStatisticsData.ListItem node) {

        childData.add(node.getData());
    }

    /**
     * Packs each node's name and date into one comma-joined header string, which bindGroupView
     * later splits.
     */
    private static List<String> creatGroupData(SanBanMarketStatisticsData.Result data) {



        List<String> groupData = new ArrayList<String>();

        SanBanMarketStatisticsData.ListItem gpts = data.getGpts();
        SanBanMarketStatisticsData.ListItem zsts = data.getZsts();
        SanBanMarketStatisticsData.ListItem zfxx = data.getZfxx();

        // For example, name "A" and date "B" become "A,B". That splits back into two parts, and
        // the group view needs exactly two.
        groupData.add(gpts.getName()+","+gpts.getDate());
        groupData.add(zsts.getName()+","+zsts.getDate());
        groupData.add(zfxx.getName()+","+zfxx.getDate());

        return groupData;


    }

    /**
     * The group layout holds all three header rows at once. The row that matches groupPosition is
     * shown and the others are hidden, then that row's texts are filled from the packed header
     * string.
     */
    @Override
    public void bindGroupView(int groupPosition, boolean isExpanded, View convertView,
                              String data) {

        // The holder is cached in the view tag, so the findViewById lookups run only once for each
        // inflated group view.
        GroupHolder groupHolder= (GroupHolder) convertView.getTag();
        if(groupHolder==null){
          groupHolder= new GroupHolder();
            groupHolder.gpts_name= (TextView) convertView.findViewById(R.id.gpts_name);
          groupHolder.gpts_time= (TextView) convertView.findViewById(R.id.gpts_time);
          groupHolder.zsts_name= (TextView) convertView.findViewById(R.id.zsts_name);
          groupHolder.zsts_time= (TextView) convertView.findViewById(R.id.zsts_time);
          groupHolder.zfxx_name= (TextView) convertView.findViewById(R.id.zfxx_name);
          groupHolder.zfxx_time= (TextView) convertView.findViewById(R.id.zfxx_time);
          groupHolder.gptsLinear= (LinearLayout) convertView.findViewById(R.id.gptsLinear);
          groupHolder.zststsLinear= (LinearLayout) convertView.findViewById(R.id.zststsLinear);
          groupHolder.zfxxtsLinear= (LinearLayout) convertView.findViewById(R.id.zfxxtsLinear);
            convertView.setTag(groupHolder);

        }

           // Visibility is set before the text guard below, so a header whose string is malformed
           // still shows the correct row.
           if(groupPosition==0){
               groupHolder.gptsLinear.setVisibility(View.VISIBLE);
               groupHolder.zststsLinear.setVisibility(View.GONE);
               groupHolder.zfxxtsLinear.setVisibility(View.GONE);
           }else if(groupPosition==1){
               groupHolder.gptsLinear.setVisibility(View.GONE);
               groupHolder.zststsLinear.setVisibility(View.VISIBLE);
               groupHolder.zfxxtsLinear.setVisibility(View.GONE);
           }else if(groupPosition==2){
               groupHolder.gptsLinear.setVisibility(View.GONE);
               groupHolder.zststsLinear.setVisibility(View.GONE);
               groupHolder.zfxxtsLinear.setVisibility(View.VISIBLE);
           }


        // The method stops when the header is empty or does not split into exactly two parts. This
        // happens if the name or date itself contains a comma, as in "A,B,C", which gives three
        // parts.
        if (TextUtils.isEmpty(data) || data.split(",").length != 2) {
            return;
        }
        String result[] = data.split(",");
        if (groupPosition == 0) {
               // An empty part is skipped, so that TextView keeps whatever text the reused view
               // already had.
               if(!TextUtils.isEmpty(result[0])){
                   groupHolder.gpts_name.setText(result[0]);
               }
            if(!TextUtils.isEmpty(result[1])){
                groupHolder.gpts_time.setText(result[1]);
            }

        } else  if (groupPosition == 1) {
            if(!TextUtils.isEmpty(result[0])){
                groupHolder.zsts_name.setText(result[0]);
            }
            if(!TextUtils.isEmpty(result[1])){
                groupHolder.zsts_time.setText(result[1]);
            }
            
        }else  if (groupPosition == 2) {
            if(!TextUtils.isEmpty(result[0])){
                groupHolder.zfxx_name.setText(result[0]);
            }
            if(!TextUtils.isEmpty(result[1])){
                groupHolder.zfxx_time.setText(result[1]);
            }

        }
    }

    /**
     * 绑定二级子View
     *
     * @param groupPosition
     * @param childPosition
     * @param viewType 二级子View item样式类型 对应{@link #getChildType(int, int)}
     * @param convertView
     * @param data
     */
    @Override
    public void bindChildView(int groupPosition, int childPosition, int viewType, View
            convertView, Map<String, String> data) {

        // The ChildViewHolder from the base adapter is cached in the view tag. It is created on
        // first use from the inflated child view.
        GXTypeBaseExpandableListAdapter.ChildViewHolder childHolder = (GXTypeBaseExpandableListAdapter
                .ChildViewHolder) convertView.getTag();
        if (childHolder == null) {
            childHolder = new ChildViewHolder(convertView);
            convertView.setTag(childHolder);
        }


        // The viewType value comes from getChildType, so it follows the group. A value outside the
        // three constants leaves the row unbound.
        switch (viewType) {
            case GPTS_TYPE:

                setGPTSLayout(childHolder, data, convertView);

                break;
            case ZSTS_TYPE:
                setZSTSLayout(childHolder, data, convertView);
                break;
            case ZFXX_TYPE:
                setZFXXLayout(childHolder, data, convertView);
                break;
        }
    }

    /**
     * Fills a zfxx row. Missing values for name, code, price and action fall back to the "--"
     * default argument.
     */
    private void setZFXXLayout(ChildViewHolder childHolder, Map<String, String> data,
                               View convertView) {

        ((TextView) childHolder.getView(R.id.zfxx_name)).setText(MapUtils.getString(data, "sname",
                "--"));

        ((TextView) childHolder.getView(R.id.zfxx_code)).setText(MapUtils.getString(data, "symbol",
                "--"));


        // A date in the form "YYYY-MM-DD" is shown as "MM-DD". Any value that does not split on
        // "-" into exactly three parts is shown as "--".
        if (TextUtils.isEmpty(data.get("date"))) {
            ((TextView) childHolder.getView(R.id.zfxx_date)).setText("--");
        } else {
            String[] dateArr = data.get("date").split("-");
            if (dateArr != null && dateArr.length == 3) {
                ((TextView) childHolder.getView(R.id.zfxx_date)).setText(dateArr[1]+"-"+dateArr[2]);
            } else {
                ((TextView) childHolder.getView(R.id.zfxx_date)).setText("--");
            }
        }

        // The total price is shown without its fractional part when it contains a dot. For
        // example, "1234.56" splits on the escaped dot to give "1234", while "1234" is shown as it
        // is.
        if (data != null && !TextUtils.isEmpty(data.get("totalprice"))) {
            String totalprice = data.get("totalprice");
            if(totalprice.contains(".")){
                String str[]=totalprice.split("\\.");
                ((TextView) childHolder.getView(R.id.zfxx_amount)).setText(str[0]);
            }else{
                ((TextView) childHolder.getView(R.id.zfxx_amount)).setText(totalprice);
            }

        } else {
            ((TextView) childHolder.getView(R.id.zfxx_amount)).setText("--");
        }
        ((TextView) childHolder.getView(R.id.zfxx_price)).setText
                (MapUtils.getString(data, "price", "--"));
        ((TextView) childHolder.getView(R.id.zfxx_action)).setText
                (MapUtils.getString(data, "action", "--"));
    }


    /**
     * Fills a gpts row from the sname, symbol, broke and industry keys, using "--" when a value is
     * absent.
     */
    private void setGPTSLayout(ChildViewHolder childHolder, Map<String, String> data, View convertView) {
        ((TextView) childHolder.getView(R.id.gpts_sname)).setText(MapUtils.getString(data, "sname", "--"));
        ((TextView) childHolder.getView(R.id.gpts_symbol)).setText(MapUtils.getString(data, "symbol", "--"));
        ((TextView) childHolder.getView(R.id.gpts_broke)).setText(MapUtils.getString(data, "broke", "--"));
        ((TextView) childHolder.getView(R.id.gpts_industry)).setText(MapUtils.getString(data, "industry", "--"));
    }

    /**
     * A zsts row uses the same layout as gpts, so it writes into the gpts_* ids. The info key goes
     * into the broke slot and num goes into the industry slot.
     */
    private void setZSTSLayout(ChildViewHolder childHolder, Map<String, String> data, View convertView) {
        ((TextView) childHolder.getView(R.id.gpts_sname)).setText(MapUtils.getString(data, "sname", "--"));
        ((TextView) childHolder.getView(R.id.gpts_symbol)).setText(MapUtils.getString(data, "symbol", "--"));
        ((TextView) childHolder.getView(R.id.gpts_broke)).setText(MapUtils.getString(data, "info", "--"));
        ((TextView) childHolder.getView(R.id.gpts_industry)).setText(MapUtils.getString(data, "num", "--"));
    }


    @Override
    public int getChildType(int groupPosition, int childPosition) {

        // The type depends only on the group: 1 gives ZSTS_TYPE, 2 gives ZFXX_TYPE, and any other
        // position, including 0, gives GPTS_TYPE.
        return groupPosition == 1 ? ZSTS_TYPE : groupPosition == 2 ? ZFXX_TYPE : GPTS_TYPE;
    }

    @Override
    public int getChildTypeCount() {
        // This must equal the number of distinct values that getChildType can return.
        return 3;
    }

    @Override
    public int getChildViewResID(int viewType) {
        // GPTS_TYPE and ZSTS_TYPE share one item layout, and ZFXX_TYPE has its own. Any other type
        // yields 0.
        switch (viewType) {
            case GPTS_TYPE:
                return R.layout.market_statistics_gpts_item;
            case ZSTS_TYPE:
                return R.layout.market_statistics_gpts_item;
            case ZFXX_TYPE:
                return R.layout.market_statistics_zfxx_item;
            default:
                return 0;
        }
    }

    /**
     * Keeps the header views of all three groups, because a single group layout contains every row
     * and only their visibility differs.
     */
    private class GroupHolder {

        private TextView gpts_name;
        private TextView gpts_time;
        private TextView zsts_name;
        private TextView zsts_time;
        private TextView zfxx_name;
        private TextView zfxx_time;
        private LinearLayout gptsLinear;
        private LinearLayout zststsLinear;
        private LinearLayout zfxxtsLinear;



    }
}
