/*
 * Models a special topic page: a header image and summary, then a list of sections, each with a
 * title and its SpecialNewsItem rows. SpecialNewsSection.isEmpty and SpecialNewsItem.hasImage are
 * null-safe checks, so callers can skip sections with no news and items with no picture. The
 * top-level image, summary and list have no such helper and may be null.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.List;

/**
 * 专题接口实体（/news/special 的 result）：头图、导语和若干分组，每组一个标题和一组新闻。
 */
public class SpecialNewsList implements Serializable {
    private static final long serialVersionUID = 1L;

    private String image;
    private String summary;
    /**
     * May be null; a non-null list can still hold sections whose own list is empty.
     */
    private List<SpecialNewsSection> list;

    public String getImage() {
        return image;
    }

    public String getSummary() {
        return summary;
    }

    public List<SpecialNewsSection> getList() {
        return list;
    }

    public static class SpecialNewsSection implements Serializable {
        private static final long serialVersionUID = 1L;

        private String title;
        private List<SpecialNewsItem> list;

        public String getTitle() {
            return title;
        }

        public List<SpecialNewsItem> getList() {
            return list;
        }

        /**
         * A section without news counts as empty.
         */
        public boolean isEmpty() {
            // Null and an empty list both count: for example, a section with a title but a null
            // list gives true.
            return list == null || list.isEmpty();
        }
    }

    public static class SpecialNewsItem implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String title;
        private String url;
        private String date;
        private String source;
        /**
         * "1" 表示新
         */
        private String tags;
        private String type;
        private String zbid;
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

        public String getSource() {
            return source;
        }

        public String getTags() {
            return tags;
        }

        public String getType() {
            return type;
        }

        public String getZbid() {
            return zbid;
        }

        public List<String> getImage() {
            return image;
        }

        public boolean hasImage() {
            // True only for a non-null, non-empty list; for example, an item whose image is []
            // gives false.
            return image != null && !image.isEmpty();
        }
    }
}
