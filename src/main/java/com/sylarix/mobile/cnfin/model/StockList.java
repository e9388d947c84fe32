/*
 * Holds a table as a header list and rows of strings, and turns it into Stock objects by pairing
 * each row's cells with the header names. getStocks builds a column map per row and reads named
 * columns from it with defaults, so the order of columns in the header does not matter.
 */
package com.sylarix.mobile.cnfin.model;

import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.cnfin.Stock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StockList {

	public StockList() {

	}

	private String timestamp;
	private List<String> thead;
	private List<List<String>> tbody;

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public List<String> getThead() {
		return thead;
	}

	public void setThead(List<String> thead) {
		this.thead = thead;
	}

	public List<List<String>> getTbody() {
		return tbody;
	}

	public void setTbody(List<List<String>> tbody) {
		this.tbody = tbody;
	}

	/**
	 * Checks only tbody; a table with rows but no header reads as non-empty here while getStocks
	 * still returns null.
	 */
	public boolean isEmpty() {
		return tbody == null || tbody.isEmpty();
	}

	public List<Stock> getStocks(){
		// Returns null, not an empty list, when either the header or the body is missing or empty,
		// so callers must null-check the result.
		if (thead == null || thead.isEmpty() || tbody == null || tbody .isEmpty()) {
			return null;
		}

		int headSize = thead.size();

		List<Stock> stocks = new ArrayList<Stock>(tbody.size());

		HashMap<String, String> map;
		Stock stock;
		for (List<String> item : tbody) {
			// Rows whose cell count differs from the header are skipped silently. For example,
			// with a 3-column header a 2-cell row adds no Stock, so the result can be shorter than
			// tbody.
			if (item.size() != headSize) {
				continue;
			}

			// If the header repeats a name, the later cell wins, because put overwrites the
			// earlier value.
			map = new HashMap<String, String>(headSize);
			for (int i = 0; i < headSize; i++) {
				map.put(thead.get(i), item.get(i));
			}

			// Missing columns fall back to defaults: flag becomes "0", xxzsssl becomes 0, and
			// every other column an empty string. The first constructor argument is always null.
			stock = new Stock(null,
					MapUtils.getString(map, "flag", "0"),
					MapUtils.getString(map, "marketcode", ""),
					MapUtils.getString(map, "stockcode", ""),
					MapUtils.getString(map, "stockname", ""),
					MapUtils.getString(map, "spell", ""),
					MapUtils.getString(map, "hangye", ""),//(行业)
					MapUtils.getString(map, "xxzrlx", ""),
					MapUtils.getString(map, "xxzrzt", ""),
					MapUtils.getString(map, "xxtpbz", ""),
					MapUtils.getString(map, "zgb", ""),
					MapUtils.getString(map, "ltgb", ""),
					MapUtils.getString(map, "jbmgsy", ""),
					MapUtils.getString(map, "mgjzc", ""),
					Integer.valueOf(MapUtils.getInt(map, "xxzsssl", 0)),
					MapUtils.getString(map, "xsbfc", ""),
					MapUtils.getString(map, "yqjlr", ""));

			stocks.add(stock);
			map.clear();
			map = null;
		}

		return stocks;
	}

}
