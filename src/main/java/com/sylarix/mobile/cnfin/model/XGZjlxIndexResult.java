/*
 * Holds three sections of the same DataItem shape plus an update flag. Three constant interfaces
 * name the map keys that each section's rows use.
 */
package com.sylarix.mobile.cnfin.model;

import com.sylarix.mobile.base.utils.MapUtils;

import java.util.List;
import java.util.Map;

public class XGZjlxIndexResult {

	public String isUpdate;

	public DataItem industry;
	public DataItem idea;
	public DataItem gegu;

	/**
	 * True only for "yes" in any letter case; a null flag gives false, unlike
	 * XGZjlxResult.isUpdate, which defaults to true when no title is present.
	 */
	public boolean isAutoRefresh(){
		return "yes".equalsIgnoreCase(isUpdate);
	}

	/**
	 * Inner class, so creating one needs an enclosing instance; start, end and total stay as
	 * strings.
	 */
	public class DataItem {
		public String start;
		public String end;
		public String total;

		public List<Map<String, String>> data;
		public Map<String, String> titleData;

		public boolean hasData(){
			return data != null && data.size() > 0;
		}

		/**
		 * Reads updateTime from the title map through MapUtils, with an empty string as the
		 * fallback value.
		 */
		public String updateTime(){
			return MapUtils.getString(titleData, "updateTime", "");
		}
	}

	/**
	 * The industry and idea key sets share their amount and diff_max keys and differ only in the
	 * code and name keys.
	 */
	public interface IndustryKeyDef {
		String INDUSTRY_CODE = "industry_code";
		String INDUSTRY_NAME = "industry_name";
		String AMOUNT_D = "amount_d";
		String DIFF_MAX_SESNAME = "diff_max_sesname";
		String DIFF_MAX_LAST = "diff_max_last";
		String DIFF_MAX_ZDF = "diff_max_zdf";
	}

	public interface IdeaKeyDef {
		String IDEA_CODE = "idea_code";
		String IDEA_NAME = "idea_name";
		String AMOUNT_D = "amount_d";
		String DIFF_MAX_SESNAME = "diff_max_sesname";
		String DIFF_MAX_LAST = "diff_max_last";
		String DIFF_MAX_ZDF = "diff_max_zdf";
	}

	public interface GeguKeyDef {
		String SCODE = "stockcode";
		String SNAME = "sesname";
		String AMOUNT_D = "amount_d";
		String ZDF = "zdf";
	}
}
