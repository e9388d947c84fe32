package com.sylarix.mobile.base.http;

/**
 * 自动刷新请求的返回 Listener.
 */
public interface RequestAutoRefreshListener extends ResponseInterface {

    /**
     * 两个请求是否互斥: 新请求加入自动刷新时, 与它互斥的旧请求会被移除
     * @param aRequestId 已在自动刷新中的请求ID
     * @param bRequestId 新加入的请求ID
     * @return 互斥时返回 true
     */
    boolean isExcludeRequest(int aRequestId, int bRequestId);
}
