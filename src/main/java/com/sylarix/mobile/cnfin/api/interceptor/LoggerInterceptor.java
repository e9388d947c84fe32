/*
 * Logs each request's method, URL and headers, and each response's headers and body, as
 * JSON-shaped text through L.json. It does this only while the debug flag is set. The body is read
 * with peekBody, so the response passed back down the chain keeps its stream unread.
 */
package com.sylarix.mobile.cnfin.api.interceptor;

import com.sylarix.mobile.base.utils.L;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoggerInterceptor implements Interceptor {
    private static final String TAG = "ApiFactory";

    private static final String REQUEST_LOG_FORMAT = "{\"Request\":{" +
            "\"method\":\"%s\"," +
            "\"url\":\"%s\"," +
            "\"headers\":{%s}}}";
    private static final String RESPONSE_LOG_FORMAT = "{\"Response\":{" +
            "\"headers\":{%s}," +
            "\"body\":%s}}";
    /**
     * Read on every intercept, so setDebug switches logging for later calls.
     */
    private boolean mDebug;

    public LoggerInterceptor(boolean debug) {
        mDebug = debug;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        if (mDebug) {
            logRequest(request);
        }

        Response response = chain.proceed(request);

        if (mDebug) {
            logResponse(response);
        }

        return response;
    }

    private void logRequest(Request request) {
        L.json(TAG, String.format(REQUEST_LOG_FORMAT,
                request.method(),
                request.url(),
                headers2String(request.headers())));
    }

    private void logResponse(Response response) throws IOException {
        // peek  跟 source 类似，只是读完并不关闭流，限制大小为1M
        ResponseBody body = response.peekBody(1024 * 1024);

        // The body text goes in raw as the JSON value, so a non-JSON body makes the logged string
        // non-JSON.
        L.json(TAG, String.format(RESPONSE_LOG_FORMAT,
                headers2String(response.headers()),
                body.string()));
    }

    private static String headers2String(Headers headers) {
        if (null == headers || headers.size() == 0) {
            // Returning null makes String.format print {null} for the headers.
            return null;
        }

        StringBuilder sb = new StringBuilder();
        // Joins pairs with commas. For example, headers A=1 and B=2 give "A":"1","B":"2". Names
        // and values are inserted without escaping.
        for (int i = 0, len = headers.size(); i < len; i++) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append("\"");
            sb.append(headers.name(i));
            sb.append("\":\"");
            sb.append(headers.value(i));
            sb.append("\"");
        }

        return sb.toString();
    }
}
