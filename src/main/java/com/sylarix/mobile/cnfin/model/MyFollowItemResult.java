/*
 * Followed-account list. Each Item carries the account's id, name, avatar and description, its
 * latest article title and time, and an unread count.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我关注的公众号列表（/gzh/list），每项带最新一篇文章和未读数。
 */
public class MyFollowItemResult extends CommonResult {
    private static final long serialVersionUID = 1L;

    /**
     * Null when the response has no result.
     */
    private List<Item> result;

    public List<Item> getResult() {
        return result;
    }

    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Kept as a string, like the ids that CollectedIdListResult holds for /gzh/all.
         */
        private String gzh_id;
        private String name;
        private String avatar_img;
        /**
         * 公众号简介
         */
        private String detail;
        /**
         * 最新文章标题
         */
        private String title;
        private String showDatetime;
        /**
         * 未读文章数
         */
        private int unread;

        public String getGzh_id() {
            return gzh_id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar_img() {
            return avatar_img;
        }

        public String getDetail() {
            return detail;
        }

        public String getTitle() {
            return title;
        }

        public String getShowDatetime() {
            return showDatetime;
        }

        /**
         * An int, so the count is 0 when the JSON omits it.
         */
        public int getUnread() {
            return unread;
        }

        /**
         * This is the only setter, so unread is the one field a caller can change after parsing.
         * The other fields keep the values from the response.
         */
        public void setUnread(int unread) {
            this.unread = unread;
        }
    }
}
