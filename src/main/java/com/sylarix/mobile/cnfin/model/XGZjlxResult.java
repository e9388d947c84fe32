/*
 * Same layout as SubMyStockZjResult, except that start, end and total arrive as strings. Int views
 * exist for start and total but not for end. Title getters return null when titleData is absent,
 * and isUpdate then defaults to true.
 */
package com.sylarix.mobile.cnfin.model;

import com.sylarix.mobile.base.utils.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class XGZjlxResult implements Serializable {

	public String start;
	public String end;
	public String total;

	public List<Map<String, String>> data;

	public TitleDataItem titleData;

	/**
	 * Conversion is left to StringUtils.toInt, so the result for null or non-numeric text is
	 * whatever that helper returns.
	 */
	public int getStartInt(){
		return StringUtils.toInt(start);
	}

	public int getTotalInt() {
		return StringUtils.toInt(total);
	}

	/**
	 * False for a null list as well as for an empty one.
	 */
	public boolean hasData(){
		return data != null && data.size() > 0;
	}

	public boolean hasTitle(){
		return titleData != null;
	}

	/**
	 * Routed through hasTitle, so a missing titleData yields null rather than a
	 * NullPointerException.
	 */
	public String getTitle(){
		return hasTitle() ? titleData.title : null;
	}

	public String getSort(){
		return hasTitle() ? titleData.sort : null;
	}

	public String getOrder(){
		return hasTitle() ? titleData.order : null;
	}

	public String getUpdateTime(){
		return hasTitle() ? titleData.updateTime : null;
	}

	//上次成功时是否需要刷新
	public boolean isUpdate(){
		// Only "yes" in any letter case gives true when a title exists; null or any other text
		// gives false.
		return hasTitle()? "yes".equalsIgnoreCase(titleData.isUpdate) : true;
	}

	public static class TitleDataItem implements Serializable {
		public String title;
		public String subtitle;
		public String sort;       //排序字段
		public String order;      //升序、降序
		public String isUpdate; 		//是否需要刷新
		public String updateTime;	//更新时间
		public String tradedate; 		//统计日期

		public List<SectionItem> section;

		/**
		 * canSort is kept as text; this class never reads it or converts it to a boolean.
		 */
		public static class SectionItem implements Serializable {
			public String key;    //排序key
			public String name;   //列名
			public String subName;//列名补充[子标题]
			public String canSort; //是否能排序
		}
	}
}
