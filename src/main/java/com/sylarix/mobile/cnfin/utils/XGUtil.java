/*
 * Holds one shared in-memory list of message maps, created on first use, which callers fill,
 * prepend to, search and trim by each map's "kind" value; isRequestXGData is a separate flag the
 * class only stores.
 */
package com.sylarix.mobile.cnfin.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XGUtil {
    public static boolean isRequestXGData;//XG信鸽数据是否已请求过
    //信鸽 推送列表数据
    private static List<Map<String, String>> myXGList;

    /**
     * 信鸽推送列表，为空时先创建
     */
    public static List<Map<String, String>> getMyXGList() {
        // Returns the live list, not a copy, so the caller's changes show up in isExist and
        // delXGData.
        if (myXGList == null) myXGList = new ArrayList<>();
        return myXGList;
    }

    public static boolean isExist(String kind) {
        if (myXGList == null) return false;
        for (Map<String, String> map : myXGList) {
            // Every map must carry a "kind" entry here, since its value is dereferenced before
            // comparing.
            if (map.get("kind").equals(kind)) {
                return true;
            }
        }
        return false;
    }


    public static void addList(List<Map<String, String>> list, boolean isClean) {
        if (myXGList == null) myXGList = new ArrayList<>();
        if (list == null) return;
        // With isClean the new entries replace the old ones; a null list leaves the contents
        // untouched even when isClean is true.
        if (isClean) {
            myXGList.clear();
        }
        myXGList.addAll(list);
    }

    public static void addXGData(Map<String, String> msgMap, boolean toTop) {
        if (myXGList == null) myXGList = new ArrayList<>();
        if (msgMap == null) return;
        if (toTop) {
            myXGList.add(0, msgMap);
        } else {
            myXGList.add(msgMap);
        }

    }

    public static void delXGData(String kind) {
        if (myXGList == null) return;
        Iterator<Map<String, String>> iterator = myXGList.iterator();
        while (iterator.hasNext()) {
            Map<String, String> s = iterator.next();
            // Comparing from the argument side tolerates maps without "kind"; only the first match
            // is removed and the method returns at once, so the iterator is not used after the
            // change.
            if (kind.equals(s.get("kind"))) {
                myXGList.remove(s);
                return;
            }
        }
    }
}
