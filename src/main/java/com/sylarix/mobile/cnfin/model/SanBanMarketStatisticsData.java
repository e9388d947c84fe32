/*
 * Models a response made of an error code, an error string and a Result holding five sections.
 * Each section is an Item subclass whose data field has its own shape: a string map, a list of
 * string maps, or a list of strings. Item supplies the shared name, date and count fields, and its
 * getData returns null. Each subclass redeclares getData with a narrower return type, which Java
 * treats as a covariant override. MarketStatisticsItem is a separate static class of flat string
 * fields, and its prefixes match the section names in Result. Result, Item and the three Item
 * subclasses are inner, non-static classes.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SanBanMarketStatisticsData implements Serializable {

	/**
	 * The identifier is fixed, so Java serialization does not compute one from the class shape;
	 * edits to the fields keep the same identifier.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * errno and errstr are kept as raw strings; nothing in this class interprets them or derives
	 * success from them.
	 */
	private String errno;
	private String errstr;
	private Result result;

	/**
	 * Inner class, so each instance is bound to an enclosing SanBanMarketStatisticsData. Outside
	 * code must create one as outer.new Result(), and Java serialization of a Result also writes
	 * that outer instance.
	 */
	public class Result implements Serializable {
		/**
		 * 市场统计
		 */
		private MapItem sctj;
		/**
		 * Unlike the other sections, gptj carries a list of plain strings rather than a single map
		 * or a list of maps.
		 */
		private ListImgItem gptj;
		/**
		 * 挂牌公司(公告)
		 */
		private ListItem gpts;
		/**
		 * 做市提示
		 */
		private ListItem zsts;
		/**
		 * 做市和风险信息
		 */
		private ListItem zfxx;

		/**
		 * Section accessors pass the objects through unchanged; a section that was never set stays
		 * null, so check it before calling getData.
		 */
		public MapItem getSctj() {
			return sctj;
		}

		public void setSctj(MapItem sctj) {
			this.sctj = sctj;
		}

		public ListImgItem getGptj() {
			return gptj;
		}

		public void setGptj(ListImgItem gptj) {
			this.gptj = gptj;
		}

		public ListItem getGpts() {
			return gpts;
		}

		public void setGpts(ListItem gpts) {
			this.gpts = gpts;
		}

		public ListItem getZsts() {
			return zsts;
		}

		public void setZsts(ListItem zsts) {
			this.zsts = zsts;
		}

		public ListItem getZfxx() {
			return zfxx;
		}

		public void setZfxx(ListItem zfxx) {
			this.zfxx = zfxx;
		}
	}

	/**
	 * Shared base for the three section shapes; it holds the fields that every section has
	 * whatever the form of its data.
	 */
	public class Item implements Serializable {
		/**
		 * name, date and count are all strings; count is not parsed to a number here.
		 */
		private String name;
		private String date;
		private String count;

		/**
		 * Returns null on a plain Item. Through an Item reference, a call dispatches to the
		 * subclass override, but the static type is Object, so typed access needs the concrete
		 * subclass.
		 */
		public Object getData() {
			return null;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}
	}

	/**
	 * Narrows data to a single string map, used by the sctj section.
	 */
	public class MapItem extends Item {
		private Map<String,String> data;

		public Map<String, String> getData() {
			return data;
		}

		public void setData(Map<String, String> data) {
			this.data = data;
		}
	}

	/**
	 * Narrows data to a list of rows, each row a string map; the gpts, zsts and zfxx sections use
	 * this shape.
	 */
	public class ListItem extends Item {
		private List<Map<String,String>> data;

		public List<Map<String, String>> getData() {
			return data;
		}

		public void setData(List<Map<String, String>> data) {
			this.data = data;
		}
	}

	/**
	 * Narrows data to a list of strings; in Result only gptj uses this shape.
	 */
	public class ListImgItem extends Item {
		private List<String> data;

		public List<String> getData() {
			return data;
		}

		public void setData(List<String> data) {
			this.data = data;
		}
	}

	/**
	 * Top-level accessors; result may be null when it was never set, so callers should check it
	 * before reading any section.
	 */
	public String getErrno() {
		return errno;
	}

	public void setErrno(String errno) {
		this.errno = errno;
	}

	public String getErrstr() {
		return errstr;
	}

	public void setErrstr(String errstr) {
		this.errstr = errstr;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	/**
	 * Static nested class, so unlike the section classes it can be created without an outer
	 * instance. Result does not refer to it. Its fields are flat, named by a section prefix (sctj,
	 * gpts, zsts, zfxx) followed by a column suffix.
	 */
	public static class MarketStatisticsItem {

		/**
		 * Every field is a String, including ones that hold counts or amounts, so any numeric use
		 * needs parsing by the caller.
		 */
		private String sctj_date;
		private String sctj_tjlx;
		private String sctj_zgps;
		private String sctj_jrgps;
		private String sctj_cjgps;
		private String sctj_cjje;
		private String gpts_symbol;
		private String gpts_sname;
		private String gpts_broke;
		private String gpts_industry;
		private String gpts_date;
		private String zsts_pid;
		private String zsts_symbol;
		private String zsts_sname;
		private String zsts_info;
		private String zsts_num;
		private String zsts_date;
		private String zfxx_pid;
		private String zfxx_symbol;
		private String zfxx_sname;
		private String zfxx_lastdate;
		private String zfxx_amount;
		private String zfxx_price;
		private String zfxx_totalprice;
		private String zfxx_action;
		private String zfxx_date;

		/**
		 * Each accessor keeps the underscore in its name, such as getSctj_date, and reads or
		 * writes its field without any check.
		 */
		public String getSctj_date() {
			return sctj_date;
		}

		public void setSctj_date(String sctj_date) {
			this.sctj_date = sctj_date;
		}

		public String getSctj_tjlx() {
			return sctj_tjlx;
		}

		public void setSctj_tjlx(String sctj_tjlx) {
			this.sctj_tjlx = sctj_tjlx;
		}

		public String getSctj_zgps() {
			return sctj_zgps;
		}

		public void setSctj_zgps(String sctj_zgps) {
			this.sctj_zgps = sctj_zgps;
		}

		public String getSctj_jrgps() {
			return sctj_jrgps;
		}

		public void setSctj_jrgps(String sctj_jrgps) {
			this.sctj_jrgps = sctj_jrgps;
		}

		public String getSctj_cjgps() {
			return sctj_cjgps;
		}

		public void setSctj_cjgps(String sctj_cjgps) {
			this.sctj_cjgps = sctj_cjgps;
		}

		public String getSctj_cjje() {
			return sctj_cjje;
		}

		public void setSctj_cjje(String sctj_cjje) {
			this.sctj_cjje = sctj_cjje;
		}

		public String getGpts_symbol() {
			return gpts_symbol;
		}

		public void setGpts_symbol(String gpts_symbol) {
			this.gpts_symbol = gpts_symbol;
		}

		public String getGpts_sname() {
			return gpts_sname;
		}

		public void setGpts_sname(String gpts_sname) {
			this.gpts_sname = gpts_sname;
		}

		public String getGpts_broke() {
			return gpts_broke;
		}

		public void setGpts_broke(String gpts_broke) {
			this.gpts_broke = gpts_broke;
		}

		public String getGpts_industry() {
			return gpts_industry;
		}

		public void setGpts_industry(String gpts_industry) {
			this.gpts_industry = gpts_industry;
		}

		public String getGpts_date() {
			return gpts_date;
		}

		public void setGpts_date(String gpts_date) {
			this.gpts_date = gpts_date;
		}

		public String getZsts_pid() {
			return zsts_pid;
		}

		public void setZsts_pid(String zsts_pid) {
			this.zsts_pid = zsts_pid;
		}

		public String getZsts_symbol() {
			return zsts_symbol;
		}

		public void setZsts_symbol(String zsts_symbol) {
			this.zsts_symbol = zsts_symbol;
		}

		public String getZsts_sname() {
			return zsts_sname;
		}

		public void setZsts_sname(String zsts_sname) {
			this.zsts_sname = zsts_sname;
		}

		public String getZsts_info() {
			return zsts_info;
		}

		public void setZsts_info(String zsts_info) {
			this.zsts_info = zsts_info;
		}

		public String getZsts_num() {
			return zsts_num;
		}

		public void setZsts_num(String zsts_num) {
			this.zsts_num = zsts_num;
		}

		public String getZsts_date() {
			return zsts_date;
		}

		public void setZsts_date(String zsts_date) {
			this.zsts_date = zsts_date;
		}

		public String getZfxx_pid() {
			return zfxx_pid;
		}

		public void setZfxx_pid(String zfxx_pid) {
			this.zfxx_pid = zfxx_pid;
		}

		public String getZfxx_symbol() {
			return zfxx_symbol;
		}

		public void setZfxx_symbol(String zfxx_symbol) {
			this.zfxx_symbol = zfxx_symbol;
		}

		public String getZfxx_sname() {
			return zfxx_sname;
		}

		public void setZfxx_sname(String zfxx_sname) {
			this.zfxx_sname = zfxx_sname;
		}

		public String getZfxx_lastdate() {
			return zfxx_lastdate;
		}

		public void setZfxx_lastdate(String zfxx_lastdate) {
			this.zfxx_lastdate = zfxx_lastdate;
		}

		public String getZfxx_amount() {
			return zfxx_amount;
		}

		public void setZfxx_amount(String zfxx_amount) {
			this.zfxx_amount = zfxx_amount;
		}

		public String getZfxx_price() {
			return zfxx_price;
		}

		public void setZfxx_price(String zfxx_price) {
			this.zfxx_price = zfxx_price;
		}

		public String getZfxx_totalprice() {
			return zfxx_totalprice;
		}

		public void setZfxx_totalprice(String zfxx_totalprice) {
			this.zfxx_totalprice = zfxx_totalprice;
		}

		public String getZfxx_action() {
			return zfxx_action;
		}

		public void setZfxx_action(String zfxx_action) {
			this.zfxx_action = zfxx_action;
		}

		public String getZfxx_date() {
			return zfxx_date;
		}

		public void setZfxx_date(String zfxx_date) {
			this.zfxx_date = zfxx_date;
		}
	}
}
