/*
 * Keeps one process-wide, in-memory list of IDs that every caller shares. The list is created
 * lazily, addPublicNumdId skips duplicates, and nothing here persists the list.
 */
package com.sylarix.mobile.cnfin.utils;

import java.util.ArrayList;
import java.util.Iterator;

public class PublicNumIdsUtil {

    private static ArrayList<String> ids;

    public static void clearPublicNumIds() {
        if (ids != null) {
            ids.clear();
        }
    }

    public static ArrayList<String> getPublicNumIds() {
        if (ids == null) {
            ids = new ArrayList<String>();
        }
        return ids;
    }

    /**
     * Stores the caller's list reference itself, so later adds and deletes through this class
     * change that same list object.
     */
    public static void setPublicNumIds(ArrayList<String> CollectedIds) {
        ids = CollectedIds;
    }

    public static boolean isPublicNumId(String id) {
        if (ids != null && !ids.isEmpty()) {
            for (String _id : ids) {
                if (_id.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void addPublicNumdId(String id) {
        if (ids == null) {
            ids = new ArrayList<String>();
        }
        if (ids != null) {
            if (!PublicNumIdsUtil.isPublicNumId(id)) {
                ids.add(id);
            }
        }
    }

    /**
     * id must be non-null because id.equals is called on it. Only the first match is removed, and
     * returning right after the removal keeps the iterator from advancing over a list that has
     * just changed.
     */
    public static void delPublicNumId(String id) {
        if (ids != null) {
            Iterator<String> iterator = ids.iterator();
            while (iterator.hasNext()) {
                String _id = iterator.next();
                if (id.equals(_id)) {
                    ids.remove(_id);
                    return;
                }
            }
        }
    }
}
