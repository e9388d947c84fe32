/*
 * Holds one page of public-account articles: page and pageCount, the article rows, and any search
 * keywords. Each ArticleItem has an id, a title, the account name, a display time and images. The
 * class has no setters and no helper checks, so callers must test data and keywords for null
 * themselves.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 公众号文章列表（/news/gzh-list、/gzh-search/search 的 result）
 */
public class PublicNumArticlesResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private int page;
    private int pageCount;
    private List<ArticleItem> data;
    /**
     * 搜索关键字，用于高亮
     */
    private ArrayList<String> keywords;

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<ArticleItem> getData() {
        return data;
    }

    public ArrayList<String> getKeywords() {
        return keywords;
    }

    public static class ArticleItem implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String title;
        private String gzh_name;
        private String showDatetime;
        /**
         * May be null or empty; check before reading an entry.
         */
        private List<String> image;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getGzh_name() {
            return gzh_name;
        }

        public String getShowDatetime() {
            return showDatetime;
        }

        public List<String> getImage() {
            return image;
        }
    }
}
