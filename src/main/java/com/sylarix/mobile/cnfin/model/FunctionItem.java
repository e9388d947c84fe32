/*
 * Icon plus a label that is given either as text or as a string resource id.
 */
package com.sylarix.mobile.cnfin.model;

public class FunctionItem {

    private int mIconRes;
    private String mLabelString;
    private int mLabelRes;

    /**
     * Leaves mLabelRes at 0.
     */
    public FunctionItem(int iconRes, String labelString) {
        mIconRes = iconRes;
        mLabelString = labelString;
    }

    /**
     * Leaves mLabelString null, so callers can tell which form of label was set.
     */
    public FunctionItem(int iconRes, int labelRes) {
        mIconRes = iconRes;
        mLabelRes = labelRes;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public int getLabelRes() {
        return mLabelRes;
    }

    public String getmLabelString() {
        return mLabelString;
    }
}
