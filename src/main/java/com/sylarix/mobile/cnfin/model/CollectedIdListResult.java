/*
 * Wraps a bare list of id strings. getResult is null when the response has no result, so check it
 * before any membership test.
 */
package com.sylarix.mobile.cnfin.model;

import java.util.ArrayList;

/**
 * 用户收藏的全部文章 id（/collect/all），或关注的全部公众号 id（/gzh/all）。
 */
public class CollectedIdListResult extends CommonResult {
    private static final long serialVersionUID = 1L;

    private ArrayList<String> result;

    public ArrayList<String> getResult() {
        return result;
    }
}
