/*
 * Builds two stock requests: one for a code at /stock/xsbfc, and one without parameters at
 * /stock/xsbfcbz. Also declares FcRes, the model the first response is parsed into. FcRes holds a
 * list of table-like items, each with a title, subtitle, header row and body rows. Null-safe
 * emptiness checks let callers test the data before reading it.
 */
package com.sylarix.mobile.cnfin.request;

import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.cnfin.model.CommonListResult;
import com.sylarix.mobile.cnfin.model.CommonResult;

import java.util.List;
import java.util.Map;

public class XsbFcRequest {

	private static final JsonDataParser FC_PARSER = new JsonDataParser(FcRes.class, false);

	private static final JsonDataParser FCBZ_PARSER = new JsonDataParser(CommonListResult.class, false);

	public static Request getFC(String code){
		return new Request(RequestID.CHARTS_XSBFC)
				.withUrl(ServerConstant.URLDef.APIS + "/stock/xsbfc")
				.withParam("code", code)
				.withDataParser(FC_PARSER);
	}

	public static Request getFCBZ(){
		// Uses the literal ID 1298 rather than a RequestID constant, and parses the response as a
		// generic CommonListResult.
		return new Request(1298)
				.withUrl(ServerConstant.URLDef.APIS + "/stock/xsbfcbz")
				.withDataParser(FCBZ_PARSER);
	}

	public static class FcRes extends CommonResult {

		private List<Item> result;

		public List<Item> getResult() {
			return result;
		}

		public void setResult(List<Item> result) {
			this.result = result;
		}

		/**
		 * Treats a null list and an empty list the same, so callers need no separate null check.
		 */
		public boolean isEmpty(){
			return result == null || result.isEmpty();
		}

		public static class Item {

			private String title;

			private String subtitle;

			private List<String> thead;

			/**
			 * The body is a list of rows, each row a list of cells, and each cell a map keyed by
			 * String.
			 */
			private List<List<Map<String, String>>> tbody;

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getSubtitle() {
				return subtitle;
			}

			public void setSubtitle(String subtitle) {
				this.subtitle = subtitle;
			}

			public List<String> getThead() {
				return thead;
			}

			public void setThead(List<String> thead) {
				this.thead = thead;
			}

			public List<List<Map<String, String>>> getTbody() {
				return tbody;
			}

			public void setTbody(List<List<Map<String, String>>> tbody) {
				this.tbody = tbody;
			}

			/**
			 * Returns true only for a non-null list with at least one entry. hasTbody below
			 * applies the same rule to the body.
			 */
			public boolean hasThead(){
				return thead != null && thead.size() > 0;
			}

			public boolean hasTbody(){
				return tbody != null && tbody.size() > 0;
			}
		}
	}
}
