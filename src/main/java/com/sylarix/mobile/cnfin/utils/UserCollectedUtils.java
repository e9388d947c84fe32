/*
 * Keeps two independent in-memory id lists, one for collected items and one for articles, each
 * with the same check, add and delete steps. Both start null and are created on the first add; the
 * setters adopt the caller's list object itself, so edits made here and by the caller hit the same
 * list. exitAccount empties the collected list through clearCollectIds.
 */
package com.sylarix.mobile.cnfin.utils;

import java.util.ArrayList;
import java.util.Iterator;

public class UserCollectedUtils {
    private static ArrayList<String> ids;
    private static ArrayList<String> articleIds;

    public static void clearCollectIds() {
        // Empties the list but keeps the same object, so a reference handed out by getCollectedIds
        // sees the empty state.
        if(ids!=null)
            ids.clear();
    }

    public static ArrayList<String> getCollectedIds() {
        return ids;
    }

    public static void setCollectedIds(ArrayList<String> CollectedIds) {
        ids = CollectedIds;
    }

    /**
     * Linear scan with equals; a null or empty list means nothing is collected.
     */
    public static boolean isCollected(String code) {
        if (ids == null || ids.isEmpty()) {
            return false;
        }
        for (String id : ids) {
            if (id.equals(code))
                return true;
        }
        return false;
    }
    public static void addCollectedId(String id) {
        if(ids==null) ids = new ArrayList<>();
        // The isCollected check keeps each id at most once.
        if (ids != null && !isCollected(id)) {
            ids.add(id);
        }
    }

    public static void delCollectedId(String id) {
        if(ids==null) return;
        // Removes the first matching id and returns at once, so the iterator is never advanced
        // after the list has changed.
        Iterator<String> iterator = ids.iterator();
        while (iterator.hasNext()) {
            String s = iterator.next();
            if (id.equals(s)) {
                ids.remove(s);
                return;
            }
        }
    }

    public static void clearArticleIds() {
        if(articleIds!=null)
            articleIds.clear();
    }

    public static void setArticleIds(ArrayList<String> CollectedIds) {
        articleIds = CollectedIds;
    }

    public static boolean isArticleId(String code) {
        if (articleIds == null || articleIds.isEmpty()) {
            return false;
        }
        for (String id : articleIds) {
            if (id.equals(code))
                return true;
        }
        return false;
    }
    public static void addArticleId(String id) {
        if(articleIds==null) articleIds = new ArrayList<>();
        if (articleIds != null && !isArticleId(id)) {
            articleIds.add(id);
        }
    }

    public static void delArticleId(String id) {
        if(articleIds==null) return;
        Iterator<String> iterator = articleIds.iterator();
        while (iterator.hasNext()) {
            String s = iterator.next();
            if (id.equals(s)) {
                articleIds.remove(s);
                return;
            }
        }
    }
}
