/*
 * Lists options, each made of an int id and a name. The result counts as successful only when
 * getErrno() equals the string "0", so a null errno counts as failure.
 */
package com.sylarix.mobile.cnfin.model;

import java.util.List;

public class TipOffOptionResult extends CommonResult {

	public List<OptionItem> result;

	@Override
	public boolean isSuccess() {
		return "0".equals(getErrno());
	}

	public static class OptionItem {
		public int id;
		public String name;
	}
}
