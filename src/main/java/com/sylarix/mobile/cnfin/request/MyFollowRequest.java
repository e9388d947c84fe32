/*
 * Builds the Request objects for the public-number features: the user's followed list, categories,
 * paged listings, follow and unfollow posts, a single header, its articles, keyword searches,
 * article detail and the full ID set. Each static method chains URL, parameters, method and parser
 * onto a new Request and returns it unsent. Parsers are static fields, so requests with the same
 * result type share one instance. The ID-set request is the exception and builds a fresh parser
 * from CollectNewsIdListRequest on every call.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonResult;
import com.sylarix.mobile.cnfin.model.MyFollowCategoryResult;
import com.sylarix.mobile.cnfin.model.MyFollowItemResult;
import com.sylarix.mobile.cnfin.model.MyFollowUserResult;
import com.sylarix.mobile.cnfin.model.PublicNumArticlesResult;
import com.sylarix.mobile.cnfin.model.PublicNumDetailResult;
import com.sylarix.mobile.cnfin.model.PublicNumResult;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;

public class MyFollowRequest {

    /**
     * Shared by getPublicNumList and getSearchUserRequest, so user-search hits are read into the
     * same PublicNumResult model as category listings.
     */
    private static final JsonDataParser PublicNumListParser = new JsonDataParser(PublicNumResult.class,false);
    private static final JsonDataParser MyFollowParser = new JsonDataParser(MyFollowItemResult.class,false);
    private static final JsonDataParser CategoryParser = new JsonDataParser(MyFollowCategoryResult.class,false);
    /**
     * One parser serves both addFollowRequest and deleteFollowRequest, since both replies are read
     * as a CommonResult.
     */
    private static final JsonDataParser addOrDeleteParser = new JsonDataParser(CommonResult.class,false);
    private static final JsonDataParser PublicHeaderParser = new JsonDataParser(MyFollowUserResult.class,false);
    /**
     * Unlike its neighbours, this parser uses the one-argument constructor. It serves both one
     * number's article list and the article keyword search.
     */
    private static final JsonDataParser ArticleListParser = new JsonDataParser(PublicNumArticlesResult.class);
    private static final JsonDataParser ArticleDetailParser = new JsonDataParser(PublicNumDetailResult.class,false);
    /**
     * The token travels as a User-Token header, while App-Id 2002 goes as an ordinary parameter
     * rather than a header.
     */
    public static Request getMyFollowListRequest(String token) {
        return new Request(RequestID.MYFOLLOW_PUBLICNUM_LIST)
                .withUrl(ServerConstant.URLDef.PASSPORT_APIS + "/gzh/list")
                .withHeader("User-Token", token)
                .withParam("App-Id","2002")
                .withMethod(Request.Method.GET)
                .withDataParser(MyFollowParser);
    }

    public static Request getCategoryListRequest() {
        return new Request(RequestID.PUBLICNUM_CATEGORY)
                .withUrl(ServerConstant.URLDef.APIS + "/other/gzhor-cat-list")
                .withParam("App-Id","2002")
                .withMethod(Request.Method.GET)
                .withDataParser(CategoryParser);
    }

    /**
     * pageindex and cat_id go out unchanged as page and cat_id. There is no range check, so 0 or
     * negative values reach the server as given.
     */
    public static Request getPublicNumList(int pageindex,int cat_id) {
        return new Request(RequestID.ALL_PUBLICNUM_LIST)
                .withUrl(ServerConstant.URLDef.APIS + "/other/gzhor-list")
                .withParam("App-Id","2002")
                .withParam("page",pageindex)
                .withParam("cat_id",cat_id)
                .withMethod(Request.Method.GET)
                .withDataParser(PublicNumListParser);
    }

    /**
     * gzh_id and is_valid are posted exactly as the caller passes them, both as strings.
     */
    public static Request addFollowRequest(String gzh_id,String is_valid) {
        return new Request(RequestID.ADD_FOLLOW)
                .withUrl(ServerConstant.URLDef.PASSPORT_APIS + "/gzh/save-gzhor")
                .withParam("gzh_id",gzh_id)
                .withParam("is_valid",is_valid)
                .withMethod(Request.Method.POST)
                .withDataParser(addOrDeleteParser);
    }

    /**
     * This uses the same endpoint, parameters and parser as addFollowRequest, and only the ID
     * given to Request differs. A handler keyed on that ID is therefore what separates the two
     * replies, and the server sees whatever is_valid the caller supplies.
     */
    public static Request deleteFollowRequest(String gzh_id,String is_valid) {
        return new Request(16388)
                .withUrl(ServerConstant.URLDef.PASSPORT_APIS + "/gzh/save-gzhor")
                .withParam("gzh_id",gzh_id)
                .withParam("is_valid",is_valid)
                .withMethod(Request.Method.POST)
                .withDataParser(addOrDeleteParser);
    }

    /**
     * Sends App-Id with gzh_id and reads the reply as a MyFollowUserResult.
     */
    public static Request getHeaderRequest(String gzh_id) {
        return new Request(RequestID.PUBLICNUM_HEADER)
                .withUrl(ServerConstant.URLDef.APIS + "/other/gzhor-head")
                .withParam("App-Id","2002")
                .withParam("gzh_id",gzh_id)
                .withMethod(Request.Method.GET)
                .withDataParser(PublicHeaderParser);
    }

    /**
     * Sends no App-Id. gzh_id and page pass through unchanged.
     */
    public static Request getArticleListRequest(String gzh_id, int page) {
        return new Request(RequestID.PUBLICNUM_ARTICLE_LIST)
                .withUrl(ServerConstant.URLDef.APIS+ "/news/gzh-list")
                .withParam("gzh_id", gzh_id)
                .withParam("page", page)
                .withMethod(Request.Method.GET)
                .withDataParser(ArticleListParser);
    }

    /**
     * limit is fixed at 10 per page. The reply reuses ArticleListParser, so search hits arrive in
     * the same PublicNumArticlesResult shape as getArticleListRequest.
     */
    public static Request getSearchArticleRequest(String keyWord, int pageIndex) {
        return new Request(RequestID.SEARCH_ARTICLE_LIST)
                .withUrl(ServerConstant.URLDef.APIS+ "/gzh-search/search")
                .withParam("limit", 10)
                .withParam("keywords", keyWord)
                .withParam("page", pageIndex)
                .withMethod(Request.Method.GET)
                .withDataParser(ArticleListParser);
    }

    /**
     * Same paging as the article search (limit 10), but the reply is parsed like a public-number
     * listing.
     */
    public static Request getSearchUserRequest(String keyWord, int pageIndex) {
        return new Request(RequestID.SEARCH_USER_LIST)
                .withUrl(ServerConstant.URLDef.APIS+ "/gzh-search/user-search")
                .withParam("limit", 10)
                .withParam("keywords", keyWord)
                .withParam("page", pageIndex)
                .withMethod(Request.Method.GET)
                .withDataParser(PublicNumListParser);
    }

    public static Request getArticleDetailRequest(String id) {
        return new Request(RequestID.ARTICLE_DETAIL)
                .withUrl(ServerConstant.URLDef.APIS+ "/news/gzh-content")
                .withParam("id", id)
                .withMethod(Request.Method.GET)
                .withDataParser(ArticleDetailParser);
    }

    /**
     * Unlike the other methods, the URL is built by MyUrlUtil.getUrl instead of concatenation. A
     * new CollectNewsIdListPaser is also created per call rather than taken from a static field.
     */
    public static Request getPublicNumIdsRequest(String token){
        return new Request(RequestID.PUBLICNUM_IDS)
                .withUrl(MyUrlUtil.getUrl(ServerConstant.URLDef.PASSPORT_APIS, "/gzh/all"))
                .withHeader("User-Token", token)
                .withMethod(Request.Method.GET)
                .withDataParser(new CollectNewsIdListRequest.CollectNewsIdListPaser());
    }
}
