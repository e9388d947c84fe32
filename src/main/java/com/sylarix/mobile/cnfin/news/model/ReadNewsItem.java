/*
 * Persists a news item the user has already read through LitePal and turns a stored row back into
 * a NewsList.NewsItem for display. nid is the unique key, so saving the same article again updates
 * its row instead of adding a second one.
 */
package com.sylarix.mobile.cnfin.news.model;

import com.sylarix.mobile.cnfin.model.NewsList;

import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/***
 * 已读新闻
 */
public class ReadNewsItem extends LitePalSupport {

    /**
     * Unique column; saveOrUpdate matches on it so repeated reads map to one row.
     */
    @Column(unique = true)
    public String nid;

    public String type;
    public String title;
    public String source;
    public String date;
    public String url;
    public String isDujia;
    public String isNew;
    public List<String> image;
    public String tags;

    /**
     * Ignores any conditions passed in and always matches on nid.
     */
    @Override
    public boolean saveOrUpdate(String... conditions) {
        return super.saveOrUpdate("nid=?", nid);
    }

    /**
     * Copies each stored field onto a new NewsItem; nid becomes the item's id.
     */
    public static NewsList.NewsItem convert(ReadNewsItem src) {
        NewsList.NewsItem item = new NewsList.NewsItem();
        item.setId(src.nid);
        item.setType(src.type);
        item.setTitle(src.title);
        item.setSource(src.source);
        item.setDate(src.date);
        item.setImage(src.image);
        item.setUrl(src.url);
        item.setTags(src.tags);
        item.setIsDujia(src.isDujia);
        item.setIsNew(src.isNew);
        return item;
    }

    /**
     * Returns LitePal's own row id, not the article id held in nid.
     */
    public long getId() {
        return getBaseObjId();
    }
}
