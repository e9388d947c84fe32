/*
 * Serializable response holder for an error code and text plus a Result that carries paging
 * counters and a list of trade items. Callers read the list through getResult().getData(). isEmpty
 * looks only at that list and never at errno or errstr. So a response that carries an error code
 * but a non-empty list still counts as non-empty. Result and JiaoYiGongKaiItem are non-static
 * inner classes, so each instance is created from an enclosing XinPiJiaoYiGongKaiData instance and
 * keeps a reference to it.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.ArrayList;

public class XinPiJiaoYiGongKaiData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String errno;
    private String errstr;
    private Result result;

    public String getErrno() {
        return errno;
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }

    public String getErrstr() {
        return errstr;
    }

    public void setErrstr(String errstr) {
        this.errstr = errstr;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Null result counts as empty, and so does a result with a null or zero-length data list. For
     * example, a Result with page 1, total 0 and data [] gives true.
     */
    public boolean isEmpty() {
        return this.result == null ? true:this.result.isEmpty();
    }

    /**
     * The paging ints default to 0 when never set. Nothing here checks them against each other or
     * against data.size().
     */
    public class Result implements Serializable {
        private int page;
        private int limit;
        private int total;
        private int pageCount;
        private ArrayList<JiaoYiGongKaiItem> data;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public ArrayList<JiaoYiGongKaiItem> getData() {
            return data;
        }

        public void setData(ArrayList<JiaoYiGongKaiItem> data) {
            this.data = data;
        }

        /**
         * True both when data was never set and when it holds zero elements.
         */
        public boolean isEmpty() {
            return this.data == null || this.data.isEmpty();
        }
    }

    /**
     * Every field, price and volume included, is kept as the raw String received, so callers must
     * do any numeric parsing or formatting themselves.
     */
    public class JiaoYiGongKaiItem implements Serializable {
        private String id;
        private String tdate;
        private String symbol;
        private String sesname;
        private String tradeprice;
        private String tradevol;
        private String beraccname;
        private String berbroname;
        private String seraccname;
        private String serbroname;
        private String archived;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTdate() {
            return tdate;
        }

        public void setTdate(String tdate) {
            this.tdate = tdate;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getSesname() {
            return sesname;
        }

        public void setSesname(String sesname) {
            this.sesname = sesname;
        }

        public String getTradeprice() {
            return tradeprice;
        }

        public void setTradeprice(String tradeprice) {
            this.tradeprice = tradeprice;
        }

        public String getTradevol() {
            return tradevol;
        }

        public void setTradevol(String tradevol) {
            this.tradevol = tradevol;
        }

        public String getBeraccname() {
            return beraccname;
        }

        public void setBeraccname(String beraccname) {
            this.beraccname = beraccname;
        }

        public String getBerbroname() {
            return berbroname;
        }

        public void setBerbroname(String berbroname) {
            this.berbroname = berbroname;
        }

        public String getSeraccname() {
            return seraccname;
        }

        public void setSeraccname(String seraccname) {
            this.seraccname = seraccname;
        }

        public String getSerbroname() {
            return serbroname;
        }

        public void setSerbroname(String serbroname) {
            this.serbroname = serbroname;
        }

        public String getArchived() {
            return archived;
        }

        public void setArchived(String archived) {
            this.archived = archived;
        }
    }
}
