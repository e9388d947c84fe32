/*
 * Result of a table query: start and end values, a total, title metadata with column sections, and
 * rows as string-to-string maps.
 */
package com.sylarix.mobile.cnfin.model;

import java.util.List;
import java.util.Map;

public class CaiBaoResult {
    public String start;
    public String end;
    public int total;
    public TitleDataItem titleData;
    public List<Map<String, String>> data;

    /**
     * A null list and an empty list both count as empty, so one call covers both.
     */
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }


    public static class TitleDataItem {
        public String title;
        public String subtitle;
        public String order;
        public String sort;

        public List<SectionItem> section;

        public static class SectionItem{
            public String name;
            public String subName;
            public String key;
        }
    }
}
