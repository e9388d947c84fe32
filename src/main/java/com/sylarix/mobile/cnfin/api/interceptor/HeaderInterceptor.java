package com.sylarix.mobile.cnfin.api.interceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common headers to every request. Headers can be added or removed at runtime (for
 * example User-Token on login and logout) and apply from the next request on; a header of the
 * same name already on the request is replaced.
 */
public class HeaderInterceptor implements Interceptor {

    private final Map<String, String> mHeaders = new HashMap<>();

    public HeaderInterceptor(Map<String, String> headers) {
        if (headers != null) {
            mHeaders.putAll(headers);
        }
    }

    public synchronized void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    public synchronized void removeHeader(String key) {
        mHeaders.remove(key);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Headers.Builder headers = request.headers().newBuilder();
        synchronized (this) {
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                // OkHttp rejects null values, so a header without a value is left out. Values such
                // as App-Name (the Chinese app label) are not ASCII, which header() would refuse.
                if (header.getValue() != null) {
                    headers.removeAll(header.getKey());
                    headers.addUnsafeNonAscii(header.getKey(), header.getValue());
                }
            }
        }
        return chain.proceed(request.newBuilder().headers(headers.build()).build());
    }
}
