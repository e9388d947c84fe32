/*
 * Page of push-history entries with paging numbers; convert turns it into a NewsList with the same
 * page and page count and one news item per entry.
 */
package com.sylarix.mobile.cnfin.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史推送
 */
public class HistoryPushData  implements Serializable {

    /**
     * 当前页数
     */
    public int page;
    /**
     * 一共多少页
     */
    public int pageCount;

    public List<Item> data;


    /**
     * 数据转换为新闻列表
     */
    public static NewsList convert(HistoryPushData data){
      // A null input gives a null result, not an empty list.
      NewsList list = null;
      if (data != null){
          list = new NewsList();
          list.setPage(data.page);
          list.setPageCount(data.pageCount);
          // When the entries are null or empty, the NewsList keeps its page numbers but its data
          // is never set.
          if (data.data != null && data.data.size() > 0){
              List<NewsList.NewsItem> newsList = new ArrayList<>();
              // Output keeps the input order, one NewsItem per entry.
              for (HistoryPushData.Item item : data.data){
                  NewsList.NewsItem newsItem = new NewsList.NewsItem();
                  newsItem.setId(item.id);
                  newsItem.setType(item.type);
                  // notify becomes the news title and delivery_at the date; the other fields copy
                  // across under matching names.
                  newsItem.setTitle(item.notify);
                  newsItem.setUrl(item.url);
                  newsItem.setDate(item.delivery_at);
                  newsItem.setSource(item.source);
                  newsItem.setIsDujia(item.isDujia);
                  newsItem.setTags(item.tags);
                  newsItem.setImage(item.image);
                  newsList.add(newsItem);
              }

              list.setData(newsList);
          }

      }

      return list;
    }


    public static class Item {

        public String notify;
        public String delivery_at;
        public String id;
        public String type;
        public String url;
        public String source;
        public String isDujia;
        public String tags;
        public List<String> image;

    }
}
