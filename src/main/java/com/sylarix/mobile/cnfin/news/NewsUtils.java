/*
 * Static helpers behind the news list screens. convert reshapes a first page by inserting a focus
 * pseudo-item and a columns pseudo-item into its data list. getNewsItemType then maps each item to
 * an int view type: 0 focus, 1 column, 2 plain text, 3 image, 4 three or more images, 6 slide, 7
 * video, 8 to 10 ads. onItemClick routes a tap by that type, and NEWS_FILTER uses the same article
 * type set to build the list handed to the detail screen. The rest styles text (source tags,
 * keyword highlight, read-state title color) and stores read records through
 * ReadNewsItem.saveOrUpdate.
 */
package com.sylarix.mobile.cnfin.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.CollectionUtils;
import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.SubNewsListActiivty;
import com.sylarix.mobile.cnfin.model.NewsDetailResult;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.news.adapter.NewsListAdapter;
import com.sylarix.mobile.cnfin.news.model.AlbumDetail;
import com.sylarix.mobile.cnfin.news.model.ReadNewsItem;
import com.sylarix.mobile.cnfin.utils.NewsUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsUtils {
    /**
     * Keeps exactly the types that onItemClick treats as articles (2, 3, 4, 5, 7). Focus, column,
     * slide and ad entries therefore never appear in the list passed on for reading.
     */
    static final CollectionUtils.Predicate<NewsList.NewsItem> NEWS_FILTER = new CollectionUtils.Predicate<NewsList.NewsItem>() {
        @Override
        public boolean evaluate(NewsList.NewsItem newsItem) {
            int newsItemType = NewsUtils.getNewsItemType(newsItem);
            //仅将图文、纯文本和视频加入阅读进度条
            return 2 == newsItemType ||
                    3 == newsItemType ||
                    4 == newsItemType ||
                    5 == newsItemType ||
                    7 == newsItemType;
        }
    };

    /**
     * Mutates and returns the same instance. Null or non-first pages pass through untouched, so
     * the pseudo-items are only ever added once, at the top of page one.
     */
    public static NewsList convert(NewsList info) {
        if (null == info || !info.isFirstPage())
            return info;

        //将header和slides合并到items
        if (info.hasFocus()) {
            // An empty item whose focus field is set is what getNewsItemType later reports as type
            // 0.
            NewsList.NewsItem focus = new NewsList.NewsItem();
            focus.focus = info.getFocus();

            // Inserting at 0 shifts every original entry one place to the right, which is why the
            // column index below depends on hasFocus.
            info.getData().add(0, focus);
        }

        if (info.hasColumns()) {
            NewsList.NewsItem column = new NewsList.NewsItem();
            column.setChildColums(info.getColumns());

            //有focus时插入索引为3，否则插入索引为2
            int index = info.hasFocus() ? 3: 2;
            // Either way the column lands after two original entries: with focus the list is
            // focus, a, b, then the column; without focus it is a, b, then the column. List.add
            // throws IndexOutOfBoundsException if the list holds fewer entries than the index.
            info.getData().add(index, column);
        }

        return info;
    }

    public static int getTitleColor(Context context, NewsList.NewsItem item) {
        // The read flag is looked up per item id each call, so a title switches to the read color
        // once its id is recorded.
        boolean isRead = NewsUtil.isRead(context, item.getId());
        if (isRead) {
            return ContextCompat.getColor(context, R.color.read_title_color);
        } else {
            return ContextCompat.getColor(context,R.color.main_title_color);
        }
    }

    /**
     * Branch order decides ties: focus and column checks win over the type string, and the type
     * string wins over images. An item of none of those kinds stays 2. Type strings match
     * case-insensitively.
     */
    public static int getNewsItemType(NewsList.NewsItem item) {
        int type = 2;

        if (item.isFocusItem()) {
            type = 0;
        } else if (item.isChildColumn()) {
            type = 1;
        } else if (NewsList.NewsItem.TYPE_ADMOB.equalsIgnoreCase(item.getType())){
            //ad
            String aColumn = item.getColumn();
            // Ad columns map as "3" to 8 and "5" to 10. "4", any other value and null all map to
            // 9.
            if ("3".equals(aColumn)) {
                type = 8;
            } else if ("4".equals(aColumn)) {
                type = 9;
            } else if ("5".equals(aColumn)) {
                type = 10;
            } else {
                type = 9;
            }
        } else if (NewsList.NewsItem.TYPE_VIDEO.equalsIgnoreCase(item.getType())) {
            //video
            type = 7;
        } else if (NewsList.NewsItem.TYPE_SLIDE.equalsIgnoreCase(item.getType())) {
            //slide
            type = 6;
        } else if (item.hasImage()) {
            //News
            type = 3;
            // One or two images give 3, and three or more give 4.
            if (item.getImage().size() >= 3) {
                type = 4;
            }
        }

        return type;
    }

    /**
     * Scans from the end so the most recent ad wins. For example, ads at positions 1 and 4 give
     * the id at 4. A null list, an empty list or one with no ad gives "".
     */
    public static String getLastAdId(List<NewsList.NewsItem> data) {
        if (null != data && !data.isEmpty()) {
            for (int i = data.size() - 1; i >= 0; i--) {
                if (data.get(i).isADItem()) {
                    return data.get(i).getId();
                }
            }
        }

        return "";
    }

    /**
     * Produces text like "新 独家 source", with each tag followed by a space. parseBoolean is false
     * for null or anything but "true" (case-insensitive), so a missing flag just omits its tag.
     */
    public static CharSequence getSourceWithTags(NewsList.NewsItem item) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int length = 0;

        //新新闻标签
        if (Boolean.parseBoolean(item.getIsNew())) {
            ssb.append("新");
            ssb.append(" ");
            ssb.setSpan(new ForegroundColorSpan(0xFFCD3030), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Offsets the exclusive tag past the new tag and its space. With both flags set, red
            // covers 0..1 and 2..4; with only the exclusive flag it covers 0..2.
            length = 2;
        }

        if (Boolean.parseBoolean(item.getIsDujia())) {
            ssb.append("独家");
            ssb.append(" ");
            ssb.setSpan(new ForegroundColorSpan(0xFFCD3030), length, length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //来源
        ssb.append(item.getSource());

        return ssb;
    }

    public static String getFriendlyTimeSpanByNow(String datetime) {
        return NewsUtil.getNewsDuration(datetime);
    }

    public static String getNewsFontSizeName(Context context) {
        int fontSize = NewsUtil.getNewsFontSize(context);

        String fontSizeName = "小";
        // Setting 1 maps to standard, 2 to large and 3 to extra large. Any other stored value,
        // including 0, keeps the small label.
        switch (fontSize) {
            case 1:
                fontSizeName = "标准";
                break;
            case 2:
                fontSizeName = "大";
                break;
            case 3:
                fontSizeName = "超大";
                break;
        }

        return fontSizeName;
    }

    /**
     * Returns true only when the tap opened an article or album. Ads still navigate but return
     * false, and a null item returns false. The context must be a GXBaseActivity for article and
     * ad taps, or the cast throws ClassCastException.
     */
    public static boolean onItemClick(Context context, NewsListAdapter adapter, int posion) {
        NewsList.NewsItem newsItem = adapter.getItem(posion);
        if (null == newsItem)
            return false;

        switch (getNewsItemType(newsItem)) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:

                // The adapter's items are filtered through NEWS_FILTER so the detail screen
                // receives only readable articles alongside the tapped one.
                NewsUtil.MoveToTargetNewsActivity(newsItem, (GXBaseActivity) context, (List) CollectionUtils.select(adapter.getData(), NEWS_FILTER));
                return true;
            case 6://专辑

                ARouter.getInstance().build("/news/album").withString("id", newsItem.getId()).navigation();
                return true;
            case 8:
            case 9:
            case 10:
                //点击广告
                NewsUtil.MoveToTargetNewsActivity(newsItem, (GXBaseActivity) context, null);
                return false;
            default:
                return false;
        }
    }

    /**
     * Opens the item directly with no sibling list, the same way ad taps are handled.
     */
    public static void onItemClick(Context context, NewsList.NewsItem newsItem) {
        NewsUtil.MoveToTargetNewsActivity(newsItem, (GXBaseActivity) context, null);
    }

    /**
     * A null column or an empty column id is a silent no-op. Otherwise the sub-list screen
     * receives the id as "newsTag" and the title as "title".
     */
    public static void onChannelClick(Context context, NewsList.Column column) {
        if (column == null) {
            return;
        } else if (TextUtils.isEmpty(column.getColid())) {
            return;
        }

        Intent intent = new Intent(context, SubNewsListActiivty.class);
        intent.putExtra("newsTag", column.getColid());
        intent.putExtra("title", column.getTitle());
        context.startActivity(intent);
    }

    /**
     * Copies detail fields into a ReadNewsItem and saves it with saveOrUpdate, then logs the
     * elapsed milliseconds and the boolean result. Any exception is printed and swallowed, so
     * callers never learn of a failed save. isDujia is stored as "true" or "false" text converted
     * from the boolean.
     */
    public static void saveReadList(NewsDetailResult newsDetailResult) {
        if (newsDetailResult == null || TextUtils.isEmpty(newsDetailResult.getId())) {
            return;
        }
        try {
            long startTime = System.currentTimeMillis();
            ReadNewsItem item = new ReadNewsItem();

            item.nid = newsDetailResult.getId();
            item.type = newsDetailResult.getType();
            item.title = newsDetailResult.getTitle();
            item.source = newsDetailResult.getSource();
            item.date = newsDetailResult.getDate();
            item.image = newsDetailResult.getImage();
            item.url = newsDetailResult.getUrl();
            item.tags = newsDetailResult.getTags();
            item.isDujia = String.valueOf(newsDetailResult.isDujia());
            item.isNew = newsDetailResult.getIsNew();
            boolean result = item.saveOrUpdate();
            long endTime = System.currentTimeMillis();
            L.d("数据库","耗时:"+(endTime-startTime)+"毫秒，结果"+result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the detail overload, but the album's isDujia string is copied as is, without
     * conversion.
     */
    public static void saveReadList(AlbumDetail albumDetail) {
        if(albumDetail == null || TextUtils.isEmpty(albumDetail.id)) {
            return;
        }
        try {
            long startTime = System.currentTimeMillis();
            ReadNewsItem item = new ReadNewsItem();

            item.nid = albumDetail.id;
            item.type = albumDetail.type;
            item.title = albumDetail.title;
            item.source = albumDetail.source;
            item.date = albumDetail.date;
            item.image = albumDetail.image;
            item.url = albumDetail.url;
            item.tags = albumDetail.tags;
            item.isDujia = albumDetail.isDujia;
            item.isNew = albumDetail.isNew;
            boolean result = item.saveOrUpdate();
            long endTime = System.currentTimeMillis();
            L.d("数据库","耗时:"+(endTime-startTime)+"毫秒，结果"+result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CharSequence highlight(String text, String keyword) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        //关键字按字面匹配，不作为正则表达式
        Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            builder.setSpan(new ForegroundColorSpan(Color.RED), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }
}
