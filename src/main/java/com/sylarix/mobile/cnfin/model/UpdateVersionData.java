/*
 * Holds the version reply: the latest version string, its release notes, the package download
 * address, and the filing number and query address shown on the about page. It stores strings
 * only; nothing here compares versions.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;

/**
 * 版本信息（/app/version 的 result）：最新版本、更新说明、安装包地址，以及关于页显示的备案信息。
 */
public class UpdateVersionData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 最新版本号，如 3.3.1
     */
    private String version;
    /**
     * 更新说明
     */
    private String desc;
    /**
     * 安装包下载地址
     */
    private String get_url;
    /**
     * ICP 备案号
     */
    private String icp;
    /**
     * 备案查询地址
     */
    private String query_url;

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public String getGet_url() {
        return get_url;
    }

    public String getIcp() {
        return icp;
    }

    public String getQuery_url() {
        return query_url;
    }
}
