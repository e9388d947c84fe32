package com.sylarix.mobile.base.http;

/**
 * Both callbacks receive a Response whose body is already decoded by the request's parsers.
 */
public interface ResponseInterface {
    /**
     * 接口返回成功
     * @param tag 请求时带入的标识
     * @param response 已经解析完成的 response对象
     */
    void onRequestSuccess(int tag,Response response);

    /**
     * 接口返回错误
     * @param tag 请求时带入的标识
     * @param response 已经解析完成的 response对象
     */
    void onRequestFailure(int tag,Response response);
}
