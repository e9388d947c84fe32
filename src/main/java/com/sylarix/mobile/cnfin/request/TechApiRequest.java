/*
 * Builds the two requests to the tech API endpoint, which are told apart by the data param
 * ("summary" or "stock_list"). Their JSON bodies are decoded into generic lists through
 * JsonTypeParser. JsonTypeParser keeps a Gson reflection Type, so nested generics such as
 * List<Map<String, String>> keep their element types. Each parser is a single static instance that
 * every request reuses.
 */
package com.sylarix.mobile.cnfin.request;

import com.google.gson.reflect.TypeToken;
import com.sylarix.mobile.base.http.DataParserInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.JsonUtils;
import com.sylarix.mobile.cnfin.model.XuanGuEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class TechApiRequest {

    /**
     * Sent as the number param of every stock-list request, so each page asks for 20 rows.
     */
    public static final int DEFAULT_NUMBER = 20;

    private static JsonTypeParser SUMMARY_PARSER =
            new JsonTypeParser(new TypeToken<List<XuanGuEntity>>() {});

    private static JsonTypeParser STOCK_LIST_PARSER =
            new JsonTypeParser(new TypeToken<List<Map<String, String>>>() {});

    public static Request getSummary() {
        return new Request(RequestID.TECH_API_SUMMARY)
                .withUrl(ServerConstant.host("https://app.finance.china.com.cn/stock/quote/tech_api.php"))
                .withParam("data","summary")
                .withDataParser(SUMMARY_PARSER);
    }

    /**
     * kind, type and page pass through unchanged, and isAutoRefresh is forwarded as is to
     * withAutoRefresh.
     */
    public static Request getStockList(String kind, String type, int page,boolean isAutoRefresh) {
        return new Request(RequestID.TECH_API_STOCK_LIST)
                .withUrl(ServerConstant.host("https://app.finance.china.com.cn/stock/quote/tech_api.php"))
                .withParam("data", "stock_list")
                .withParam("kind", kind)
                .withParam("type", type)
                .withParam("page", page)
                .withParam("number", DEFAULT_NUMBER)
                .withAutoRefresh(isAutoRefresh)
                .withDataParser(STOCK_LIST_PARSER);
    }

    /**
     * Adapts a Gson TypeToken to DataParserInterface so that generic list types can be decoded.
     * The request argument of decode is ignored.
     */
    static class JsonTypeParser implements DataParserInterface {
        private final Type type;

        public JsonTypeParser(TypeToken<?> token) {
            // A null token leaves type null, and that null is handed to JsonUtils as it is.
            this.type = token != null ? token.getType() : null;
        }

        @Override
        public Object decode(Request request, byte[] body) {
            return JsonUtils.fromJsonUTF8(body, type);
        }
    }
}
