/*
 * Turns one IPO's raw detail fields into five display sections in a fixed order. The order is:
 * subscription progress, issue data, company profile, business scope, allotment results. Each
 * section is an Item whose type tells the view how to lay out its rows. Each row is a single-entry
 * map from a label to a value.
 */
package com.sylarix.mobile.cnfin.model;

import com.sylarix.mobile.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class IpoDetail {

    /**
     * Key for the single row of a TYPE_TEXT_NORMAL section, whose value is a block of text rather
     * than a labelled value.
     */
    public static final String K_TEXT = "TEXT";

    public static final int TYPE_TEXT_NORMAL = 0;
    /**
     * Type of the sections whose rows are label-to-value pairs; buildDetail gives the text-only
     * sections TYPE_TEXT_NORMAL with one K_TEXT row each.
     */
    public static final int TYPE_TEXT_LEFT_RIGHT = 1;
    public static final int TYPE_TEXT_LEFT_LEFT = 2;

    /**
     * Raw field set as received; buildDetail reads these fields and never changes them.
     */
    public static class DetailWrapper {
        public String id_;
        public String date;
        public String jdr;
        public String compinfo;
        public String name;
        public String symbol;
        public String zqlgbrq;
        public String fxj;
        public String fxzs;
        public String wsfxsl;
        public String sgsx;
        public String sgdm;
        public String shourizhangdiefu;
        public String shangshiri;
        public String syl;
        public String bozscope;
        public String zql;
        public List<ZqcodeItem> zqcode;

        /**
         * True only for a non-null, non-empty list, so buildDetail can loop over zqcode without
         * its own null check.
         */
        public boolean hasZqcode() {
            return zqcode != null && zqcode.size() > 0;
        }

        public static class ZqcodeItem {
            public String code;
            public String str;
        }
    }

    public static class Item {

        public String title;
        public int type;
        /**
         * Each map holds one entry, label to value, so rows display in list order.
         */
        public List<Map<String, String>> data;

        public Item(String title, int type) {
            this.title = title;
            this.type = type;
        }

        public boolean isEmpty() {
            return data == null || data.isEmpty();
        }

    }

    public List<Item> list;


    /**
     * Every value passes through StringUtils.checkEmpty before display; a null wrapper throws a
     * NullPointerException at the first field read.
     */
    public static IpoDetail buildDetail(DetailWrapper wrapper) {
        Item item1 = new Item("申购进程", TYPE_TEXT_LEFT_RIGHT);
        item1.data = new ArrayList<>(6);
        // Name and symbol share one row, joined by two spaces.
        item1.data.add(Collections.singletonMap("股票名称", StringUtils.checkEmpty(wrapper.name) + "  " + StringUtils.checkEmpty(wrapper.symbol)));
        item1.data.add(Collections.singletonMap("申购代码", StringUtils.checkEmpty(wrapper.sgdm)));
        item1.data.add(Collections.singletonMap("申购日期", StringUtils.checkEmpty(wrapper.date)));
        item1.data.add(Collections.singletonMap("中签公告/缴款", StringUtils.checkEmpty(wrapper.zqlgbrq)));
        item1.data.add(Collections.singletonMap("上市日", StringUtils.checkEmpty(wrapper.shangshiri)));

        Item item2 = new Item("发行资料", TYPE_TEXT_LEFT_RIGHT);
        item2.data = new ArrayList<>(5);
        item2.data.add(Collections.singletonMap("发行价格", StringUtils.checkEmpty(wrapper.fxj)));
        item2.data.add(Collections.singletonMap("发行总数量", StringUtils.checkEmpty(wrapper.fxzs)));
        item2.data.add(Collections.singletonMap("网上发行数量", StringUtils.checkEmpty(wrapper.wsfxsl)));
        item2.data.add(Collections.singletonMap("网上申购上限", StringUtils.checkEmpty(wrapper.sgsx)));
        item2.data.add(Collections.singletonMap("市盈率", StringUtils.checkEmpty(wrapper.syl)));

        Item item3 = new Item("公司简介", TYPE_TEXT_NORMAL);
        item3.data = new ArrayList<>(1);
        item3.data.add(Collections.singletonMap(K_TEXT, StringUtils.checkEmpty(wrapper.compinfo)));

        Item item4 = new Item("经营范围", TYPE_TEXT_NORMAL);
        item4.data = new ArrayList<>(1);
        item4.data.add(Collections.singletonMap(K_TEXT, StringUtils.checkEmpty(wrapper.bozscope)));

        // Unlike the fixed sections, this one grows: one zql row plus one row per zqcode entry.
        Item item5 = new Item("中签情况", TYPE_TEXT_LEFT_RIGHT);
        item5.data = new ArrayList<>();
        item5.data.add(Collections.singletonMap("网上中签率", StringUtils.checkEmpty(wrapper.zql)));
        if (wrapper.hasZqcode()) {
            for (DetailWrapper.ZqcodeItem zqcodeItem : wrapper.zqcode) {
                // Each code goes through toDBC and checkEmpty, then gets a space after every
                // comma. For example, "101,202" becomes "101, 202", and a comma already followed
                // by a space ends up with two spaces.
                String code = StringUtils.checkEmpty(StringUtils.toDBC(zqcodeItem.code)).replaceAll(",", ", ");
                // The entry's str is the row label; entries with the same str still produce
                // separate rows.
                item5.data.add(Collections.singletonMap(zqcodeItem.str, code));
            }
        }

        IpoDetail ipoDetail = new IpoDetail();
        // Arrays.asList gives a fixed-size list, so sections can be replaced with set but not
        // added or removed. Each row map is an immutable singletonMap.
        ipoDetail.list = Arrays.asList(item1, item2, item3, item4, item5);
        return ipoDetail;
    }

    /**
     * A list from buildDetail always has five sections, so this is true only for an IpoDetail
     * whose list was never set or was set empty.
     */
    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }


}
