/*
 * Holds a page of rows as string maps plus optional title metadata, with accessors that return
 * null when the title is absent. start, end and total are plain ints and are not checked against
 * the size of data.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SubMyStockZjResult implements Serializable {

    public int start;
    public int end;
    public int total;

    public List<Map<String, String>> data;
    public TitleDataItem titleData;

    /**
     * False for a null list as well as for an empty one.
     */
    public boolean hasData() {
        return data != null && data.size() > 0;
    }

    public boolean hasTitle() {
        return titleData != null;
    }

    /**
     * Each title getter goes through hasTitle, so a missing titleData yields null instead of a
     * NullPointerException.
     */
    public String getTitle() {
        return hasTitle() ? titleData.title : null;
    }

    public String getSort() {
        return hasTitle() ? titleData.sort : null;
    }

    public String getOrder() {
        return hasTitle() ? titleData.order : null;
    }

    public String getUpdateTime() {
        return hasTitle() ? titleData.updateTime : null;
    }

    //上次成功时是否需要刷新
    public boolean isUpdate() {
        // Defaults to true when titleData is absent. With a title present, only "yes" in any
        // letter case gives true, so a null flag or "no" gives false.
        return hasTitle() ? "yes".equalsIgnoreCase(titleData.isUpdate) : true;
    }

    public static class TitleDataItem implements Serializable {
        public String title;
        public String subtitle;
        public String sort;       //排序字段
        public String order;      //升序、降序
        public String updateTime; //更新时间
        public String isUpdate;
        public String tradedate;
        public List<SectionItem> section;

        public static class SectionItem implements Serializable {
            public String key;     //排序key
            public String name;    //列名
            public String subName; //列名补充[子标题]
            public String canSort; //是否能排序
        }
    }

}
