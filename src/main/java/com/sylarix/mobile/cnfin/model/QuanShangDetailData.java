/*
 * Empty Serializable class with no fields or methods, so an instance carries no data.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;

public class QuanShangDetailData implements Serializable {

	private static final long serialVersionUID = 1L;

}
