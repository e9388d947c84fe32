/*
 * Models a column-menu response in which success means a non-empty result list, whatever
 * CommonResult holds. getPickItems filters that list to the columns with isAtt equal to 1, and
 * returns null instead of a list when unsuccessful.
 */
package com.sylarix.mobile.cnfin.model;

import android.webkit.URLUtil;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯模块栏目菜单接口实体
 */

public class NewsColumnResp extends CommonResult { 

	public List<NewsColumn> result;

	@Override
	public boolean isSuccess() {
		return result != null && result.size() > 0;
	}
	
	public List<NewsColumn> getPickItems() {
		if (!isSuccess()) {
			return null;
		}
		
		List<NewsColumn> data = new ArrayList<>();
		for (NewsColumn colm : result) {
			if (colm.isAtt == 1) {
				data.add(colm);
			}
		}
		return data;
	}
	
	public static class NewsColumn {
		/**
		 * When Gson is built with excludeFieldsWithoutExposeAnnotation, only name, url and column
		 * are handled.
		 */
		@Expose public String name;
		@Expose public String url; //url打开web  column打开本地模块
		@Expose public String column;
		public String image;
		public String count;
		public int isAtt; //0或1
		
		public boolean isWeb() {
			// True for an http or https url; a null url or any other scheme gives false.
			return URLUtil.isNetworkUrl(url);
		}
	}
}
