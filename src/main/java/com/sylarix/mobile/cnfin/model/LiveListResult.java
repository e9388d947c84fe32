/*
 * Models one page of live broadcasts. The page counters arrive as strings and are converted
 * through StringUtils.toInt, and each LiveItem tells a multi-type adapter which layout and image
 * to use based on its version.
 */
package com.sylarix.mobile.cnfin.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sylarix.mobile.base.utils.StringUtils;

import java.util.List;

public class LiveListResult {
	public String total;
	public String page;
	public String pageCount;
	public String limit;
	
	public List<LiveItem> data;
	
	public boolean hasData() {
		return data != null && data.size() > 0;
	}
	
	public boolean isFirstPage() {
		return StringUtils.toInt(page) == 1;
	}
	
	public boolean hasMorePage() {
		// More pages remain while page is below pageCount: page "2" of "3" gives true, and "3" of
		// "3" gives false.
		return StringUtils.toInt(page) < StringUtils.toInt(pageCount);
	}
	
	public static class LiveItem implements MultiItemEntity {
		public static final int TYPE_OLD = 0;
		public static final int TYPE_NEW = 1;
		
		public String starttime;
		public String showtime;
		public String showtime2;
		public String zbtitle;
		public String zbid;
		public String sourceurl;
		public String createtime;
		public String zbimg;
		public String endtime;
		public String big_img; //版本2
		public int version; //0旧版  1新版
		
		@Override
		public int getItemType() {
			// Only version 0 maps to TYPE_OLD; any other value maps to TYPE_NEW, and getImageUrl
			// switches between zbimg and big_img in the same way.
			return version == 0 ? TYPE_OLD : TYPE_NEW;
		}
		
		public String getImageUrl() {
			return version == 0 ? zbimg : big_img;
		}
	}	
}
