/*
 * Models one page of a news list reply and the items it holds. NewsList keeps the paging state
 * (page, pageCount) that isFirstPage and hasMorePage read. It keeps the page's rows in data, which
 * starts as an empty list. A NewsItem is either a server row or a header row built by NewsUtils: a
 * focus item holds its carousel in focus, and a column item holds childColums. Column groups a
 * recommended column's info with its news.
 */
package com.sylarix.mobile.cnfin.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sylarix.mobile.cnfin.news.NewsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表接口实体：{page, pageCount, data:[NewsItem], focus:[NewsItem], columns:[Column], keywords:[]}。
 * focus 和 columns 只在第一页返回；keywords 是搜索结果中需要高亮的关键字。
 */
public class NewsList implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 当前页数，从 1 开始
     */
    private int page;
    /**
     * 一共多少页
     */
    private int pageCount;
    /**
     * Never null unless set so: a reply without data keeps this empty list, so callers can add
     * header items to it.
     */
    private List<NewsItem> data = new ArrayList<>();
    /**
     * 焦点图（轮播）
     */
    private List<NewsItem> focus;
    /**
     * 推荐栏目
     */
    private List<Column> columns;
    /**
     * 搜索关键字
     */
    private ArrayList<String> keywords;

    public int getPage() {
        return page;
    }

    /**
     * Also drives isFirstPage and hasMorePage, so setting it changes both answers; setPageCount
     * below affects hasMorePage the same way.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Returns the held list itself, so header items added through it go straight into this page.
     */
    public List<NewsItem> getData() {
        return data;
    }

    /**
     * Replaces the list outright, so passing null gives up the empty-list default that callers
     * rely on.
     */
    public void setData(List<NewsItem> data) {
        this.data = data;
    }

    /**
     * May be null; hasFocus checks for both null and empty.
     */
    public List<NewsItem> getFocus() {
        return focus;
    }

    public List<Column> getColumns() {
        return columns;
    }

    /**
     * Returned as is and may be null when no keywords came back.
     */
    public ArrayList<String> getKeywords() {
        return keywords;
    }

    /**
     * Page 1, or no page at all, is the first page.
     */
    public boolean isFirstPage() {
        // page is 0 when never set, since an int field defaults to zero, so page 0 gives true;
        // negatives also give true.
        return page <= 1;
    }

    /**
     * For example, page 3 of 3 gives false.
     */
    public boolean hasMorePage() {
        // Compares the two ints directly: page 3 of 5 gives true, and with both left at 0 it gives
        // false.
        return page < pageCount;
    }

    /**
     * True only for a non-null, non-empty list, so an empty focus array counts as no carousel.
     */
    public boolean hasFocus() {
        return focus != null && !focus.isEmpty();
    }

    /**
     * Same null-and-empty rule, applied to recommended columns.
     */
    public boolean hasColumns() {
        return columns != null && !columns.isEmpty();
    }

    /**
     * 一条新闻。除服务器字段外，列表头部的焦点图和推荐栏目也各用一个 NewsItem 承载（见 NewsUtils.convert）：
     * 焦点图项只有 focus，栏目项只有 childColums。
     */
    public static class NewsItem implements MultiItemEntity, Serializable {
        private static final long serialVersionUID = 1L;

        //广告
        public static final String TYPE_ADMOB = "admob";
        //视频
        public static final String TYPE_VIDEO = "video";
        //专辑（图集）
        public static final String TYPE_SLIDE = "slide";

        private String id;
        private String title;
        private String url;
        /**
         * yyyy-MM-dd HH:mm:ss
         */
        private String date;
        private String source;
        /**
         * article, video, special, h5, file, zhibo/live, gonggao, admob, slide
         */
        private String type;
        /**
         * "1" 表示新
         */
        private String tags;
        /**
         * 直播 id
         */
        private String zbid;
        /**
         * "true"/"false"
         */
        private String isDujia;
        /**
         * "true"/"false"
         */
        private String isNew;
        /**
         * 广告版式："3" 大图，"4" 左图，"5" 三图
         */
        private String column;
        /**
         * 公告的股票代码
         */
        private String symbol;
        /**
         * 广告是否可点击，"1" 可点击
         */
        private String isClick;
        /**
         * 广告是否显示"广告"标签，"1" 显示
         */
        private String tag;
        /**
         * Ordered image strings; getImageAt and hasImage read them without throwing on null.
         */
        private List<String> image;
        /**
         * 1 表示栏目组（搜索结果），不是单条新闻
         */
        private int newsType;
        /**
         * Non-null only on column rows; isChildColumn tests presence, not size, so an empty list
         * still marks a column row.
         */
        private List<Column> childColums;

        /**
         * 焦点图列表，只有列表头部的焦点图项才有
         */
        public List<NewsItem> focus;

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

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getZbid() {
            return zbid;
        }

        public void setZbid(String zbid) {
            this.zbid = zbid;
        }

        public String getIsDujia() {
            return isDujia;
        }

        public void setIsDujia(String isDujia) {
            this.isDujia = isDujia;
        }

        public String getIsNew() {
            return isNew;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }

        public String getColumn() {
            return column;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getIsClick() {
            return isClick;
        }

        public String getTag() {
            return tag;
        }

        public List<String> getImage() {
            return image;
        }

        public void setImage(List<String> image) {
            this.image = image;
        }

        /**
         * Returns null when there is no image at that index.
         */
        public String getImageAt(int index) {
            // Guards against a null list and both ends of the range: with three images, index 3 or
            // -1 returns null and index 2 returns the third.
            if (image == null || index < 0 || index >= image.size()) {
                return null;
            }
            return image.get(index);
        }

        /**
         * Only a null or empty list gives false; a list holding only null entries still gives
         * true.
         */
        public boolean hasImage() {
            return image != null && !image.isEmpty();
        }

        public int getNewsType() {
            return newsType;
        }

        /**
         * Returns the held list itself, so changes made through it alter this item.
         */
        public List<Column> getChildColums() {
            return childColums;
        }

        public void setChildColums(List<Column> childColums) {
            this.childColums = childColums;
        }

        public boolean isADItem() {
            // Case-insensitive, so "AdMob" or "ADMOB" also count as ads; a null type gives false.
            return TYPE_ADMOB.equalsIgnoreCase(type);
        }

        /**
         * The "广告" label shows only on ads whose tag is "1".
         */
        public boolean isShowAdTag() {
            return isADItem() && "1".equals(tag);
        }

        public boolean isFocusItem() {
            // Tests presence only: a focus item with an empty carousel list still counts as a
            // focus item.
            return focus != null;
        }

        public boolean isChildColumn() {
            return childColums != null;
        }

        /**
         * The adapter's item type (NewsListAdapter.ItemType) comes from NewsUtils.getNewsItemType.
         */
        @Override
        public int getItemType() {
            return NewsUtils.getNewsItemType(this);
        }
    }

    /**
     * 推荐栏目：栏目信息和栏目下的新闻（取第一条显示）
     */
    public static class Column implements Serializable {
        private static final long serialVersionUID = 1L;

        private String colid;
        private String title;
        private String icon;
        private String icon_gt_200;
        /**
         * News under the column; this list may be null or empty, so check before taking the first
         * entry.
         */
        private List<NewsItem> list;

        public String getColid() {
            return colid;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getIcon_gt_200() {
            return icon_gt_200;
        }

        public List<NewsItem> getList() {
            return list;
        }
    }
}
