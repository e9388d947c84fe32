/*
 * Paged history result whose paging fields arrive as strings and whose rows are string maps keyed
 * by the KeyDef names.
 */
package com.sylarix.mobile.cnfin.model;

import com.sylarix.mobile.base.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class ZjlxStockHistoryResult {

    public interface KeyDef{
        String amount0_d="amount0_d";//主力净流入
        String amount1_d="amount1_d";//超大单净流入
        String amount2_d="amount2_d";//大单净流入
        String amount3_d="amount3_d";//中单净流入
        String amount4_d="amount4_d";//小单净流入
        String code="code";
        String day="day";
        String hq_date="hq_date";
        String pc="pc";
        String zdf="zdf";
    }

    public String pageCount;
    public String page;
    public String total;
    public String limit;
    public List<Map<String, String>> data;

    public int getPageInt(){
        return StringUtils.toInt(page);
    }
    /**
     * Compares the parsed page with the parsed pageCount. For example, page "3" with pageCount "3"
     * gives true, while page "2" with pageCount "3" gives false.
     */
    public boolean isLastPage(){
        return StringUtils.toInt(page)== StringUtils.toInt(pageCount);
    }
}
