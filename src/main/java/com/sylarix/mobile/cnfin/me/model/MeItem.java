/*
 * Plain holder for one menu row: name and icon resource ids, an optional badge label, and a route
 * path.
 */
package com.sylarix.mobile.cnfin.me.model;

public class MeItem {
    public int nameRes;

    public int iconRes;

    public String label;

    public String path;

    public static MeItem create(int nameRes, int iconRes, String path) {
        MeItem item = new MeItem();
        item.nameRes = nameRes;
        item.iconRes = iconRes;
        item.path = path;
        return item;
    }
}
