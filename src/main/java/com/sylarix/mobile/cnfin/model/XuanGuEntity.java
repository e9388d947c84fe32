/*
 * Plain serializable model for one screening indicator: its image, how many stocks it selected,
 * and a nested StockEntity with the leading stock's name and its change.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;

/**
 * 选股指标概要（tech_api.php?data=summary 的数组元素）：指标图片、入选数量和领涨股。
 */
public class XuanGuEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String image;
    /**
     * 入选股票数
     */
    private int num;
    /**
     * Null when the reply carries no leading stock, so callers must check it before reading the
     * name.
     */
    private StockEntity stock;

    public String getImage() {
        return image;
    }

    public int getNum() {
        return num;
    }

    public StockEntity getStock() {
        return stock;
    }

    public static class StockEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        /**
         * 涨跌幅，%
         */
        private double chg_pct;

        public String getName() {
            return name;
        }

        public double getChg_pct() {
            return chg_pct;
        }
    }
}
