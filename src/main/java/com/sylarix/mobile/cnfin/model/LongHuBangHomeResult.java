/*
 * Wraps a response with errno, errstr and a Result that holds a date, a total and three lists of
 * rows, each row a String-to-String map. Unlike LiveJiaBinData, it offers no success check; errno
 * and errstr are exposed only as raw strings.
 */
package com.sylarix.mobile.cnfin.model;

import java.util.List;
import java.util.Map;

public class LongHuBangHomeResult {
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
      * Non-static inner class, so each instance is tied to an enclosing LongHuBangHomeResult; date
      * and total are kept as the raw strings received.
      */
     public class Result {
          private String date;
          private String total;
          /**
           * buy, sell and stocks are independent lists. Nothing here links rows across them or
           * checks any of them for null.
           */
          private List<Map<String, String>> buy;
          private List<Map<String, String>> sell;
          private List<Map<String, String>> stocks;
          
          public String getDate() {
               return date;
          }
          public void setDate(String date) {
               this.date = date;
          }
          public String getTotal() {
               return total;
          }
          public void setTotal(String total) {
               this.total = total;
          }
          public List<Map<String, String>> getBuy() {
               return buy;
          }
          public void setBuy(List<Map<String, String>> buy) {
               this.buy = buy;
          }
          public List<Map<String, String>> getSell() {
               return sell;
          }
          public void setSell(List<Map<String, String>> sell) {
               this.sell = sell;
          }
          public List<Map<String, String>> getStocks() {
               return stocks;
          }
          public void setStocks(List<Map<String, String>> stocks) {
               this.stocks = stocks;
          }
     }
     
     /**
      * Interface fields are implicitly public static final, so these act as shared key-name
      * constants for the String-keyed row maps. Each constant's value equals its own name.
      */
     public interface ResKeyDef {
         String  SCODE   = "SCODE";   //证券代码
         String  SNAME   = "SNAME";   //证券名称
         String  ZDF     = "ZDF";     //涨跌幅
         String  TYPE    = "TYPE";    //上榜理由
         String  DIFF    = "DIFF";    //净买入额（买―卖（万元））
     }
}
