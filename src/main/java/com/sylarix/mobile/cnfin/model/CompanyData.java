/*
 * Serializable row of listed-company data. All five values are kept as strings, set together in
 * the constructor and replaceable one by one through setters. Because it is Serializable, an
 * instance can be put in a Bundle or an Intent extra.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;

/**
 * 上市公司数据_实体类
 */
public class CompanyData implements Serializable {


    /**
     * 公司名称
     */
    private String companyName;
    /**
     * 成交总额
     */
    private String dealSize;
    /**
     * 首发保荐人（主承销商）
     */
    private String boardBroker;
    /**
     * 最新中签公告日
     */
    private String releaseDate;
    /**
     * 咨询电话
     */
    private String contactNum;

    /**
     * Argument order follows the fields: name, deal size, broker, release date, contact number.
     * Nothing is parsed or checked, so null or malformed values are stored as given.
     */
    public CompanyData(String companyName, String dealSize, String boardBroker, String releaseDate, String contactNum) {
        this.companyName = companyName;
        this.dealSize = dealSize;
        this.boardBroker = boardBroker;
        this.releaseDate = releaseDate;
        this.contactNum = contactNum;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDealSize() {
        return dealSize;
    }

    public void setDealSize(String dealSize) {
        this.dealSize = dealSize;
    }

    public String getBoardBroker() {
        return boardBroker;
    }

    public void setBoardBroker(String boardBroker) {
        this.boardBroker = boardBroker;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getContactNum() {
        return contactNum;
    }

    public void setContactNum(String contactNum) {
        this.contactNum = contactNum;
    }
}
