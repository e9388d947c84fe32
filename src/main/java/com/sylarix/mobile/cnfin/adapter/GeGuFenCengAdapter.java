/*
 * Flattens XsbFcRequest.FcRes items into a single list of rows and binds them through seven
 * layouts. buildItems emits one group row for each server item, then an optional header row, then
 * one column row for each tbody entry. Each row's type is fixed when the row is built, from how
 * many titles or columns it holds. getItemViewType reports that type and getItemResource maps it
 * to a layout. bindViewHolder then sends the row to the group, title or column binder, which fills
 * only the TextViews that layout has and colours value cells by each column's pass flag.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleViewHolder;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.request.XsbFcRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GeGuFenCengAdapter extends GXSimpleAdapter<GeGuFenCengAdapter.Item> {

    // define the view type
    private static final int TYPE_TITLE_2 = 0;
    /**
     * Title types are 0, 2 and 4, column types are 1, 3 and 5, and the group type is 6, so the
     * seven values fill 0 to 6 to match getViewTypeCount's 7.
     */
    private static final int TYPE_TITLE_3 = 2;
    private static final int TYPE_TITLE_4 = 4;
    private static final int TYPE_COLUM_2 = 1;
    private static final int TYPE_COLUM_3 = 3;
    private static final int TYPE_COLUM_4 = 5;
    private static final int TYPE_GROUP = 6;

    public GeGuFenCengAdapter(Context context) {
        super(context);
    }

    /**
     * 把数据转换为 Adapter 源数据
     * @param fccxItems 服务器数据
     */
    public static List<Item> buildItems(List<XsbFcRequest.FcRes.Item> fccxItems) {
        // Example: two server items, the first with a thead and three tbody rows and the second
        // with neither, give 1 + 1 + 3 rows plus 1 group row, six rows in all.
        List<Item> itemList = new ArrayList<>();
        // fccxItems must not be null, since the for-each loop would throw; an empty list gives an
        // empty result.
        for (XsbFcRequest.FcRes.Item item : fccxItems) {
            itemList.add(Item.createGroupType(item.getTitle(), item.getSubtitle()));
            // Each block is guarded on its own, so an item with neither thead nor tbody still
            // yields its group row.
            if (item.hasThead()) {
                itemList.add(Item.createTitleType(item.getThead()));
            }
            if (item.hasTbody()) {
                List<List<Map<String, String>>> tbodyList = item.getTbody();
                for (int i=0; i<tbodyList.size(); i++){
                    List<Map<String, String>> tBody = tbodyList.get(i);
                    // Each tbody entry is one table row, a list of cell maps, and becomes one
                    // column Item.
                    itemList.add(Item.createColumnType(tBody));
                }
            }
        }
        return itemList;
    }

    @Override
    public int getItemViewType(int position) {
        Item item = getItem(position);
        // A null item falls back to the two-column type, the same default getItemResource uses.
        return (item == null) ? TYPE_COLUM_2 : item.type;
    }

    @Override
    public void bindViewHolder(GXSimpleViewHolder holder, int position, Item data) {
        // The holder's type decides which TextViews exist in its inflated layout, so it picks the
        // binder and the binder's early returns.
        int viewType = holder.getItemViewType();
        switch (viewType){
            case TYPE_GROUP:
                onBindGroupView(holder, data);
                break;
            case TYPE_TITLE_2:
            case TYPE_TITLE_3:
            case TYPE_TITLE_4:
                onBindChildViewTitle(holder, data);
                break;
            case TYPE_COLUM_2:
            case TYPE_COLUM_3:
            case TYPE_COLUM_4:
            // Unknown types fall to the column binder, matching the default two-column layout in
            // getItemResource.
            default:
                onBindChildViewColumn(holder, data);
                break;
        }
    }

    private void onBindGroupView(GXSimpleViewHolder holder, Item data){
        TextView titleTv = (TextView) holder.findById(R.id.ggxq_fc_list_group_title);
        // A null title or subtitle shows as empty text.
        titleTv.setText(data.title != null ? data.title: "");

        TextView infoTv = (TextView) holder.findById(R.id.ggxq_fc_list_group_info);
        infoTv.setText(data.subtitle != null ? data.subtitle: "");
    }
    /**
     * Each early return stops before looking up TextViews that a narrower layout lacks. titles
     * must hold at least 3 or 4 entries for the three- or four-title type, a missing entry of the
     * two-title type is shown as empty, and entries past the fourth are not shown.
     */
    private void onBindChildViewTitle(GXSimpleViewHolder holder, Item data){
        TextView tv1 = (TextView) holder.findById(R.id.ggxq_fc_list_title_1);
        // titleAt returns null past the end of the list, so a header with fewer than two titles
        // shows empty cells instead of throwing.
        String t1 = titleAt(data.titles, 0);
        tv1.setText(t1 ==null? "":t1);

        TextView tv2 = (TextView) holder.findById(R.id.ggxq_fc_list_title_2);
        String t2 = titleAt(data.titles, 1);
        tv2.setText(t2 ==null? "":t2);

        if (TYPE_TITLE_2 == holder.getItemViewType()){
            return;
        }

        TextView tv3 = (TextView) holder.findById(R.id.ggxq_fc_list_title_3);
        String t3 = data.titles.get(2);
        tv3.setText(t3 ==null? "":t3);

        if (TYPE_TITLE_3 == holder.getItemViewType()){
            return;
        }

        TextView tv4 = (TextView) holder.findById(R.id.ggxq_fc_list_title_4);
        String t4 = data.titles.get(3);
        tv4.setText(t4 ==null? "":t4);

    }
    /**
     * Column 0 fills the label and sub-label, and columns 1 to 3 fill value cells coloured by
     * their pass flag. A missing column or one with an empty title clears its TextView. columns
     * must hold at least 3 or 4 entries for the three- or four-column type.
     */
    private void onBindChildViewColumn(GXSimpleViewHolder holder, Item data){
        // columnAt returns null past the end, so a row with zero or one column clears the label
        // and the first value cell instead of throwing; getColumnType gives such rows the
        // two-column type.
        ColumnItem column = columnAt(data.columns, 0);
        TextView col1 = (TextView) holder.findById(R.id.ggxq_fc_list_column_title_1);
        TextView col2 = (TextView) holder.findById(R.id.ggxq_fc_list_column_title_2);
        if (column != null && column.isValid()) {
            col1.setText(column.title);
            col2.setText(column.subtitle);
        } else {
            col1.setText("");
            col2.setText("");
        }

        ColumnItem column1 = columnAt(data.columns, 1);
        TextView col3 = (TextView) holder.findById(R.id.ggxq_fc_list_column_value_1);
        if (column1 != null && column1.isValid()) {
            col3.setText(column1.title);
            // Colour is set only when a value is shown.
            col3.setTextColor(getValueColor(column1));
        } else {
            col3.setText("");
        }

        if (TYPE_COLUM_2 == holder.getItemViewType()){
            return;
        }

        // getColumnType gives type 3 only to exactly three columns and type 4 only to four or
        // more, so this index exists whenever the holder's type matches the row's type.
        ColumnItem column2 = data.columns.get(2);
        TextView col4 = (TextView) holder.findById(R.id.ggxq_fc_list_column_value_2);
        if (column2.isValid()) {
            col4.setText(column2.title);
            col4.setTextColor(getValueColor(column2));
        } else {
            col4.setText("");
        }

        if (TYPE_COLUM_3 == holder.getItemViewType()){
            return;
        }

        ColumnItem column3 = data.columns.get(3);
        TextView col5 = (TextView) holder.findById(R.id.ggxq_fc_list_column_value_3);
        if (column3.isValid()) {
            col5.setText(column3.title);
            col5.setTextColor(getValueColor(column3));
        } else {
            col5.setText("");
        }
    }

    /**
     * Returns null when index is at or past the end, e.g. index 1 on a one-entry list.
     */
    private static String titleAt(List<String> titles, int index){
        return index < titles.size() ? titles.get(index) : null;
    }

    /**
     * Same bound check as titleAt, for column rows.
     */
    private static ColumnItem columnAt(List<ColumnItem> columns, int index){
        return index < columns.size() ? columns.get(index) : null;
    }

    /**
     * Example: pass "YES" gives 0xff177ffb, pass "no" gives 0xfffd4040, and a null or empty pass
     * gives 0xff414141.
     */
    private int getValueColor(ColumnItem column){
        if (StringUtils.isEmpty(column.pass)){
            return 0xff414141;
        }
        return column.isPass() ? 0xff177ffb : 0xfffd4040;
    }

    @Override
    public int getItemResource(int viewType) {
        switch (viewType){
            case  TYPE_COLUM_4:
                return R.layout.gegu_xiangqing_fenceng_list_item_colum_4;
            case TYPE_COLUM_3:
                return R.layout.gegu_xiangqing_fenceng_list_item_colum_3;
            case TYPE_COLUM_2:
                return R.layout.gegu_xiangqing_fenceng_list_item_colum_2;
            case TYPE_TITLE_2:
                return R.layout.gegu_xiangqing_fenceng_list_item_title_2;
            case TYPE_TITLE_3:
                return R.layout.gegu_xiangqing_fenceng_list_item_title_3;
            case TYPE_TITLE_4:
                return R.layout.gegu_xiangqing_fenceng_list_item_title_4;
            case TYPE_GROUP:
                return R.layout.gegu_xiangqing_fenceng_list_item_group;
        }
        // Any type outside the seven constants gets the two-column layout, matching
        // getItemViewType's fallback.
        return R.layout.gegu_xiangqing_fenceng_list_item_colum_2;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of distinct type constants, 0 to 6.
        return 7;
    }
    /**
     * One list row: a group row uses title and subtitle, a header row uses titles, and a table row
     * uses columns, with type set once by its factory.
     */
    public static class Item {
        private String title;
        private String subtitle;
        private List<String> titles;
        private List<ColumnItem> columns;
        private int type;

        public Item(int type){
            this.type = type;
        }
        public static Item createTitleType(List<String> titleList){
            Item item = new Item(getTitleType(titleList));
            item.titles = titleList;
            return item;
        }
        /**
         * Example: 3 titles give TYPE_TITLE_3, 6 give TYPE_TITLE_4 with only four shown, and 0 or
         * 1 give TYPE_TITLE_2.
         */
        private static int getTitleType(List<String> titleList){
            int titleSize = titleList.size();
            if (titleSize == 2){
                return TYPE_TITLE_2;
            } else if (titleSize == 3){
                return TYPE_TITLE_3;
            } else if (titleSize >= 4){
                return TYPE_TITLE_4;
            }
            return TYPE_TITLE_2;
        }
        public static Item createColumnType(List<Map<String, String>> columnList){
            // Each cell map becomes a ColumnItem in the same order; columnList must not be null.
            List<ColumnItem> items = new ArrayList<>(columnList.size());
            for (int i=0; i<columnList.size(); i++){
                items.add(new ColumnItem(columnList.get(i)));
            }
            Item item = new Item(getColumnType(items));
            item.columns = items;
            return item;
        }
        /**
         * Example: 2 columns give TYPE_COLUM_2, 5 give TYPE_COLUM_4, and 0 or 1 also give
         * TYPE_COLUM_2.
         */
        private static int getColumnType(List<ColumnItem> columnList){
            int columnSize = columnList.size();
            if (columnSize == 2){
                return TYPE_COLUM_2;
            } else if (columnSize == 3){
                return TYPE_COLUM_3;
            } else if (columnSize >= 4){
                return TYPE_COLUM_4;
            }
            return TYPE_COLUM_2;
        }
        public static Item createGroupType(String title, String subtitle){
            Item item = new Item(TYPE_GROUP);
            item.title = title;
            item.subtitle = subtitle;
            return item;
        }
    }
    /**
     * Holds one cell, read from its map's title, subtitle and pass keys through
     * MapUtils.getString.
     */
    public static class ColumnItem {
        String title;
        String subtitle;
        String pass;
        public ColumnItem(Map<String, String> titleItem){
            title = MapUtils.getString(titleItem, "title");
            subtitle =  MapUtils.getString(titleItem, "subtitle");
            pass =  MapUtils.getString(titleItem, "pass");
        }
        /**
         * A null or empty title marks the column as absent, so binding clears its cell.
         */
        public boolean isValid(){
            return title != null && title.length() > 0;
        }
        public boolean isPass(){
            // Calling equalsIgnoreCase on the literal handles a null pass, which gives false, so
            // only "yes" in any letter case counts as a pass.
            String y = "yes";
            return y.equalsIgnoreCase(pass);
        }
    }

}
