/*
 * Gathers helpers for the news screens. It stores the font level, column order, search history and
 * a one-day read list in SharedPreferences, turns timestamps into short relative or dated labels,
 * and opens the right screen for a news item based on its type string. The read list lives in the
 * static READ_LIST: initReadList loads it, isRead queries it, and saveRead appends to it and
 * writes it back. MoveToTargetNewsActivity calls saveRead after each launch, so initReadList must
 * run first for isRead to reflect stored reads. The font level is shared through the static
 * newsFont: getNewsFontSize fills it from preferences, and setNewsFont persists whatever value it
 * holds.
 */
package com.sylarix.mobile.cnfin.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.cnfin.activity.GeGuGongGaoDetailActivity;
import com.sylarix.mobile.cnfin.activity.NewsDetailActivity;
import com.sylarix.mobile.cnfin.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.cnfin.activity.SpecialNewsListActivity;
import com.sylarix.mobile.cnfin.activity.XinpiCommonWebviewActivity;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.news.activity.AdmobActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsUtil {

    public static String columns_key = "columns";
    public static String font_key = "newsFont";
    public static String news_columns_name = "newsColumnsName";
    public static String news_font_preference_name = "newsDetailName";
    public static String news_serch_history_preference_name = "news_serch_history";
    public static String serch_history_key = "serch_history";
    /**
     * Font level from 0 to 3, used as an index into fontValue. getNewsFontSize overwrites it, and
     * setNewsFont saves its current value, so callers change it before calling setNewsFont.
     */
    public static int newsFont ;

    //三板直播
    public static final String KEY_LIVE = "live";
    //新闻详情
    public static final String TYPE_ARTICLE = "article";
    //专题
    public static final String TYPE_SPECIAL = "special";
    //视频
    public static final String TYPE_VIDEO = "video";
    //网页
    public static final String TYPE_H5 = "h5";
    //文件
    public static final String TYPE_FILE = "file";
    //三板直播
    public static final String TYPE_ZHIBO = "zhibo";
    //个股公告详情页面
    public static final String TYPE_GONGGAO = "gonggao";
    //admob
    public static final String TYPE_ADSMOB = "admob";


    /**
     * The index is the font level. Level 1 maps to the empty string, which is also the default
     * when nothing is stored, so the normal size is saved as "".
     */
    public static String[] fontValue = {"font_small", "", "font_large", "font_largex"};

    /**
     * The context is not read. Any level outside 0 to 3 falls to "", the same result as level 1.
     */
    public static String getNewsFont(Context context, int font) {
        switch (font) {
            case 0:
                return fontValue[0];
            case 1:
                return fontValue[1];
            case 2:
                return fontValue[2];
            case 3:
                return fontValue[3];
            default:
                return "";
        }
    }

    public static void setNewsColumns(Context context, List<String> newsColumns) {
        SPUtils.putStringList(context, NewsUtil.news_columns_name, NewsUtil.columns_key,
                newsColumns);
    }

    /**
     * Moves the first occurrence of column "10001007" to index 1 and leaves the other columns in
     * order. For example, [A, B, 10001007] has it at index 2; it is removed and reinserted to give
     * [A, 10001007, B]. A null or empty list is returned unchanged.
     */
    public static List<String> getNewsColumns(Context context) {
        List<String> columns = SPUtils.getStringList(context,
                NewsUtil.news_columns_name, NewsUtil.columns_key);
        //栏目 10001007 固定在第二位
        if (columns != null && columns.size() > 0) {
            int index;
            if ((index = columns.indexOf("10001007")) != -1) {
                if (index != 1) {
                    // The entry is removed before it is reinserted, so the id appears only once
                    // and the later items shift down by one.
                    columns.remove(index);
                    columns.add(1, "10001007");
                }
            }

        }
        return columns;
    }

    /**
     * Saves the string for the current newsFont, not a level passed in. commit writes it
     * synchronously.
     */
    public static void setNewsFont(Context context) {
        context.getSharedPreferences(NewsUtil.news_font_preference_name,
                Context.MODE_PRIVATE).edit().putString(font_key,
                getNewsFont(context, newsFont)).commit();

    }

    public static String getNewsFont(Context context) {
        return context.getSharedPreferences(
                NewsUtil.news_font_preference_name, Context.MODE_PRIVATE)
                .getString(font_key, "");
    }

    /**
     * Reverses fontValue: "" and any unrecognised string give level 1. As a side effect, newsFont
     * is updated to the returned level.
     */
    public static int getNewsFontSize(Context context){
        String font = getNewsFont(context);

        if("".equalsIgnoreCase(font)){
            newsFont = 1;
        }else if("font_large".equals(font)){
            newsFont = 2;
        }else if("font_largex".equals(font)){
            newsFont = 3;
        }else if("font_small".equals(font)){
            newsFont = 0;
        }else{
            newsFont = 1;
        }

        return newsFont;

    }

    public static String getNewsTime(String mills) {
        // Parses the string with TimeUtils' default pattern and reformats it to minute precision,
        // which drops the seconds.
        return TimeUtils.date2String(TimeUtils.string2Date(mills), "yyyy-MM-dd HH:mm");
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss". If parsing throws, the input string is returned unchanged
     * after the stack trace is printed.
     */
    public static String getNewsDuration(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long start = sdf.parse(time).getTime();
            long getTime = System.currentTimeMillis();
            long between = getTime - start;
            // A timestamp in the future, for example from clock skew, is shown as "刚刚" rather than
            // a negative age.
            if (between < 0) {
                return "刚刚";
            }
            // Each branch truncates by integer division. For example, an item 90 minutes old gives
            // between = 5,400,000, which is at least 3,600,000, so 5,400,000 / 3,600,000 = 1 and
            // the result is "1小时前". An item 30 seconds old falls to the last branch.
            if (between >= 3600 * 24 * 1000) {
                // Characters 5 to 15 of the full pattern keep "MM-dd HH:mm", so anything a day or
                // older shows month, day and time without the year.
                time = time.substring(5, 16);// 08-25 18:18格式
            } else if (between >= 3600 * 1000) {
                int hour = (int) (between / 3600000);
                time = hour + "小时前";
            } else if (between >= 60 * 1000) {
                int minute = (int) (between / 60000);
                time = minute + "分钟前";
            } else {
                long second = between / 1000;
                time = "刚刚";
            }

            return time;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }


    private static final String READ_LIST_SP_NAME = "news_read_list";
    private static final String K_LAST_SAVE = "last_save";
    private static final String K_READ_LIST = "read_list";
    //一天过期
    private static final long EXPIRE_TIME = 24 * 60 * 60 * 1000;

    /**
     * In-memory copy of the read ids. Lookups are linear scans through contains.
     */
    private static ArrayList<String> READ_LIST = new ArrayList<>();

    /**
     * When nothing has been saved yet, lastSave is 0, so the first call always takes the expiry
     * branch and starts a fresh, empty stored list.
     */
    public static void initReadList(Context ctx) {
        List<String> readList = null;
        try {
            SharedPreferences sp = ctx.getSharedPreferences(READ_LIST_SP_NAME, Context.MODE_PRIVATE);
            long lastSave = sp.getLong(K_LAST_SAVE, 0);
            long now = System.currentTimeMillis();
            if ((now - lastSave) >= EXPIRE_TIME) {
                //过期了 删数据
                sp.edit().putLong(K_LAST_SAVE, System.currentTimeMillis()).putString(K_READ_LIST, "[]").commit();
                // Returns before the clear below, so READ_LIST keeps whatever it already held in
                // memory.
                return;
            }
            String list = sp.getString(K_READ_LIST, "[]");
            Gson gson = new Gson();
            readList = gson.fromJson(list, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            // Malformed JSON or a preferences failure ends with READ_LIST emptied.
            readList = null;
        }
        READ_LIST.clear();
        if (readList != null && readList.size() > 0) {
            READ_LIST.addAll(readList);
        }
    }

    /**
     * The context is not used. The answer comes only from the in-memory list.
     */
    public static boolean isRead(Context ctx, String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return READ_LIST.contains(id);
    }

    /**
     * Returns false for an empty id or one already present, and otherwise returns the commit
     * result. The id is added in memory before serialising, so it counts as read for this process
     * even if the write fails.
     */
    public static boolean saveRead(Context ctx, String id) {
        if (TextUtils.isEmpty(id) || READ_LIST.contains(id)) {
            return false;
        }
        READ_LIST.add(id);
        String json = null;
        try {
            Gson gson = new Gson();
            json = gson.toJson(READ_LIST);
        } catch (Exception e) {
            json = null;
        }
        if (!TextUtils.isEmpty(json)) {

            // The expiry timestamp is rewritten together with the list, which restarts the one-day
            // window.
            return ctx.getSharedPreferences(READ_LIST_SP_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putLong(K_LAST_SAVE, System.currentTimeMillis())
                    .putString(K_READ_LIST, json).commit();
        }
        return false;

    }

    public static void MoveToTargetNewsActivity(NewsList.NewsItem item, GXBaseActivity activity, List<NewsList.NewsItem> items) {
        MoveToTargetNewsActivity(item.getType(), item.getUrl(), item.getId(), item.getZbid(), item.getTitle(),
                item.getSymbol(), item.getSource(), item.getIsClick(), activity, items);
    }

    /**
     * Branches on type. Most comparisons ignore case, but the ad type uses equals and is
     * case-sensitive. An empty id or empty type opens nothing. Any unknown type falls through to
     * the web view branch.
     */
    public static void MoveToTargetNewsActivity(String type, String url, String id, String zbid, String title,
                                                String symbol, String source,String isClick,GXBaseActivity activity, List<NewsList.NewsItem> items) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (!TextUtils.isEmpty(type)) {
            Bundle bundle = new Bundle();
            if (NewsUtil.TYPE_ARTICLE.equalsIgnoreCase(type) ||
                    NewsUtil.TYPE_VIDEO.equalsIgnoreCase(type)) {
                Intent intent = new Intent(activity, NewsDetailActivity.class);
                bundle.putString("id", id);
                if (items != null) {
                    // Passes the ids of the article items from the same list along with the chosen
                    // id.
                    bundle.putStringArrayList("ids", getNewsIds(items));
                }
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else if (NewsUtil.TYPE_FILE.equalsIgnoreCase(type)) {
                if (!TextUtils.isEmpty(url)) {
                    String fileType = null;
                    // Only all-lower or all-upper extensions are recognised. Mixed case such as
                    // ".Pdf" leaves fileType null when it is handed to FileUtils.
                    if (url.endsWith("doc") || url.endsWith("docx") ||
                            url
                                    .endsWith("DOC") || url
                            .endsWith("DOCX")) {
                        fileType = "doc";
                    } else if (url.endsWith("pdf") || url.endsWith("PDF")) {
                        fileType = "pdf";
                    } else if (url.endsWith("txt") || url.endsWith("TXT")) {
                        fileType = "txt";
                    } else if (url.endsWith("xls") || url.endsWith("xlsx") ||
                            url.endsWith("XLS") || url.endsWith("XLSX")) {
                        fileType = "xls";
                    }
                    FileUtils.openFileOrMoveToNext(activity, url, title, fileType);
                }
            } else if (NewsUtil.TYPE_SPECIAL.equalsIgnoreCase(type)) {
                bundle.putString("id", id);
                bundle.putString("shareUrl", url);
                bundle.putString("title", title);
                activity.startActivity(SpecialNewsListActivity.class, bundle);
            } else if (NewsUtil.TYPE_H5.equalsIgnoreCase(type)) {
                bundle.putString("url", url);
                bundle.putString("title", title);
                bundle.putString("id", id);
                // The bundle passes through AdsConfigUtils.checkNeedInject before the web activity
                // starts, as in the ad and fallback branches.
                activity.startActivity(XinpiCommonWebviewActivity.class, AdsConfigUtils.checkNeedInject(bundle));
            } else if (NewsUtil.TYPE_ZHIBO.equalsIgnoreCase(type)
                    || KEY_LIVE.equalsIgnoreCase(type)) {
                bundle.putString("zbid", zbid);
                activity.startActivity(SanBanLiveDetailActivity.class, bundle);
            }
            else if(TYPE_GONGGAO.equalsIgnoreCase(type)){
                bundle.putString("symbol", symbol);
                bundle.putString("ntcid", id);
                bundle.putString("sesname", source);
                activity.startActivity(GeGuGongGaoDetailActivity.class, bundle);
            } else if(TYPE_ADSMOB.equals(type)){
                // Ads open only when isClick is exactly "1". This early return also skips the
                // saveRead below.
                if(!"1".equals(isClick)) {
                    return;
                }
                bundle.putString("AdvertId",id);
                bundle.putString("TargetUrl",url);
                AdmobActivity.showAdsDetail(activity,AdsConfigUtils.checkNeedInject(bundle));
            }else {
                bundle.putString("url", url);
                bundle.putString("title", title);
                bundle.putString("id", id);
                activity.startActivity(XinpiCommonWebviewActivity.class, AdsConfigUtils.checkNeedInject(bundle));
            }
            // Runs after every branch that does not return, including the file branch when the URL
            // is empty, so the id is marked read even if nothing opened.
            saveRead(activity, id);
        }
    }


    /**
     * Keeps the ids of items whose type is exactly "article", with case mattering here unlike in
     * the dispatch, and skips those with newsType 1. Null or empty input gives null, not an empty
     * list.
     */
    private static ArrayList<String> getNewsIds(List<NewsList.NewsItem> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        ArrayList<String> ids = new ArrayList<>();
        for (NewsList.NewsItem item : items) {
            if (item.getNewsType() == 1) {
                continue;
            }
            if (NewsUtil.TYPE_ARTICLE.equals(item.getType())) {
                ids.add(item.getId());
            }
        }
        return ids;
    }

    /**
     * Empty or null input gives "". Otherwise the column name is placed between a fixed base path
     * and ".html".
     */
    private static String getShareUrl(String shortsubcol) {
        String shareUrl = "";
        if(TextUtils.isEmpty(shortsubcol)){
            return shareUrl;
        }else{
            StringBuffer url = new StringBuffer();
            url.append("http://m.site.example/channel/finance/xsb/").append(shortsubcol).append(".html");
            shareUrl = url.toString();
        }
        return shareUrl;
    }


    /**
     * 搜索历史
     **/
    public static String getSerchNewsHistory(Context context) {
        // History is one string under serch_history_key, kept in the same preferences file as the
        // font setting, news_font_preference_name.
        return context.getSharedPreferences(
                NewsUtil.news_font_preference_name, Context.MODE_PRIVATE)
                .getString(serch_history_key, "");
    }

    /**
     * Overwrites the whole stored value. Empty or null input is ignored, so clearing has to go
     * through clearSerchNewsHistory.
     */
    public static void writetSerchNewsHistory(Context context, String keyWords) {
        if(TextUtils.isEmpty(keyWords))return ;
        context.getSharedPreferences(NewsUtil.news_font_preference_name,
                Context.MODE_PRIVATE).edit().putString(serch_history_key, keyWords).commit();

    }
    public static void clearSerchNewsHistory(Context context) {
        context.getSharedPreferences(NewsUtil.news_font_preference_name,
                Context.MODE_PRIVATE).edit().putString(serch_history_key, "").commit();

    }

    /**
     * 关键字高亮
     */

    public static SpannableStringBuilder highlight(String source, String searchKey, ArrayList<String> words) {
        // Each word is matched as literal text, case-insensitively, and every match in
        // source is colored red. Overlapping matches from several words get stacked spans.
        SpannableStringBuilder ssb = new SpannableStringBuilder(source);

        for (String key : words) {

            Pattern pattern = Pattern.compile(Pattern.quote(key), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(source);
            while (matcher.find()) {
                ssb.setSpan(new ForegroundColorSpan(Color.RED), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return ssb;
    }

    /**
     *
     * 时间戳 转换
     */

    public static String getMessage24Time(long time) {
        // Chooses a label bucket by comparing the message time with three local-midnight
        // boundaries: today, yesterday and seven days back. Each comparison uses strict before and
        // after.
        Calendar calendar = Calendar.getInstance();
        long nowtime = System.currentTimeMillis();
        calendar.setTimeInMillis(nowtime);
        Calendar msgCalendar = Calendar.getInstance();
        msgCalendar.setTimeInMillis(time);
        String[] weekDays = {"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};

        // 星期几在 weekDays 中的下标
        int position = msgCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weekDays starting at
        // "星期日". The guard keeps the index non-negative.
        if (position < 0) {
            position = 0;
        }

        // Midnight today. Year, month and day are copied from the current time, and the hour,
        // minute and second are zeroed.
        Calendar today_start = Calendar.getInstance();
        today_start.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        today_start.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        today_start.set(Calendar.DATE, calendar.get(Calendar.DAY_OF_MONTH));
        today_start.set(Calendar.HOUR_OF_DAY, 0);
        today_start.set(Calendar.MINUTE, 0);
        today_start.set(Calendar.SECOND, 0);

        Calendar yesterday_start = Calendar.getInstance();
        yesterday_start.setTimeInMillis(nowtime);
        yesterday_start.add(Calendar.DATE, -1);
        yesterday_start.set(Calendar.HOUR_OF_DAY, 0);
        yesterday_start.set(Calendar.MINUTE, 0);
        yesterday_start.set(Calendar.SECOND, 0);

        Calendar week_start = Calendar.getInstance();
        week_start.setTimeInMillis(nowtime);
        // Midnight seven days back. The weekday bucket therefore covers messages from about two to
        // seven days ago. For example, a message three days ago at 09:05 gives the weekday name
        // followed by "09:05".
        week_start.add(Calendar.DATE, -7);
        week_start.set(Calendar.HOUR_OF_DAY, 0);
        week_start.set(Calendar.MINUTE, 0);
        week_start.set(Calendar.SECOND, 0);

        int nows = calendar.get(Calendar.YEAR);
        int year = msgCalendar.get(Calendar.YEAR);
        int month = msgCalendar.get(Calendar.MONTH);
        int date = msgCalendar.get(Calendar.DAY_OF_MONTH);
        String hour = null;
        String minute = null;
        // Pads hour and minute to two digits, so 9:05 becomes "09:05".
        if (msgCalendar.get(Calendar.HOUR_OF_DAY) < 10) {
            hour = "0" + msgCalendar.get(Calendar.HOUR_OF_DAY);
        } else {
            hour = "" + msgCalendar.get(Calendar.HOUR_OF_DAY);
        }
        if (msgCalendar.get(Calendar.MINUTE) < 10) {
            minute = "0" + msgCalendar.get(Calendar.MINUTE);
        } else {
            minute = "" + msgCalendar.get(Calendar.MINUTE);
        }
        if (msgCalendar.after(today_start)) {
            return hour + ":" + minute;
        } else if (msgCalendar.before(today_start) && msgCalendar.after(yesterday_start)) {
            return "昨天" + hour + ":" + minute;
        } else if (msgCalendar.before(yesterday_start) && msgCalendar.after(week_start)) {
            return weekDays[position] + hour + ":" + minute;
        } else if (msgCalendar.before(week_start) && (year == nows)) {
            // Calendar.MONTH is zero-based, hence the +1. Month and day stay unpadded, as in
            // "3月7日09:05", and the same holds for the full-year format below.
            return (month + 1) + "月" + date + "日" + hour + ":" + minute;
        } else {
            return year + "-" + (month + 1) + "-" + date + " " + hour + ":" + minute;
        }

    }



}
