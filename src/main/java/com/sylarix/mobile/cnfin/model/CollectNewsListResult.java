package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表（collect/indexnew 的 result）：{page, pageCount, data:[{article_id, article_title, article_time, type}]}。
 * 每条收藏是收藏时提交的文章 id、标题、时间和类型。
 */
public class CollectNewsListResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 当前页数
     */
    public int page;
    /**
     * 一共多少页
     */
    public int pageCount;

    public List<CollectItem> data;

    /**
     * 数据转换为新闻列表
     */
    public static NewsList convert(CollectNewsListResult data) {
        // Returns null for null input. Otherwise page and pageCount are always copied.
        NewsList list = null;
        if (data != null) {
            list = new NewsList();
            list.setPage(data.page);
            list.setPageCount(data.pageCount);
            // The article id becomes the news id, so opening and deleting work on the article.
            if (data.data != null && data.data.size() > 0) {
                List<NewsList.NewsItem> newsList = new ArrayList<>();
                for (CollectItem item : data.data) {
                    NewsList.NewsItem newsItem = new NewsList.NewsItem();
                    newsItem.setId(item.article_id);
                    newsItem.setTitle(item.article_title);
                    newsItem.setDate(item.article_time);
                    newsItem.setType(item.type);
                    // A collect entry has no source; the list rows print the source line.
                    newsItem.setSource("");
                    newsList.add(newsItem);
                }

                list.setData(newsList);
            }
        }

        return list;
    }

    public static class CollectItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public String article_id;
        public String article_title;
        public String article_time;
        /**
         * 文章类型，或公众号文章 gzh_article
         */
        public String type;

        public String getArticle_title() {
            return article_title;
        }

        public String getArticle_time() {
            return article_time;
        }
    }
}
