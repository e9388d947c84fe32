/*
 * Holds three ranked lists, each filled by Gson from the JSON key named in its @SerializedName
 * annotation. It also offers a null-safe emptiness check for each list.
 */
package com.sylarix.mobile.cnfin.model;

import com.google.gson.annotations.SerializedName;

public class QuotationList {

	/**
	 * The JSON key comes from the annotation, not the field name, so renaming the Java field
	 * leaves the mapping unchanged.
	 */
	@SerializedName("zdf__desc")
	private RankList zdfDescList;
	@SerializedName("zdf__asc")
	private RankList zdfAscList;
	@SerializedName("vol__desc")
	private RankList volDescList;

	public RankList getZdfDescList() {
		return zdfDescList;
	}

	public void setZdfDescList(RankList zdfDescList) {
		this.zdfDescList = zdfDescList;
	}

	public RankList getZdfAscList() {
		return zdfAscList;
	}

	public void setZdfAscList(RankList zdfAscList) {
		this.zdfAscList = zdfAscList;
	}

	public RankList getVolDescList() {
		return volDescList;
	}

	public void setVolDescList(RankList volDescList) {
		this.volDescList = volDescList;
	}

	//zdf
	public boolean isZdfDescEmpty(){
		// Null counts as empty, so callers can test a list that was absent from the response
		// without their own null check; otherwise RankList.isEmpty decides.
		return zdfDescList == null || zdfDescList.isEmpty();
	}

	public boolean isZdfAscEmpty(){
		return zdfAscList == null || zdfAscList.isEmpty();
	}

	//成交量
	public boolean isVolDescEmpty(){
		return volDescList == null || volDescList.isEmpty();
	}

}
