/*
 * Holds the status code, response headers and decoded body of one finished request. It also passes
 * through the request-side headers, params and tag of the Request it was built from. It is filled
 * by chaining withCode, withHeaders and withBody after construction, and withBody decodes the body
 * with the request's parsers.
 */
package com.sylarix.mobile.base.http;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

/**
 * 网络请求响应类
 */
public class Response {
    private Request request;
    private int code;
    private Header[] headers;
    private Object result;

    public Response(Request request){
        this.request = request;
    }

    public Response withCode(int code){
        this.code = code;
        return this;
    }

    public Response withHeaders(Header[] headers){
        this.headers = headers;
        return this;
    }

    /**
     * A null body leaves the result null. Otherwise the data parser runs first, and the error
     * parser runs only if that gave null and one is set. The request must have a data parser.
     */
    public Response withBody(byte[] body){
        if (body != null){
            result = request.getDataParser().decode(request, body);
            if (result == null && request.getErrParser() != null){
                result = request.getErrParser().decode(request, body);
            }
        }
        return this;
    }

    public Request getRequest(){
        return request;
    }

    public int getCode(){
        return code;
    }

    public Header[] getHeaders(){
        return headers;
    }

    /**
     * Matches the name ignoring case and returns the first match. Returns null when there are no
     * headers or none matches.
     */
    public String getHeader(String name){
        if (headers == null){
            return null;
        }
        for(Header h : headers){
            if (h.getName().equalsIgnoreCase(name)){return h.getValue();}
        }
        return null;
    }

    public Map<String,String> getRequestHeaders(){
        return request.getHeaders();
    }

    public String getRequestHeader(String name){
        return request.getHeader(name);
    }

    public Map<String,String> getRequestParams(){
        return request.getParams();
    }

    public String getRequestParam(String name){
        return request.getParam(name);
    }

    public Object getRequestTag(){
        return request.getTag();
    }

    public final Object getData(){
        return result;
    }

    @Override
    public String toString() {
        return "Response{ Code:"+ code +" Result:" + (result == null ? "" : result)  +"}";
    }
}
