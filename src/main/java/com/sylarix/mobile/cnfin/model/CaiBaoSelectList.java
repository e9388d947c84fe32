/*
 * Response listing selectable entries, each with a name, a title and a date.
 */
package com.sylarix.mobile.cnfin.model;

import java.util.List;

public class CaiBaoSelectList extends CommonResult {
    public List<ResultItem> result;

    public static class ResultItem {
        public String name;
        public String title;
        public String date;

        @Override
        public String toString() {
            return title;
        }
    }

}
