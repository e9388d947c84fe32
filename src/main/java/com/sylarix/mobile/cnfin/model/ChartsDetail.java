/*
 * Quote snapshot for one stock or index, kept as the server's strings with no parsing.
 * buildKXianElement puts today's open, high, low, last, previous close, volume and turnover into a
 * string map under fixed keys and hands it to KXianElement. It also adds a trade date that
 * buildTrdate builds from the digits of trtime2.
 */
package com.sylarix.mobile.cnfin.model;

import com.sylarix.mobile.cnfin.chart.data.KXianElement;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 个股/指数行情详情（/hq/detail 的 result）。价格、数量都按服务器给的字符串保存，和 PanKouResult 一样。
 */
public class ChartsDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    /**
     * 最新价
     */
    private String last;
    /**
     * 开盘价
     */
    private String op;
    private String high;
    private String low;
    /**
     * 昨收
     */
    private String pc;
    /**
     * 成交量
     */
    private String vol;
    /**
     * 成交额
     */
    private String turnover;
    /**
     * 内盘
     */
    private String npan;
    /**
     * 外盘
     */
    private String wpan;
    /**
     * 委比
     */
    private String weibi;
    /**
     * 涨跌额
     */
    private String zde;
    /**
     * 涨跌幅
     */
    private String zdf;
    /**
     * 行情时间 yyyy-MM-dd HH:mm:ss
     */
    private String trtime2;
    /**
     * 买一到买五的价格和数量
     */
    private String[] buyPrice;
    /**
     * Paired by index with buyPrice, per the comment above.
     */
    private String[] buyVol;
    /**
     * 卖一到卖五的价格和数量
     */
    private String[] sellPrice;
    /**
     * Paired by index with sellPrice.
     */
    private String[] sellVol;

    public String getCode() {
        return code;
    }

    public String getLast() {
        return last;
    }

    public String getOp() {
        return op;
    }

    public String getHigh() {
        return high;
    }

    public String getLow() {
        return low;
    }

    public String getPc() {
        return pc;
    }

    public String getVol() {
        return vol;
    }

    public String getTurnover() {
        return turnover;
    }

    public String getNpan() {
        return npan;
    }

    public String getWpan() {
        return wpan;
    }

    public String getWeibi() {
        return weibi;
    }

    public String getZde() {
        return zde;
    }

    public String getZdf() {
        return zdf;
    }

    public String getTrtime2() {
        return trtime2;
    }

    public String[] getBuyPrice() {
        return buyPrice;
    }

    public String[] getBuyVol() {
        return buyVol;
    }

    public String[] getSellPrice() {
        return sellPrice;
    }

    public String[] getSellVol() {
        return sellVol;
    }

    /**
     * 当日 K 线：用今日的开高低收、昨收、成交量额组成一根 K 线，日期取 trtime2 的日期部分（yyyyMMdd）。
     */
    public KXianElement buildKXianElement() {
        // Fields missing from the response go into the map as null values, which HashMap allows.
        Map<String, String> values = new HashMap<>();
        // Never null: this is the empty string when trtime2 is absent.
        values.put("trdate", buildTrdate());
        values.put("op", op);
        values.put("high", high);
        values.put("low", low);
        values.put("last", last);
        values.put("pc", pc);
        values.put("vol", vol);
        values.put("turnover", turnover);
        return new KXianElement(values);
    }

    /**
     * The first eight digits of trtime2, e.g. "2015-06-16 15:00:03" gives "20150616". Empty when
     * trtime2 is missing.
     */
    private String buildTrdate() {
        // The capacity is 8 because the loop stops at the eight digits of yyyyMMdd.
        StringBuilder date = new StringBuilder(8);
        if (trtime2 != null) {
            // For input shaped like yyyy-MM-dd HH:mm:ss, the separators are skipped and the loop
            // ends after the dd digits, before the time part is reached.
            for (int i = 0; i < trtime2.length() && date.length() < 8; i++) {
                char c = trtime2.charAt(i);
                // Non-digits are dropped, so a trtime2 with fewer than eight digits gives a
                // shorter string instead of failing.
                if (Character.isDigit(c)) {
                    date.append(c);
                }
            }
        }
        return date.toString();
    }
}
