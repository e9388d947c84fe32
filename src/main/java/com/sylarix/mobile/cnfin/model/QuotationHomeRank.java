/*
 * Groups several ranking lists as public lists of string maps, plus two plain string fields. The
 * key names used inside those row maps are collected in the nested interface.
 */
package com.sylarix.mobile.cnfin.model;

import java.util.List;
import java.util.Map;

/**
 * 行情首页情况排行
 */
public class QuotationHomeRank {

	public List<Map<String,String>> zdfTop;
	public List<Map<String,String>> zdfTopAsc;

	public List<Map<String,String>> turTop;
	public List<Map<String,String>> hslTop;
	public List<Map<String,String>> volTop;

	public List<Map<String,String>> gnTop;
	public List<Map<String,String>> hyTop;

	public String IpoRule;
	public String Ipo;

	/**
	 * Key constants for reading the row maps; a lookup spelled differently from these finds no
	 * entry.
	 */
	public interface ResKeyDef{
		String SCODE = "scode";
		String SNAME = "sname";
		String LAST = "last";
		String SZDF = "szdf";
		String BCODE = "bcode";
		String BNAME = "bname";
		String BZDF = "bzdf";
		String SLAST = "slast";
		String ZDF = "zdf";
	}

}
