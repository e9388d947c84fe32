/*
 * An option row whose key and value are fixed at construction; only the selected flag can change,
 * through setSelected, so a list can move its selection from item to item.
 */
package com.sylarix.mobile.cnfin.model;

/**
 * 弹出选择列表的一项：显示文字 key、对应的取值 value 和是否选中。
 */
public class PopItem {
    private String key;
    private String value;
    private boolean selected;

    public PopItem(String key, String value, boolean selected) {
        this.key = key;
        this.value = value;
        this.selected = selected;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
