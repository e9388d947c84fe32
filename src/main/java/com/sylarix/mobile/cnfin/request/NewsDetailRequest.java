/*
 * Builds the GET request for one news item's content, sending its id and the preceding advert id
 * and parsing into NewsDetailResult.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.NewsDetailResult;

import java.io.Serializable;

/**
 * 资讯详情
 *
 */
public class NewsDetailRequest implements Serializable {

    /**
     * The class holds only static members, so no instance state is ever serialized.
     */
    private static final long serialVersionUID = 1L;

    private static final JsonDataParser NewsParser = new JsonDataParser(NewsDetailResult.class);


    /**
     * 获取新闻资讯详情
     */
    public static Request getNewsDetailRequest(String id,String preAdvertId) {
        // The StringBuffer chain yields the same string as APIS + "/news/content".
        return new Request(RequestID.GET_NEWSDETAIL)
                .withUrl(new StringBuffer().append(ServerConstant.URLDef.APIS)
                        .append("/news/content").toString())
                .withParam("id", id)
                .withParam("preAdvertId", preAdvertId)
                .withMethod(Request.Method.GET)
                .withDataParser(NewsParser);
    }

}
