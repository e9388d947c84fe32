/*
 * Response listing IPOs grouped into ResultItem blocks, each with a show text and its IpoItem
 * entries.
 */
package com.sylarix.mobile.cnfin.model;

import java.util.List;

public class IpoList extends CommonResult {

    public List<ResultItem> result;

    /**
     * A null or empty result counts as empty. A group with no items does not make this true, so
     * check ResultItem.isEmpty as well.
     */
    public boolean isEmpty() {
        return result == null || result.isEmpty();
    }


    public static class ResultItem {
        public String show;
        public List<IpoItem> data;

        public boolean isEmpty() {
            return data == null || data.isEmpty();
        }
    }


    public static class IpoItem {
        public String date;
        public String COMPCODE;
        public String id_;
        public String name;
        public String fxj;
        public String sgdm;      //申购代码
        public String wsfxzs;    //网上发行数
        public String zqlgbrq;   //缴款日
        public String sgsx;      //上限
        public String syl;       //市盈率
        public String zql;       //中签率
    }

}
