/*
 * Carries one news article's detail: text fields such as title, HTML content and dates, plus an
 * optional related-news group, a related-live group and a bottom advert. Only id, title and url
 * have setters; the other fields have only getters here. hasOthernews and hasZhibo combine a null
 * check with RelatedNews.isEmpty, so a group counts as present only when its list has items.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻详情接口实体（/news/content 的 result）。content 为 HTML，插入 DetailHtml.html 模板显示。
 */
public class NewsDetailResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String url;
    private String content;
    private String date;
    private String showDatetime;
    private String source;
    private String summary;
    private String tags;
    private String type;
    private String isNew;
    /**
     * Unlike NewsList.NewsItem, where isDujia is a "true"/"false" string, this flag is a primitive
     * boolean and defaults to false.
     */
    private boolean isDujia;
    /**
     * May be null; unlike NewsItem, this class has no hasImage helper, so check before indexing.
     */
    private List<String> image;
    /**
     * 所属专题
     */
    private String specialTitle;
    private String specialUrl;
    /**
     * 相关新闻
     */
    private RelatedNews othernews;
    /**
     * 相关直播
     */
    private RelatedNews zhibo;
    /**
     * 文章底部广告
     */
    private NewsAdvert advert;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getShowDatetime() {
        return showDatetime;
    }

    public String getSource() {
        return source;
    }

    public String getSummary() {
        return summary;
    }

    public String getTags() {
        return tags;
    }

    public String getType() {
        return type;
    }

    public String getIsNew() {
        return isNew;
    }

    public boolean isDujia() {
        return isDujia;
    }

    public List<String> getImage() {
        return image;
    }

    public String getSpecialTitle() {
        return specialTitle;
    }

    public String getSpecialUrl() {
        return specialUrl;
    }

    public RelatedNews getOthernews() {
        return othernews;
    }

    public RelatedNews getZhibo() {
        return zhibo;
    }

    public NewsAdvert getAdvert() {
        return advert;
    }

    /**
     * True only when othernews is non-null and its list has at least one item; for example, a
     * group with a title but a null list gives false.
     */
    public boolean hasOthernews() {
        return othernews != null && !othernews.isEmpty();
    }

    /**
     * Same rule as hasOthernews, applied to the related live group.
     */
    public boolean hasZhibo() {
        return zhibo != null && !zhibo.isEmpty();
    }

    /**
     * 一组相关内容：标题和新闻列表
     */
    public static class RelatedNews implements Serializable {
        private static final long serialVersionUID = 1L;

        private String title;
        /**
         * Holds NewsList.NewsItem entries, so related items use the same model as list rows.
         */
        private ArrayList<NewsList.NewsItem> list;

        public String getTitle() {
            return title;
        }

        public ArrayList<NewsList.NewsItem> getList() {
            return list;
        }

        /**
         * Package-private, so only classes in this package can call it; both a null list and an
         * empty list give true.
         */
        boolean isEmpty() {
            return list == null || list.isEmpty();
        }
    }

    /**
     * 文章内广告
     */
    public static class NewsAdvert implements Serializable {
        private static final long serialVersionUID = 1L;

        private String advertId;
        private String title;
        private String webUrl;
        /**
         * "1" 可点击
         */
        private String isClick;
        /**
         * "0" 不显示"广告"标签
         */
        private String isShowLogo;
        /**
         * May be null; callers check it before reading an entry.
         */
        private List<String> sourceUrl;

        public String getAdvertId() {
            return advertId;
        }

        public String getTitle() {
            return title;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public String getIsClick() {
            return isClick;
        }

        public String getIsShowLogo() {
            return isShowLogo;
        }

        public List<String> getSourceUrl() {
            return sourceUrl;
        }
    }
}
