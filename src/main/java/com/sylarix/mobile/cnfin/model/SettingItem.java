/*
 * Row model holding three int ids. The icon and label ids are fixed at construction, while the
 * arrow id can be replaced later through its setter.
 */
package com.sylarix.mobile.cnfin.model;

public class SettingItem {

	private int mIconRes;
	private int mLabelRes;
	private int mArrowRes;

	public SettingItem(int iconRes, int labelRes, int arrowRes) {

		mIconRes = iconRes;
		mLabelRes = labelRes;
		mArrowRes = arrowRes;
	}

	public int getIconRes() {
		return mIconRes;
	}

	public int getLabelRes() {
		return mLabelRes;
	}

	public int getmArrowRes() {
		return mArrowRes;
	}

	public void setmArrowRes(int mArrowRes) {
		this.mArrowRes = mArrowRes;
	}
}
