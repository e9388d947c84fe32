package com.sylarix.mobile.cnfin.request;

import static com.sylarix.mobile.cnfin.request.ServerConstant.URLDef.APIS;

import android.text.TextUtils;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonMapResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

import java.io.Serializable;

/**
 * 公告详情
 * Both requests share RequestID.GONGGAODETAIL (4120) and the /other/gonggaotext path; they differ
 * in how the announcement is named and in what the reply is parsed into.
 */
public class GongGaoDetailRequest {

    /**
     * The whole body, read as a string map (anntitle, anntext, declaredate).
     */
    private static final JsonDataParser MAP_PARSER = new JsonDataParser(CommonMapResult.class, false);

    /**
     * Only the "result" field, read as a DetailResult.
     */
    private static final JsonDataParser DETAIL_PARSER = new JsonDataParser(DetailResult.class);

    /**
     * 按公告 id 获取公告详情
     */
    public static Request getGongGaoDetailRequest(String id) {
        return new Request(RequestID.GONGGAODETAIL)
                .withUrl(MyUrlUtil.getUrl(APIS, ServerConstant.GongGaoDetailDef.GongGaoDetail_Param_URL))
                .withParam(ServerConstant.GongGaoDetailDef.ID, id)
                .withMethod(Request.Method.GET)
                .withDataParser(MAP_PARSER);
    }

    /**
     * 个股公告详情：按股票代码和公告编号获取
     */
    public static Request getGeGuGongGaoDetail(String symbol, String ntcid) {
        return new Request(RequestID.GONGGAODETAIL)
                .withUrl(MyUrlUtil.getUrl(APIS, ServerConstant.GongGaoDetailDef.GongGaoDetail_Param_URL))
                .withParam("symbol", symbol)
                .withParam("ntcid", ntcid)
                .withMethod(Request.Method.GET)
                .withDataParser(DETAIL_PARSER);
    }

    /**
     * 个股公告详情。content is HTML; date is "yyyy-MM-dd HH:mm:ss".
     */
    public static class DetailResult implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String title;
        private String url;
        private String date;
        private String source;
        private String content;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getDate() {
            return date;
        }

        public String getSource() {
            return source;
        }

        public String getContent() {
            return content;
        }

        /**
         * A reply with neither a title nor a body has nothing to show.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(content);
        }
    }
}
