/*
 * Holds one set of quote-panel values for a security as nineteen String fields, each reached
 * through a plain getter and setter pair. No method parses, formats or checks a value, so prices,
 * ratios and volumes enter and leave as the text they were given, and any field left unset reads
 * back as null.
 */
package com.sylarix.mobile.cnfin.model;

public class PanKouResult {
    /**
     * Every value is kept as text, so a caller that compares, sums or formats these must parse
     * each one itself and cope with null or non-numeric input.
     */
    private String pc;//昨收
    private String op;//今开
    private String high;//最高
    private String low;//最低
    private String lb;//量比
    private String hs;//换手
    private String zf;//振幅
    private String jj;//均价
    private String sz;//市值
    private String xd;//细度
    private String zsz;//总市值
    private String zs;//总手
    private String je;//金额
    /**
     * pp follows the same pattern as the other fields: it is stored and returned unchanged, with
     * no default.
     */
    private String pp;
    private String ltz;//流通市值
    private String wb;//委比
    private String wbuy;//外盘
    private String wsell;//内盘
    private String sydt;//市盈动态

    /**
     * Getters return the field as it stands, with no fallback value, so an unset field comes back
     * as null.
     */
    public String getPc() {
        return pc;
    }

    /**
     * Setters overwrite the field without validation, so passing null clears a value that was set
     * earlier.
     */
    public void setPc(String pc) {
        this.pc = pc;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getLb() {
        return lb;
    }

    public void setLb(String lb) {
        this.lb = lb;
    }

    public String getHs() {
        return hs;
    }

    public void setHs(String hs) {
        this.hs = hs;
    }

    public String getZf() {
        return zf;
    }

    public void setZf(String zf) {
        this.zf = zf;
    }

    public String getJj() {
        return jj;
    }

    public void setJj(String jj) {
        this.jj = jj;
    }

    public String getSz() {
        return sz;
    }

    public void setSz(String sz) {
        this.sz = sz;
    }

    public String getXd() {
        return xd;
    }

    public void setXd(String xd) {
        this.xd = xd;
    }

    public String getZsz() {
        return zsz;
    }

    public void setZsz(String zsz) {
        this.zsz = zsz;
    }

    public String getZs() {
        return zs;
    }

    public void setZs(String zs) {
        this.zs = zs;
    }

    public String getJe() {
        return je;
    }

    public void setJe(String je) {
        this.je = je;
    }

    public String getPp() {
        return pp;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public String getLtz() {
        return ltz;
    }

    public void setLtz(String ltz) {
        this.ltz = ltz;
    }

    public String getWb() {
        return wb;
    }

    public void setWb(String wb) {
        this.wb = wb;
    }

    public String getWbuy() {
        return wbuy;
    }

    public void setWbuy(String wbuy) {
        this.wbuy = wbuy;
    }

    public String getWsell() {
        return wsell;
    }

    public void setWsell(String wsell) {
        this.wsell = wsell;
    }

    public String getSydt() {
        return sydt;
    }

    public void setSydt(String sydt) {
        this.sydt = sydt;
    }
}
