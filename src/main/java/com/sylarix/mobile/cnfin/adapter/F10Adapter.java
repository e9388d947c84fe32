/*
 * Shows F10 records in an expandable list, with each record as one group and the string maps in
 * its data list as that group's rows. Each record's template string picks both its header layout
 * and its row layout. newInstance filters the raw records and builds two template lists, and a
 * position in those lists is the view type that getGroupView and getChildView turn back into a
 * layout resource and a bind method. Inflated views are reused through a ViewHolder stored in the
 * view's tag. Rows of template 3 and template 7 start other activities when tapped, and setCode
 * supplies the stock that template 7 rows compare against before opening a detail screen.
 */
package com.sylarix.mobile.cnfin.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.StockRankListActivity;
import com.sylarix.mobile.cnfin.activity.XinPiQuanShangDetailActivity;
import com.sylarix.mobile.cnfin.activity.ZhuBanQuanShangActivity;
import com.sylarix.mobile.cnfin.model.F10List;
import com.sylarix.mobile.cnfin.utils.ColorUtils;
import com.sylarix.mobile.cnfin.utils.DrawUtils;
import com.sylarix.mobile.cnfin.utils.XiangQingCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class F10Adapter extends BaseExpandableListAdapter {

    // 新进增持,最大显示 ,涵盖完整.
    private static final String MAX_VALUE4 = " 新进增持 ";

    // 持股数量,最大显示 ,不同股票差别比较大,可取一些较大的.
    private static final String MAX_VALUE2 = " 1234.56万 ";

    // 占总股本比,最大显示,
    private static final String MAX_VALUE3 = " 100.00% ";

    /**
     * Templates 1 to 7 share one header layout, and 41 and 42 share another. A template missing
     * from this map or from the child map makes newInstance drop the whole group.
     */
    private static HashMap<String, Integer> GROUP_TEMPLATE_RESOURCE_MAP = new HashMap();

    static {
        {
            GROUP_TEMPLATE_RESOURCE_MAP.put("1", R.layout.f10_list_item_group);
            GROUP_TEMPLATE_RESOURCE_MAP.put("2", R.layout.f10_list_item_group);
            GROUP_TEMPLATE_RESOURCE_MAP.put("3", R.layout.f10_list_item_group);
            GROUP_TEMPLATE_RESOURCE_MAP.put("4", R.layout.f10_list_item_group);
            GROUP_TEMPLATE_RESOURCE_MAP.put("5", R.layout.f10_list_item_group);
            GROUP_TEMPLATE_RESOURCE_MAP.put("6", R.layout.f10_list_item_group);
            GROUP_TEMPLATE_RESOURCE_MAP.put("7", R.layout.f10_list_item_group);
            GROUP_TEMPLATE_RESOURCE_MAP.put("41", R.layout.f10_list_item_group_6);
            GROUP_TEMPLATE_RESOURCE_MAP.put("42", R.layout.f10_list_item_group_6);
        }

    }

    /**
     * Each template has its own row layout except 41 and 42, which share one layout and one bind
     * method.
     */
    private static HashMap<String, Integer> CHILD_TEMPLATE_RESOURCE_MAP = new HashMap();

    static {
        CHILD_TEMPLATE_RESOURCE_MAP.put("1", R.layout.f10_list_item_child_0);
        CHILD_TEMPLATE_RESOURCE_MAP.put("2", R.layout.f10_list_item_child_1);
        CHILD_TEMPLATE_RESOURCE_MAP.put("3", R.layout.f10_list_item_child_2);
        CHILD_TEMPLATE_RESOURCE_MAP.put("4", R.layout.f10_list_item_child_3);
        CHILD_TEMPLATE_RESOURCE_MAP.put("5", R.layout.f10_list_item_child_4);
        CHILD_TEMPLATE_RESOURCE_MAP.put("6", R.layout.f10_list_item_child_5);
        CHILD_TEMPLATE_RESOURCE_MAP.put("7", R.layout.f10_list_item_child_7);
        CHILD_TEMPLATE_RESOURCE_MAP.put("41", R.layout.f10_list_item_child_6);
        CHILD_TEMPLATE_RESOURCE_MAP.put("42", R.layout.f10_list_item_child_6);
    }

    private Context mContext;
    private String mCode;
    private LayoutInflater mInflater;
    /**
     * One record per group position. Every record's template must be present in both template
     * lists, or the type lookups return -1 and the layout lookup fails.
     */
    private List<F10List.F10> mAllData;
    /**
     * A template's index in this list is its group view type, and the list size is
     * getGroupTypeCount, so every index that getGroupType returns stays below that count.
     */
    private List<String> mGroupTemplates;
    private List<String> mChildTemplates;


    /**
     * Nothing here filters or checks the data. newInstance is the path that makes sure every
     * group's template has a layout in both maps.
     */
    public F10Adapter(Context context,
                      List<F10List.F10> allData,
                      List<String> groupTemplates,
                      List<String> childTemplates) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mAllData = allData;
        mGroupTemplates = groupTemplates;
        mChildTemplates = childTemplates;
    }

    /**
     * 提供统一创建实例的方法,用于移除不能显示的Group.
     *
     * @param context
     * @param allData
     * @return
     */
    public static F10Adapter newInstance(Context context, List<F10List.F10> allData) {
        // Builds a new list, so the caller's list is left unchanged.
        int size = allData.size();
        List<F10List.F10> list = new ArrayList<F10List.F10>(size);

        Iterator<F10List.F10> iterator = allData.iterator();
        while (iterator.hasNext()) {
            F10List.F10 f10 = iterator.next();
            // Records with no content are dropped, so the list never shows an empty section.
            if (f10.isEmpty()) {
                continue;
            }

            String template = f10.getTemplate();
            // 这里不用其他方式判断,仅仅通过模板判断即可
            if (GROUP_TEMPLATE_RESOURCE_MAP.containsKey(template)
                    && CHILD_TEMPLATE_RESOURCE_MAP.containsKey(template)) {
                list.add(f10);
            }
        }

        // The key sets are copied once, so type indexes stay fixed for the life of the adapter.
        // Their order follows HashMap iteration and means nothing else.
        List<String> groupTemplates = new ArrayList<String>(GROUP_TEMPLATE_RESOURCE_MAP.keySet());
        List<String> childTemplates = new ArrayList<String>(CHILD_TEMPLATE_RESOURCE_MAP.keySet());

        return new F10Adapter(context, list, groupTemplates, childTemplates);
    }

    /**
     * 当前信息所属Stock
     *
     * @param code
     */
    public void setCode(String code) {
        mCode = code;
    }

    /**
     * 替换指定分组的数据,仅限内部更新使用.
     *
     * @param f10
     */
    public void replace(int groupPosition, F10List.F10 f10) {
        // A null or empty replacement is ignored, and so is a position outside 0 to size-1, so the
        // group keeps its old content. The replacement's template is not checked and must already
        // be one the adapter knows.
        if (f10 == null || f10.isEmpty()) {
            return;
        }

        int size = mAllData.size();
        if (groupPosition >= 0 && groupPosition < size) {
            mAllData.set(groupPosition, f10);
            this.notifyDataSetChanged();
        }
    }

    /**
     * @param name 分组标题
     * @return 分组序号, -1 表示不存在.
     */
    public int getGroupPosition(String name) {
        // Returns the first group whose desc equals the name exactly.
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        if (mAllData == null || mAllData.size() == 0) {
            return -1;
        }

        int count = getGroupCount();
        for (int i = 0; i < count; i++) {
            F10List.F10 f10 = getGroup(i);
            if (f10.getDesc().equals(name)) {
                return i;
            }
        }

        return -1;
    }

    private String getTemplate(int groupPosition) {
        return mAllData.get(groupPosition).getTemplate();
    }

    @Override
    public int getGroupCount() {
        return mAllData.size();
    }

    @Override
    public F10List.F10 getGroup(int groupPosition) {
        return mAllData.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. hasStableIds returns true, so the list view matches items by
        // these values.
        return groupPosition;
    }

    @Override
    public int getGroupTypeCount() {
        return mGroupTemplates.size();
    }

    @Override
    public int getGroupType(int groupPosition) {
        // For example, if "41" sits at index 7 of mGroupTemplates, every template 41 group reports
        // type 7, and getGroupViewRes(7) maps it back to f10_list_item_group_6.
        return mGroupTemplates.indexOf(getTemplate(groupPosition));
    }

    /**
     * @param groupType 视图类型,这里使用模板类型表示,即，不同的模板类型使用不同的视图资源.
     * @return
     */
    private int getGroupViewRes(int groupType) {
        String template = mGroupTemplates.get(groupType);
        return GROUP_TEMPLATE_RESOURCE_MAP.get(template);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The type is worked out before inflating. Because types are reported to the list view,
        // any recycled convertView it passes in already has this type's layout.
        int groupType = getGroupType(groupPosition);

        if (convertView == null) {
            convertView = mInflater.inflate(getGroupViewRes(groupType), parent, false);
        }

        // The holder is created once per inflated view and kept in its tag, so later binds reuse
        // the cached child lookups.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        String template = mGroupTemplates.get(groupType);
        // Header types 41 and 42 get the column width setup on top of the normal title and date
        // binding.
        if ("41".equals(template) || "42".equals(template)) {
            bindGroupTemplate41_42(viewHolder, groupPosition, getGroup(groupPosition));
        } else {
            bindGroupTemplateNormal(viewHolder, groupPosition, getGroup(groupPosition));
        }

        return convertView;
    }

    private void bindGroupTemplateNormal(ViewHolder viewHolder, int groupPosition, F10List.F10 data) {
        // group
        TextView tv_group_title = (TextView) viewHolder.findViewById(R.id.f10_list_item_group_title_tv);
        TextView tv_group_time = (TextView) viewHolder.findViewById(R.id.f10_list_item_group_date_tv);
        tv_group_title.setText(data.getDesc());
        tv_group_time.setText(data.getBgq());
        // Hides the divider above the first group only.
        viewHolder.findViewById(R.id.f10_list_item_group_divider).setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);
    }

    private void bindGroupTemplate41_42(ViewHolder viewHolder, int groupPosition, F10List.F10 data) {
        bindGroupTemplateNormal(viewHolder, groupPosition, data);

        TextView title2 = (TextView) viewHolder.findViewById(R.id.f10_list_item_group6_title2_tv);
        // The column is at least as wide as " 1234.56万 " in this TextView's paint. The row layout
        // uses the same string, so the columns align.
        title2.setMinWidth(DrawUtils.calcTextWidth(title2.getPaint(), MAX_VALUE2));

        TextView title3 = (TextView) viewHolder.findViewById(R.id.f10_list_item_group6_title3_tv);
        title3.setMinWidth(DrawUtils.calcTextWidth(title3.getPaint(), MAX_VALUE3));

        TextView title4 = (TextView) viewHolder.findViewById(R.id.f10_list_item_group6_title4_tv);
        title4.setMinWidth(DrawUtils.calcTextWidth(title4.getPaint(), MAX_VALUE4));
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Map<String, String>> childData = getGroup(groupPosition).getData();

        // A group with null or empty data has no rows and can still be shown as a header.
        if (childData == null || childData.isEmpty()) {
            return 0;
        }

        int size = childData.size();

        // 模板1和2每行显示两条数据
        if ("1".equals(getGroup(groupPosition).getTemplate())
                || "2".equals(getGroup(groupPosition).getTemplate())) {
            // Templates 1 and 2 show two entries per row, rounded up. For example, 5 entries give
            // 5/2 + 1 = 3 rows.
            return size / 2 + ((size % 2 > 0) ? 1 : 0);
        }
        return size;
    }

    @Override
    public Map<String, String> getChild(int groupPosition, int childPosition) {
        // Returns the raw entry at childPosition. For templates 1 and 2 this is not the pair of
        // entries the row actually shows.
        return mAllData.get(groupPosition).getData().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // For example, group 2 and child 5 give id 205.
        return groupPosition * 100 + childPosition;
    }

    @Override
    public int getChildTypeCount() {
        return mChildTemplates.size();
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // childPosition is not used, so every row of a group shares one layout.
        return mChildTemplates.indexOf(getTemplate(groupPosition));
    }

    /**
     * @param childType 视图类型,这里使用模板类型表示,即，不同的模板类型使用不同的视图资源.
     * @return
     */
    private int getChildViewRes(int childType) {
        String template = mChildTemplates.get(childType);
        return CHILD_TEMPLATE_RESOURCE_MAP.get(template);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final int childType = getChildType(groupPosition, childPosition);

        if (convertView == null) {
            convertView = mInflater.inflate(getChildViewRes(childType), parent, false);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        List<Map<String, String>> childData = getGroup(groupPosition).getData();

        // This bail-out returns the view unbound. getChildrenCount reports 0 rows for such a
        // group, so the list normally never asks for one.
        if (childData == null || childData.isEmpty()) {
            return convertView;
        }

        // child
        String child_template = mChildTemplates.get(childType);
        if ("1".equals(child_template)) {
            bindChildTemplate1(viewHolder, childPosition, childData);
        } else if ("2".equals(child_template)) {
            bindChildTemplate2(viewHolder, childPosition, childData);
        } else if ("3".equals(child_template)) {
            bindChildTemplate3(viewHolder, childPosition, childData);
        } else if ("4".equals(child_template)) {
            bindChildTemplate4(viewHolder, childPosition, childData);
        } else if ("5".equals(child_template)) {
            bindChildTemplate5(viewHolder, childPosition, childData);
        } else if ("6".equals(child_template)) {
            bindChildTemplate6(viewHolder, childPosition, childData);
        } else if ("7".equals(child_template)) {
            bindChildTemplate7(viewHolder, childPosition, childData);
        } else if ("41".equals(child_template) || "42".equals(child_template)) {
            bindChildTemplate41_42(viewHolder, childPosition, childData);
        }

        return convertView;
    }

    private void bindChildTemplate1(ViewHolder viewHolder, int childPosition, List<Map<String, String>> childData) {
        // Row k shows entries 2k and 2k+1. With 5 entries, row 2 shows entry 4, and entry 5 does
        // not exist.
        Map<String, String> item = childData.get(childPosition * 2);
        ((TextView) viewHolder.findViewById(R.id.f10_list_item_child_0_name1_tv)).setText(MapUtils.getString(item, "k", ""));
        ((TextView) viewHolder.findViewById(R.id.f10_list_item_child_0_value1_tv)).setText(MapUtils.getString(item, "v", ""));
        // When there is no second entry, the second pair is blanked rather than left alone,
        // because a recycled row would otherwise keep stale text.
        if (childPosition * 2 + 1 < childData.size()) {
            item = childData.get(childPosition * 2 + 1);
            ((TextView) viewHolder.findViewById(R.id.f10_list_item_child_0_name2_tv)).setText(MapUtils.getString(item, "k", ""));
            ((TextView) viewHolder.findViewById(R.id.f10_list_item_child_0_value2_tv)).setText(MapUtils.getString(item, "v", ""));
        } else {
            ((TextView) viewHolder.findViewById(R.id.f10_list_item_child_0_name2_tv)).setText("");
            ((TextView) viewHolder.findViewById(R.id.f10_list_item_child_0_value2_tv)).setText("");
        }
    }

    private void bindChildTemplate2(ViewHolder viewHolder, int childPosition, List<Map<String, String>> childData) {
        // The layout's own padding (4dp on every side), restored for a short or empty value.
        int pad = (int) UIUtils.dp2px(4);
        TextView group2_v1_tv = (TextView) viewHolder.findViewById(R.id.f10_list_item_child_1_name1_tv);
        Map<String, String> item1 = childData.get(childPosition * 2);
        group2_v1_tv.setText(MapUtils.getString(item1, "v", ""));
        // A value longer than 8 characters loses its side padding so more text fits. Shorter
        // values get the full padding back, because the view may be reused.
        if (group2_v1_tv.getText().length() > 8) {
            group2_v1_tv.setPadding(0, (int) UIUtils.dp2px(4), 0, (int) UIUtils.dp2px(4));
        } else {
            group2_v1_tv.setPadding(pad, pad, pad, pad);
        }

        if (childPosition * 2 + 1 < childData.size()) {
            Map<String, String> item2 = childData.get(childPosition * 2 + 1);
            String value = MapUtils.getString(item2, "v", "");
            TextView group2_v2_tv = (TextView) viewHolder.findViewById(R.id.f10_list_item_child_1_name2_tv);
            group2_v2_tv.setText(value);
            // Only the second value is colored by its own text through ColorUtils. The first keeps
            // the layout's color.
            group2_v2_tv.setTextColor(ColorUtils.getTextColor(value));
            if (group2_v2_tv.getText().length() > 8) {
                group2_v2_tv.setPadding(0, (int) UIUtils.dp2px(4), 0, (int) UIUtils.dp2px(4));
            } else {
                group2_v2_tv.setPadding(pad, pad, pad, pad);
            }
        } else {
            TextView group2_v2_tv = (TextView) viewHolder.findViewById(R.id.f10_list_item_child_1_name2_tv);
            group2_v2_tv.setText("");
            // The padding is reset here too, so a recycled row does not keep the side-less padding
            // from a long value.
            group2_v2_tv.setPadding(pad, pad, pad, pad);
        }
    }

    private void bindChildTemplate3(ViewHolder viewHolder, int childPosition, List<Map<String, String>> childData) {
        Map<String, String> item = childData.get(childPosition);
        TextView tv_name = (TextView) viewHolder.findViewById(R.id.f10_list_item_child_2_name_tv);
        TextView tv_value = (TextView) viewHolder.findViewById(R.id.f10_list_item_child_2_value_tv);
        String key = MapUtils.getString(item, "k", "");
        String value = MapUtils.getString(item, "v", "");
        // Only the entry keyed 主办券商 turns into links. Its label opens the broker list.
        boolean name_clickable = "主办券商".equals(key);
        if (name_clickable) {
            tv_name.setText(buildClickableSpan(key, NAME_CLICKABLE_SPAN));
            tv_name.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tv_name.setText(key);
            // The movement method and tag are cleared for other keys, because the recycled row may
            // earlier have shown the 主办券商 entry.
            tv_name.setMovementMethod(null);
        }

        boolean value_clickable = "主办券商".equals(key) && !StringUtils.isEmpty(value);
        if (value_clickable) {
            tv_value.setText(buildClickableSpan(value, VALUE_CLICKABLE_SPAN));
            tv_value.setMovementMethod(LinkMovementMethod.getInstance());
            // The entry is stored as the tag because VALUE_CLICKABLE_SPAN is one instance shared
            // by all rows, and its onClick reads the tapped view's tag to find the entry.
            tv_value.setTag(item);
        } else {
            tv_value.setText(value);
            tv_value.setMovementMethod(null);
            tv_value.setTag(null);
        }
    }

    private void bindChildTemplate4(ViewHolder viewHolder, int childPosition, List<Map<String, String>> childData) {
        Map<String, String> item = childData.get(childPosition);
        ((TextView) viewHolder.findViewById(R.id.f10_list_item_child_3_name_tv)).setText(MapUtils.getString(item, "k", ""));
        ((TextView) viewHolder.findViewById(R.id.f10_list_item_child_3_value_tv)).setText(MapUtils.getString(item, "v", ""));
    }

    private void bindChildTemplate5(ViewHolder viewHolder, int childPosition, List<Map<String, String>> childData) {
        Map<String, String> item = childData.get(childPosition);
        ((TextView) viewHolder.findViewById(R.id.f10_list_item_child_4_name_tv)).setText(MapUtils.getString(item, "k", ""));
        ((TextView) viewHolder.findViewById(R.id.f10_list_item_child_4_value_tv)).setText(MapUtils.getString(item, "v", ""));
    }

    private void bindChildTemplate6(ViewHolder viewHolder, int childPosition, List<Map<String, String>> childData) {
        Map<String, String> item = childData.get(childPosition);
        ((TextView) viewHolder.findViewById(R.id.f10_list_item_child_5_name_tv)).setText(MapUtils.getString(item, "k", ""));
        ((TextView) viewHolder.findViewById(R.id.f10_list_item_child_5_value_tv)).setText(MapUtils.getString(item, "v", ""));
    }

    private void bindChildTemplate7(ViewHolder viewHolder, int childPosition, List<Map<String, String>> childData) {
        final Map<String, String> item = childData.get(childPosition);
        ((TextView) viewHolder.findViewById(R.id.f10_list_item_child_7_name1_tv)).setText(MapUtils.getString(item, "bname", ""));

        TextView value1 = ((TextView) viewHolder.findViewById(R.id.f10_list_item_child_7_value1_tv));
        // The percent columns get a minimum width from " 100.00% ", so the left and right values
        // line up across rows.
        value1.setMinWidth(DrawUtils.calcTextWidth(value1.getPaint(), MAX_VALUE3));
        value1.setText(MapUtils.getString(item, "bzdf", "--"));
        // The color is computed from the value with no default, while the text falls back to "--"
        // when the key is missing.
        value1.setTextColor(ColorUtils.getTextColor(MapUtils.getString(item, "bzdf")));

        ((TextView) viewHolder.findViewById(R.id.f10_list_item_child_7_name2_tv)).setText(MapUtils.getString(item, "sname", ""));

        TextView value2 = ((TextView) viewHolder.findViewById(R.id.f10_list_item_child_7_value2_tv));
        value2.setMinWidth(DrawUtils.calcTextWidth(value2.getPaint(), MAX_VALUE3));
        value2.setText(MapUtils.getString(item, "szdf", "--"));
        value2.setTextColor(ColorUtils.getTextColor(MapUtils.getString(item, "szdf")));

        // The listeners are set again on every bind and replace those from the recycled row. Each
        // one captures this row's item.
        viewHolder.findViewById(R.id.f10_list_item_child_7_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When bcode is missing or empty, the tap does nothing.
                String scode = MapUtils.getString(item, "bcode");
                if (TextUtils.isEmpty(scode)) {
                    return;
                }
                StockRankListActivity.open(mContext, MapUtils.getString(item, "bname"), scode, true);
            }
        });

        viewHolder.findViewById(R.id.f10_list_item_child_7_right_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String scode = MapUtils.getString(item, "scode", "");
                if (TextUtils.isEmpty(scode)) {
                    return;
                }
                // The right half does nothing when scode equals mCode, the stock given to setCode.
                // If setCode was never called, mCode is null, equals is false, and the detail
                // always opens.
                if (scode.equals(mCode)) {
                    return;
                }
                XiangQingCompat.open(mContext, MapUtils.getString(item, "sname", ""), scode);
            }
        });
    }

    private void bindChildTemplate41_42(ViewHolder viewHolder, int childPosition, List<Map<String, String>> childData) {
        Map<String, String> item = childData.get(childPosition);
        TextView tv_gdmc = (TextView) viewHolder.findViewById(R.id.f10_list_item_child_6_value1_tv);
        tv_gdmc.setText(MapUtils.getString(item, "gdmc", ""));
        // This is the same rule as template 2: names longer than 8 characters drop their side
        // padding, and shorter ones get 4dp on every side.
        if (tv_gdmc.getText().length() > 8) {
            tv_gdmc.setPadding(0, (int) UIUtils.dp2px(4), 0, (int) UIUtils.dp2px(4));
        } else {
            int pad = (int) UIUtils.dp2px(4);
            tv_gdmc.setPadding(pad, pad, pad, pad);
        }

        TextView tv_cgsl = ((TextView) viewHolder.findViewById(R.id.f10_list_item_child_6_value2_tv));
        tv_cgsl.setMinWidth(DrawUtils.calcTextWidth(tv_cgsl.getPaint(), MAX_VALUE2));
        // 格式化
        tv_cgsl.setText(StringUtils.toChinaValue(MapUtils.getString(item, "cgsl", "")));


        TextView tv_zzgbb = ((TextView) viewHolder.findViewById(R.id.f10_list_item_child_6_value3_tv));
        tv_zzgbb.setMinWidth(DrawUtils.calcTextWidth(tv_zzgbb.getPaint(), MAX_VALUE3));
        String zzgbb = MapUtils.getString(item, "zzgbb", "");
        if (!StringUtils.isEmpty(zzgbb)) {
            // For example, "12.34" shows as "12.34%". An empty value stays blank rather than
            // showing a lone "%".
            zzgbb += "%";
            tv_zzgbb.setText(zzgbb);
        } else {
            tv_zzgbb.setText("");
        }


        TextView tv_bd = ((TextView) viewHolder.findViewById(R.id.f10_list_item_child_6_value4_tv));
        tv_bd.setMinWidth(DrawUtils.calcTextWidth(tv_bd.getPaint(), MAX_VALUE4));
        String bd = MapUtils.getString(item, "bd", "");
        tv_bd.setText(bd);
        // The color is chosen by prefix: 增持 and 新进 use the rise color, 减持 the fall color, and
        // anything else, including an empty string, the unchanged color.
        if (bd.startsWith("增持") || bd.startsWith("新进")) {
            tv_bd.setTextColor(ColorUtils.COLOR_RISE);
        } else if (bd.startsWith("减持")) {
            tv_bd.setTextColor(ColorUtils.COLOR_FALL);
        } else {
            tv_bd.setTextColor(ColorUtils.COLOR_UNCHANGE);
        }

        // Hides the divider under the last row. For example, with 3 entries, child 2 is the last.
        boolean last = (childPosition + 1) == childData.size();
        viewHolder.findViewById(R.id.f10_list_item_child_6_divider).setVisibility(last ? View.GONE : View.VISIBLE);
    }

    /**
     * 构造一个带有点击响应的String
     *
     * @param text          显示的文字
     * @param clickListener 响应的事件
     */
    private SpannableString buildClickableSpan(final String text, final ClickableSpan clickListener) {
        // The span covers the whole text, and with a null listener the text comes back unstyled.
        SpannableString ss = new SpannableString(text);
        if (clickListener != null) {
            ss.setSpan(clickListener, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * 注意:保持两边的标签颜色一致.
     */
    private ClickableSpan NAME_CLICKABLE_SPAN = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The label link drops the underline, while the value link keeps the default underline
            // from super.
            ds.setColor(0xff2f6fd8);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            showAllSec();
        }
    };

    private ClickableSpan VALUE_CLICKABLE_SPAN = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(0xff2f6fd8);
        }

        @Override
        public void onClick(View widget) {
            // Reads the entry that bindChildTemplate3 stored as the TextView's tag.
            showSecDetail((Map<String, String>) widget.getTag());
        }
    };

    /**
     * 主办券商 标签的点击事件
     */
    private void showAllSec() {
        Intent intent = new Intent(mContext, ZhuBanQuanShangActivity.class);
        intent.putExtras(BundleUtils.forPair("tite", "主办券商"));
        mContext.startActivity(intent);
    }

    /**
     * 展示券商详情
     */
    private void showSecDetail(Map<String, String> item) {
        String name = MapUtils.getString(item, "compsname", "");
        String code = MapUtils.getString(item, "compcode", "");
        // Returns only when both name and code are empty, so the detail screen can still receive
        // one empty field.
        if (StringUtils.isEmpty(name) && StringUtils.isEmpty(code)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("code", code);
        Intent intent = new Intent(mContext, XinPiQuanShangDetailActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class ViewHolder {
        private final View itemView;
        private final SparseArray<View> viewsCache;

        public ViewHolder(View view) {
            itemView = view;
            viewsCache = new SparseArray<>();
        }

        /**
         * Looks up each id once per row view and keeps the result in the cache for later binds.
         */
        public View findViewById(int resId) {
            View view = viewsCache.get(resId);
            if (view == null) {
                view = itemView.findViewById(resId);
                viewsCache.put(resId, view);
            }
            return view;
        }


    }
}
