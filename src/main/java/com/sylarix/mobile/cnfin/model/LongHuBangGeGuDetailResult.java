/*
 * Listing detail for one stock on one date. The top level holds the date, the net value and the
 * other selectable dates, and list holds one Item per listing cause. Each Item gives buy and sell
 * totals and the brokerage rows behind them as GuGeDetail entries with a name and buy and sell
 * amounts. All amounts stay as the server's strings.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.List;

/**
 * 龙虎榜个股详情（/jihui/lh-stock 的 result）：当日上榜原因及每个原因下的买入、卖出营业部。
 */
public class LongHuBangGeGuDetailResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 上榜日期
     */
    private String date;
    /**
     * 净买入额
     */
    private String net_value;
    /**
     * 可选的上榜日期
     */
    private List<String> date_list;
    /**
     * One Item for each cause. This is null when the JSON has no list.
     */
    private List<Item> list;

    public String getDate() {
        return date;
    }

    public String getNet_value() {
        return net_value;
    }

    public List<String> getDate_list() {
        return date_list;
    }

    public List<Item> getList() {
        return list;
    }

    /**
     * 一个上榜原因
     */
    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The cause text, shown as given.
         */
        private String cause;
        /**
         * 买入合计
         */
        private String net_buy;
        /**
         * 卖出合计
         */
        private String net_sell;
        /**
         * buy_list and sell_list are separate lists. A GuGeDetail in either one carries both a buy
         * and a sell amount.
         */
        private List<GuGeDetail> buy_list;
        private List<GuGeDetail> sell_list;

        public String getCause() {
            return cause;
        }

        public String getNet_buy() {
            return net_buy;
        }

        public String getNet_sell() {
            return net_sell;
        }

        public List<GuGeDetail> getBuy_list() {
            return buy_list;
        }

        public List<GuGeDetail> getSell_list() {
            return sell_list;
        }
    }

    /**
     * 一个营业部的买入、卖出额
     */
    public static class GuGeDetail implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private String buy;
        private String sell;

        public String getName() {
            return name;
        }

        public String getBuy() {
            return buy;
        }

        /**
         * buy and sell are the only mutable fields, so a caller can rewrite the amounts in place.
         * name keeps the value from the response.
         */
        public void setBuy(String buy) {
            this.buy = buy;
        }

        public String getSell() {
            return sell;
        }

        public void setSell(String sell) {
            this.sell = sell;
        }
    }
}
