package com.sylarix.mobile.base.http;

/**
 * 可刷新的界面.
 */
public interface RefreshInterface {

    /**
     * 刷新界面数据
     */
    void onRefresh();
}
