/*
 * Wraps one window of LiveMsg results. point, limit and total are strings, parsed on demand to
 * tell whether the window touches the top or the bottom of the full list.
 */
package com.sylarix.mobile.cnfin.model;

import java.util.List;

public class LiveMsgListResult {
	private String					total;
	private String					point;
	private String					limit;
	private String					pgupdn;
	
	private List<LiveMsg>			data;
	
	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getPgupdn() {
		return pgupdn;
	}

	public void setPgupdn(String pgupdn) {
		this.pgupdn = pgupdn;
	}

	public List<LiveMsg> getData() {
		return data;
	}

	public void setData(List<LiveMsg> data) {
		this.data = data;
	}
	
	public boolean isEmpty() {
		return data == null || data.isEmpty();
	}
	
	public boolean isTop() {
		try {
			// The window is at the top when point minus limit is below 1: point 20 with limit 20
			// gives 0, so true. Any null or non-numeric value makes parseInt throw, and the catch
			// returns false.
			return (Integer.parseInt(point) - Integer.parseInt(limit)) < 1; 
		} catch (Exception ignore) {}
		return false;
	}
	
	public boolean isBottom() {
		try {
			// Example: point 40, limit 20, total 60 gives 60 >= 60, so the window is at the
			// bottom.
			return (Integer.parseInt(point) + Integer.parseInt(limit)) >= Integer.parseInt(total); 
		} catch (Exception ignore) {}
		return false;
	}
}
