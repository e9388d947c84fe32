/*
 * Wraps one public-account article's detail in a nested Result reached through getResult. Result
 * holds the article fields, the HTML content, the account's id, name and avatar, an offline flag
 * and images. Nothing here checks offline or nulls, so callers must do that before showing the
 * content.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.List;

/**
 * 公众号文章详情（/news/gzh-content）。content 为 HTML，插入 GzhDetailHtml.html 模板显示。
 */
public class PublicNumDetailResult extends CommonResult {
    private static final long serialVersionUID = 1L;

    /**
     * May be null, since nothing here sets or defaults it; check before reading the article.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String title;
        private String url;
        private String date;
        private String content;
        private String gzh_id;
        private String gzh_name;
        private String avatar_img;
        /**
         * "0" 未下线，可以展示
         */
        private String offline;
        /**
         * May be null; no hasImage helper is offered here, unlike NewsList.NewsItem.
         */
        private List<String> image;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getDate() {
            return date;
        }

        public String getContent() {
            return content;
        }

        public String getGzh_id() {
            return gzh_id;
        }

        public String getGzh_name() {
            return gzh_name;
        }

        public String getAvatar_img() {
            return avatar_img;
        }

        /**
         * A string flag, so compare it with "0" using equals rather than parsing it as a number.
         */
        public String getOffline() {
            return offline;
        }

        public List<String> getImage() {
            return image;
        }
    }
}
