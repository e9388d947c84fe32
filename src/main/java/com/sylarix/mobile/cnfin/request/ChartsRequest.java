/*
 * Builds the market-data requests behind a stock chart: quote detail, sector, intraday line,
 * K-line history and trade details, each sent to HQ_API with the stock code as a param. Parsers
 * are shared static instances, one per reply shape, and the nested FenShiRes, KXianRes and
 * MingXiRes classes are three of those shapes. Detail, sector, intraday and the unpaged details
 * call take an autoRefresh flag from the caller, while the K-line and paged details calls never
 * set it and carry their own window params. getXianTu is a shortcut that builds a daily K-line
 * request with no date window.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.model.ChartsDetail;
import com.sylarix.mobile.cnfin.model.CommonMapResult;

import java.util.List;
import java.util.Map;

public class ChartsRequest {

    /**
     * One parser per reply type, reused by every request of that kind; only the sector parser is
     * built with false as its second flag.
     */
    private static final JsonDataParser DEATIL_PARSER = new JsonDataParser(ChartsDetail.class);
    private static final JsonDataParser HY_PARSER = new JsonDataParser(CommonMapResult.class, false);
    private static final JsonDataParser FENSHI_PARSER = new JsonDataParser(FenShiRes.class);
    private static final JsonDataParser KXIAN_PARSER = new JsonDataParser(KXianRes.class);
    private static final JsonDataParser MINGXI_PARSER = new JsonDataParser(MingXiRes.class);


    /**
     * autoRefresh is passed straight to the Request, so the caller controls it.
     */
    public static Request getDetail(String code, boolean autoRefresh) {
        return new Request(RequestID.CHARTS_DETAIL)
                .withUrl(ServerConstant.URLDef.HQ_API + "/hq/detail")
                .withParam("code", code)
                .withAutoRefresh(autoRefresh)
                .withDataParser(DEATIL_PARSER);
    }

    /**
     * 所属行业
     */
    public static Request getHY(String code, boolean autoRefresh) {
        // The sector reply is read as a generic map result.
        return new Request(RequestID.CHARTS_BKHQ)
                .withUrl(ServerConstant.URLDef.HQ_API + "/hq/bkhq")
                .withParam("code", code)
                .withAutoRefresh(autoRefresh)
                .withDataParser(HY_PARSER);
    }

    /**
     * 分时
     */
    public static Request getFenShi(String code, boolean autoRefresh) {
        // The reply is parsed into FenShiRes; an empty mins list shows up through isEmpty.
        return new Request(RequestID.CHARTS_FENSHI)
                .withUrl(ServerConstant.URLDef.HQ_API + "/hq/tline")
                .withParam("code", code)
                .withAutoRefresh(autoRefresh)
                .withDataParser(FENSHI_PARSER);
    }

    /**
     * upStartDate and downEndDate go out as flag and date, and count is fixed at 120 per call.
     * isMoreHistoryReq is not sent to the server; it is stored as the request tag in the form
     * "true" or "false", so whoever handles the reply can read it back from the tag.
     */
    public static Request getKXian(String code, String type, String upStartDate, String downEndDate, boolean isMoreHistoryReq) {
        Request request = new Request(RequestID.CHARTS_KXIAN)
                .withUrl(ServerConstant.URLDef.HQ_API + "/hq/kline")
                .withParam("code", code)
                .withParam("type", type)
                .withParam("flag", upStartDate)
                .withParam("date", downEndDate)
                .withParam("count", "120")
                .withTag(Boolean.toString(isMoreHistoryReq))
                .withDataParser(KXIAN_PARSER);
        return request;
    }

    public static Request getXianTu(String code) {
        // Daily K-line (type day1) with empty flag and date values and the tag "false".
        return ChartsRequest.getKXian(code, "day1", "", "", false);
    }

    /**
     * Unpaged form: no start or end, and the caller chooses auto-refresh.
     */
    public static Request getMingXi(String code, boolean autoRefresh) {
        Request request = new Request(RequestID.CHARTS_MINGXI)
                .withUrl(ServerConstant.URLDef.HQ_API + "/hq/detaillist")
                .withParam("code", code)
                .withAutoRefresh(autoRefresh)
                .withDataParser(MINGXI_PARSER);
        return request;
    }

    /**
     * Paged form: start and end set the window and auto-refresh is never set. It shares the
     * CHARTS_MINGXI request id with the other overload, so both replies arrive under the same id.
     */
    public static Request getMingXi(String code, int start, int end) {
        Request request = new Request(RequestID.CHARTS_MINGXI)
                .withUrl(ServerConstant.URLDef.HQ_API + "/hq/detaillist")
                .withParam("code", code)
                .withParam("start", start)
                .withParam("end", end)
                .withDataParser(MINGXI_PARSER);
        return request;
    }

    /**
     * 分时
     */
    public static class FenShiRes {
        private String code;
        private String name;
        private String trdate;
        private String op;
        private String pc;
        private String high;
        private String low;
        private String last;

        /**
         * Each point is a map from field name to string value; isEmpty checks only this list.
         */
        List<Map<String, String>> mins;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTrdate() {
            return trdate;
        }

        public void setTrdate(String trdate) {
            this.trdate = trdate;
        }

        public String getOp() {
            return op;
        }

        public void setOp(String op) {
            this.op = op;
        }

        public String getPc() {
            return pc;
        }

        public void setPc(String pc) {
            this.pc = pc;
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

        public String getLast() {
            return last;
        }

        public void setLast(String last) {
            this.last = last;
        }

        public List<Map<String, String>> getMins() {
            return mins;
        }

        public void setMins(List<Map<String, String>> mins) {
            this.mins = mins;
        }

        /**
         * True when mins is null or empty, so a missing series and an empty one are treated alike.
         */
        public boolean isEmpty() {
            return mins == null || mins.isEmpty();
        }
    }



    /**
     * k线, 除权除息
     */
    public static class KXianRes {
        /**
         * Read only through getXdrFlag and getXdrFactor, which supply defaults.
         */
        private Map<String, String> xdry;
        private List<Map<String, String>> days;

        public Map<String, String> getXdry() {
            return xdry;
        }

        public void setXdry(Map<String, String> xdry) {
            this.xdry = xdry;
        }

        public List<Map<String, String>> getDays() {
            return days;
        }

        public void setDays(List<Map<String, String>> days) {
            this.days = days;
        }

        /**
         * True when days is null or empty.
         */
        public boolean isEmpty() {
            return days == null || days.isEmpty();
        }

        /**
         * Count that tolerates a null list: 0 when days is null.
         */
        public int size() {
            return days != null ? days.size() : 0;
        }

        /**
         * Reads the "flag" entry, giving MapUtils "0" as the default.
         */
        public String getXdrFlag() {
            return MapUtils.getString(this.xdry, "flag", "0");
        }

        /**
         * Reads the "factor" entry with "1" as the default and converts it to double, so the
         * default gives 1.0.
         */
        public double getXdrFactor() {
            return StringUtils.toDouble(MapUtils.getString(this.xdry, "factor", "1"));
        }
    }

    /**
     * 明细
     */
    public static class MingXiRes {
        /**
         * 开始和结束
         */
        private int start;
        private int end;
        private int lLen;
        /**
         * Each detail row is a map from field name to string value.
         */
        private List<Map<String, String>> data;

        public int getlLen() {
            return lLen;
        }

        public void setlLen(int lLen) {
            this.lLen = lLen;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public List<Map<String, String>> getData() {
            return data;
        }

        public void setData(List<Map<String, String>> data) {
            this.data = data;
        }

        /**
         * True when data is null or empty.
         */
        public boolean isEmpty() {
            return data == null || data.isEmpty();
        }
    }
}
