/*
 * Serves the news endpoints of the stub server from Seed data: register maps each path to a
 * handler, and the list handlers filter news, sort it newest first by its date string, page it and
 * shape each entry through item, which search, specials, pushes and the detail page also use.
 * Column choices are stored on the User, and reports and tips are appended to in-memory lists held
 * by this object; a second report of the same id and type from one device is refused. Share pages
 * are built as plain HTML with {base} replaced by the request base.
 */
package com.sylarix.mobile.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylarix.mobile.stubserver.Accounts.User;
import com.sylarix.mobile.stubserver.StubServer.Api;
import com.sylarix.mobile.stubserver.StubServer.ApiError;
import com.sylarix.mobile.stubserver.StubServer.Raw;
import com.sylarix.mobile.stubserver.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * News on the apis host: columns and their subscription, the 推荐 and column lists (focus
 * carousel, channel blocks, rotating feed ads), articles / albums / specials / announcements,
 * search, push history, reports (举报), tips (爆料), and the share pages under /m/.
 */
class NewsApi {
    private static final int FOCUS_MAX = 4;
    /** Where a feed ad goes into a list page. */
    private static final int AD_POSITION = 4;

    private final Seed seed;
    private final Accounts accounts;
    private final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> tips = new ArrayList<>();

    NewsApi(Seed seed, Accounts accounts) {
        this.seed = seed;
        this.accounts = accounts;
    }

    void register(Map<String, Api> r) {
        r.put("/tuijian/column-list", this::columnList);
        r.put("/tuijian/user-column-list", this::userColumnList);
        r.put("/tuijian/change-column", this::changeColumn);
        r.put("/tuijian/news-list", this::tuijianList);
        r.put("/news/col-news-list", this::columnNewsList);
        r.put("/news/auto-head", req -> seed.app.getAsJsonArray("autohead").deepCopy());
        r.put("/news/special", this::special);
        r.put("/news/content", this::content);
        r.put("/app-search/caijing", this::search);
        r.put("/other/historypush", this::historyPush);
        r.put("/other/gonggaotext", this::gonggao);
        r.put("/inform/option", req -> seed.app.getAsJsonArray("tipoff_options").deepCopy());
        r.put("/inform/post", this::report);
        r.put("/inform/revelations", this::revelation);
        r.put("/m/*", this::sharePage);
    }

    // ------------------------------------------------------------------------------ columns

    /** Columns a user can pick: all but the two fixed tabs (推荐, 热点) and hidden sub-columns. */
    private List<JsonObject> pickable() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Seed.list(seed.columns)) {
            if (!Seed.bool(c, "fixed") && !Seed.bool(c, "hidden")) {
                out.add(c);
            }
        }
        return out;
    }

    private List<String> subscribed(User u) {
        if (u != null && u.columns != null) {
            return u.columns;
        }
        List<String> ids = new ArrayList<>();
        for (JsonObject c : pickable()) {
            if (Seed.bool(c, "default")) {
                ids.add(Seed.str(c, "column"));
            }
        }
        return ids;
    }

    private JsonObject columnJson(JsonObject c, List<String> subscribed) {
        JsonObject o = Seed.pick(c, "name", "column", "url", "image");
        o.addProperty("count", String.valueOf(news(inColumn(Seed.str(c, "column"))).size()));
        o.addProperty("isAtt", subscribed.contains(Seed.str(c, "column")) ? 1 : 0);
        return o;
    }

    private Object columnList(Req req) {
        List<String> sub = subscribed(accounts.optionalUser(req));
        JsonArray a = new JsonArray();
        for (JsonObject c : pickable()) {
            a.add(columnJson(c, sub));
        }
        return a;
    }

    private Object userColumnList(Req req) throws ApiError {
        List<String> sub = subscribed(accounts.user(req));
        JsonArray a = new JsonArray();
        for (String id : sub) {
            JsonObject c = Seed.find(seed.columns, "column", id);
            if (c != null) {
                a.add(columnJson(c, sub));
            }
        }
        return a;
    }

    private Object changeColumn(Req req) throws ApiError {
        User u = accounts.user(req);
        List<String> ids = new ArrayList<>();
        for (String id : req.param("columnList").split(",")) {
            String c = id.trim();
            if (c.isEmpty() || ids.contains(c)) {
                continue;
            }
            JsonObject col = Seed.find(seed.columns, "column", c);
            if (col == null || Seed.bool(col, "fixed") || Seed.bool(col, "hidden")) {
                throw new ApiError(Accounts.ERR_PARAM, "栏目不存在：" + c);
            }
            ids.add(c);
        }
        u.columns = ids;
        return "栏目同步成功";
    }

    // ------------------------------------------------------------------------------ lists

    private static Predicate<JsonObject> inColumn(String colid) {
        return n -> {
            JsonArray cols = n.getAsJsonArray("colids");
            if (cols != null) {
                for (JsonElement e : cols) {
                    if (colid.equals(e.getAsString())) {
                        return true;
                    }
                }
            }
            return false;
        };
    }

    /** News items (no ads) passing the filter, newest first. */
    private List<JsonObject> news(Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : Seed.list(seed.news)) {
            if (filter.test(n)) {
                out.add(n);
            }
        }
        out.sort(Comparator.comparing((JsonObject n) -> Seed.str(n, "date")).reversed());
        return out;
    }

    /** A news item as the lists show it (NewsList.NewsItem). */
    static JsonObject item(JsonObject n) {
        JsonObject o = Seed.pick(n, "id", "title", "date", "source", "image", "isNew", "isDujia", "tags",
                "type", "url", "zbid", "symbol");
        if (!o.has("url")) {
            o.addProperty("url", shareUrl(n));
        }
        if (!o.has("image")) {
            o.add("image", new JsonArray());
        }
        o.addProperty("newsType", 0);
        return o;
    }

    static String shareUrl(JsonObject n) {
        return "{base}/m/" + Seed.str(n, "id") + ".html";
    }

    private static JsonObject adItem(JsonObject ad) {
        JsonObject o = Seed.pick(ad, "id", "title", "image", "column", "isClick", "url", "source", "tag");
        o.addProperty("type", "admob");
        o.addProperty("date", Seed.now());
        o.addProperty("newsType", 0);
        return o;
    }

    private Object tuijianList(Req req) throws ApiError {
        String column = req.param("column");
        Predicate<JsonObject> filter = column.isEmpty() ? this::inFeed : inColumn(column);
        return newsList(req, filter, req.intParam("size", 10), column.isEmpty());
    }

    /** The 推荐 feed leaves out news filed only under columns marked "feed": false (lists of the older market pages). */
    private boolean inFeed(JsonObject n) {
        for (JsonElement c : n.getAsJsonArray("colids")) {
            JsonObject col = Seed.find(seed.columns, "column", c.getAsString());
            if (col == null || !col.has("feed") || Seed.bool(col, "feed")) {
                return true;
            }
        }
        return false;
    }

    private Object columnNewsList(Req req) throws ApiError {
        String colid = req.param("colid");
        if (Seed.find(seed.columns, "column", colid) == null) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "栏目不存在");
        }
        return newsList(req, inColumn(colid), req.intParam("limit", 10), false);
    }

    /**
     * A NewsList page. Focus items head page 1 (with the next focus ad) and are left out of the
     * pages; the 推荐 list also gets its three channel blocks on page 1; every non-empty page gets
     * the feed ad that follows the one the client showed last (listPreAdvertId).
     */
    private JsonObject newsList(Req req, Predicate<JsonObject> filter, int limit, boolean withChannels) {
        int page = Math.max(1, req.intParam("page", 1));
        limit = Math.max(1, Math.min(50, limit));
        List<JsonObject> all = news(filter);
        List<JsonObject> focus = new ArrayList<>();
        for (JsonObject n : all) {
            if (Seed.bool(n, "focus") && focus.size() < FOCUS_MAX) {
                focus.add(n);
            }
        }
        all.removeAll(focus);

        JsonArray data = new JsonArray();
        for (JsonObject n : Seed.page(all, page, limit)) {
            data.add(item(n));
        }
        JsonObject ad = Seed.next(Seed.list(seed.ads.getAsJsonArray("feed")), "id", req.param("listPreAdvertId"));
        if (ad != null && data.size() > 0) {
            insert(data, Math.min(AD_POSITION, data.size()), adItem(ad));
        }

        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("pageCount", Seed.pageCount(all.size(), limit));
        o.addProperty("total", all.size());
        o.add("data", data);
        if (page == 1 && !focus.isEmpty()) {
            JsonArray f = new JsonArray();
            for (JsonObject n : focus) {
                f.add(item(n));
            }
            JsonObject focusAd = Seed.next(Seed.list(seed.ads.getAsJsonArray("focus")), "id", req.param("preAdvertId"));
            if (focusAd != null) {
                insert(f, Math.min(1, f.size()), adItem(focusAd));
            }
            o.add("focus", f);
        }
        if (page == 1 && withChannels) {
            JsonArray cols = new JsonArray();
            for (JsonObject c : Seed.list(seed.columns)) {
                if (Seed.bool(c, "block")) {
                    JsonObject col = new JsonObject();
                    col.addProperty("colid", Seed.str(c, "column"));
                    col.addProperty("title", Seed.str(c, "name"));
                    col.addProperty("icon", Seed.str(c, "image"));
                    col.addProperty("icon_gt_200", Seed.str(c, "image"));
                    JsonArray list = new JsonArray();
                    List<JsonObject> latest = news(inColumn(Seed.str(c, "column")));
                    if (!latest.isEmpty()) {
                        list.add(item(latest.get(0)));
                    }
                    col.add("list", list);
                    cols.add(col);
                }
            }
            // The app's channel row shows exactly three blocks.
            if (cols.size() >= 3) {
                while (cols.size() > 3) {
                    cols.remove(3);
                }
                o.add("columns", cols);
            }
        }
        return o;
    }

    private static void insert(JsonArray a, int index, JsonElement e) {
        List<JsonElement> tmp = new ArrayList<>();
        a.forEach(tmp::add);
        tmp.add(index, e);
        while (a.size() > 0) {
            a.remove(0);
        }
        tmp.forEach(a::add);
    }

    private Object search(Req req) throws ApiError {
        String search = req.param("search");
        if (search.isEmpty()) {
            throw new ApiError(Accounts.ERR_PARAM, "请输入搜索关键词");
        }
        List<String> terms = new ArrayList<>(Arrays.asList(search.toLowerCase(Locale.ROOT).split("\\s+")));
        terms.removeIf(String::isEmpty);
        List<JsonObject> hits = news(n -> {
            String text = (Seed.str(n, "title") + " " + Seed.str(n, "summary")).toLowerCase(Locale.ROOT);
            for (String t : terms) {
                if (text.contains(t)) {
                    return true;
                }
            }
            return false;
        });
        int page = Math.max(1, req.intParam("page", 1));
        int limit = Math.max(1, Math.min(50, req.intParam("limit", 20)));
        JsonArray data = new JsonArray();
        for (JsonObject n : Seed.page(hits, page, limit)) {
            data.add(item(n));
        }
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("pageCount", Seed.pageCount(hits.size(), limit));
        o.addProperty("total", hits.size());
        o.add("data", hits.isEmpty() ? JsonNull.INSTANCE : data); // no hit: "data": null, as the app reads it
        o.add("keywords", Seed.strings(terms));
        return o;
    }

    private Object historyPush(Req req) {
        List<JsonObject> pushes = Seed.list(seed.pushes);
        pushes.removeIf(p -> Seed.find(seed.news, "id", Seed.str(p, "id")) == null);
        pushes.sort(Comparator.comparing((JsonObject p) -> Seed.str(p, "delivery_at")).reversed());
        int page = Math.max(1, req.intParam("page", 1));
        int limit = Math.max(1, Math.min(50, req.intParam("limit", 10)));
        JsonArray data = new JsonArray();
        for (JsonObject p : Seed.page(pushes, page, limit)) {
            JsonObject n = Seed.find(seed.news, "id", Seed.str(p, "id"));
            JsonObject o = Seed.pick(item(n), "id", "type", "url", "source", "isDujia", "tags", "image");
            o.addProperty("notify", Seed.str(p, "notify").isEmpty() ? Seed.str(n, "title") : Seed.str(p, "notify"));
            o.addProperty("delivery_at", Seed.str(p, "delivery_at"));
            data.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("pageCount", Seed.pageCount(pushes.size(), limit));
        o.addProperty("total", pushes.size());
        o.add("data", data);
        return o;
    }

    // ------------------------------------------------------------------------------ details

    private Object special(Req req) throws ApiError {
        String id = req.param("id");
        JsonObject s = Seed.find(seed.specials, "id", id);
        if (s == null) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "该专题已删除或不存在");
        }
        JsonObject o = Seed.pick(s, "id", "image", "summary");
        o.addProperty("title", Seed.str(Seed.find(seed.news, "id", id), "title"));
        JsonArray sections = new JsonArray();
        for (JsonObject sec : Seed.list(s.getAsJsonArray("sections"))) {
            JsonArray list = new JsonArray();
            for (JsonElement nid : sec.getAsJsonArray("ids")) {
                JsonObject n = Seed.find(seed.news, "id", nid.getAsString());
                if (n != null) {
                    list.add(item(n));
                }
            }
            JsonObject so = new JsonObject();
            so.addProperty("title", Seed.str(sec, "title"));
            so.add("list", list);
            sections.add(so);
        }
        o.add("list", sections);
        return o;
    }

    /** /news/content: NewsDetailResult for articles, AlbumDetail (contentArray) for albums. */
    private Object content(Req req) throws ApiError {
        JsonObject n = Seed.find(seed.news, "id", req.param("id"));
        if (n == null) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "该内容已删除或不存在");
        }
        JsonObject o = item(n);
        o.remove("newsType");
        o.addProperty("content", Seed.str(n, "content").isEmpty() ? "<p>" + Seed.str(n, "summary") + "</p>" : Seed.str(n, "content"));
        o.addProperty("summary", Seed.str(n, "summary"));
        o.addProperty("showDatetime", Seed.str(n, "date"));
        if (!o.has("tags")) {
            o.addProperty("tags", "");
        }
        if (n.has("contentArray")) {
            o.add("contentArray", n.get("contentArray").deepCopy());
        }
        for (JsonObject s : Seed.list(seed.specials)) {
            for (JsonObject sec : Seed.list(s.getAsJsonArray("sections"))) {
                if (sec.getAsJsonArray("ids").contains(n.get("id"))) {
                    JsonObject sp = Seed.find(seed.news, "id", Seed.str(s, "id"));
                    o.addProperty("specialTitle", Seed.str(sp, "title"));
                    o.addProperty("specialUrl", Seed.str(item(sp), "url"));
                }
            }
        }

        String colid = n.getAsJsonArray("colids").get(0).getAsString();
        String self = Seed.str(n, "id");
        List<JsonObject> related = news(inColumn(colid).and(x -> !self.equals(Seed.str(x, "id"))
                && List.of("article", "video").contains(Seed.str(x, "type"))));
        JsonArray other = new JsonArray();
        for (JsonObject x : related.subList(0, Math.min(3, related.size()))) {
            other.add(item(x));
        }
        if (other.size() > 0) {
            o.add("othernews", titled("相关阅读", other));
        }
        JsonArray lives = new JsonArray();
        for (JsonElement zbid : n.has("zbids") ? n.getAsJsonArray("zbids") : new JsonArray()) {
            JsonObject live = Seed.find(seed.lives, "zbid", zbid.getAsString());
            if (live != null && !Seed.bool(live, "private")) {
                lives.add(liveAsItem(live));
            }
        }
        if (lives.size() > 0) {
            o.add("zhibo", titled("相关直播", lives));
        }
        JsonObject ad = Seed.next(Seed.list(seed.ads.getAsJsonArray("article")), "advertId", req.param("preAdvertId"));
        if (ad != null) {
            o.add("advert", ad.deepCopy());
        }
        return o;
    }

    private static JsonObject titled(String title, JsonArray list) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.add("list", list);
        return o;
    }

    private static JsonObject liveAsItem(JsonObject live) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Seed.str(live, "zbid"));
        o.addProperty("zbid", Seed.str(live, "zbid"));
        o.addProperty("title", Seed.str(live, "zbtitle"));
        o.addProperty("type", "zhibo");
        o.addProperty("date", Seed.str(live, "starttime"));
        o.addProperty("source", "直播");
        JsonArray img = new JsonArray();
        img.add(Seed.str(live, "zbimg"));
        o.add("image", img);
        o.addProperty("newsType", 0);
        return o;
    }

    /** The announcement behind a gonggao feed item: symbol + ntcid (the item id). */
    private Object gonggao(Req req) throws ApiError {
        String id = req.param("ntcid").isEmpty() ? req.param("id") : req.param("ntcid");
        JsonObject n = Seed.find(seed.news, "id", id);
        if (n == null || !"gonggao".equals(Seed.str(n, "type"))
                || !req.param("symbol").isEmpty() && !req.param("symbol").equals(Seed.str(n, "symbol"))) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "公告不存在");
        }
        JsonObject o = Seed.pick(n, "id", "title", "date", "source", "symbol");
        o.addProperty("content", Seed.str(n, "content"));
        o.addProperty("url", shareUrl(n));
        // the older by-id screen (GongGaoDetailActiivty) reads these names, with the text as plain text
        o.addProperty("anntitle", Seed.str(n, "title"));
        o.addProperty("anntext", Seed.str(n, "content").replaceAll("<[^>]+>", "\n").replaceAll("\n+", "\n").trim());
        o.addProperty("declaredate", Seed.str(n, "date").split(" ")[0]);
        return o;
    }

    // ------------------------------------------------------------------------------ reports, tips

    private Object report(Req req) throws ApiError {
        String id = req.param("Inform-Id");
        String type = req.param("Inform-Type");
        String device = req.param("Device-Id");
        if ("1".equals(type)) {
            // an article is news or a public account's article
            if (Seed.find(seed.news, "id", id) == null
                    && Seed.find(seed.oldJobs.getAsJsonArray("gzh_articles"), "id", id) == null) {
                throw new ApiError(Accounts.ERR_NOT_FOUND, "举报的内容不存在");
            }
        } else if ("2".equals(type)) {
            if (Seed.find(seed.lives, "zbid", id) == null) {
                throw new ApiError(Accounts.ERR_NOT_FOUND, "举报的直播不存在");
            }
        } else {
            throw new ApiError(Accounts.ERR_PARAM, "举报类型错误");
        }
        if (device.isEmpty() || !"2002".equals(req.param("App-Id"))) {
            throw new ApiError(Accounts.ERR_PARAM, "参数错误");
        }
        String option = req.param("Option-Id");
        if (option.isEmpty() && req.param("Inform-Content").isEmpty()) {
            throw new ApiError(Accounts.ERR_PARAM, "请选择举报原因或填写举报内容");
        }
        if (!option.isEmpty() && Seed.find(seed.app.getAsJsonArray("tipoff_options"), "id", option) == null) {
            throw new ApiError(Accounts.ERR_PARAM, "举报原因不存在");
        }
        if (!Accounts.token(req).isEmpty()) {
            accounts.user(req);
        }
        for (JsonObject r : reports) {
            if (Seed.str(r, "device").equals(device) && Seed.str(r, "type").equals(type) && Seed.str(r, "id").equals(id)) {
                throw new ApiError("20801", "您已举报过该内容，我们会尽快处理");
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("type", type);
        r.addProperty("device", device);
        r.addProperty("option", option);
        r.addProperty("content", req.param("Inform-Content"));
        reports.add(r);
        // the app toasts errstr on success
        return new StubServer.Done("举报成功，我们会尽快核实处理", "举报成功");
    }

    private Object revelation(Req req) throws ApiError {
        accounts.userByToken(req.param("Device-Id"));
        String phone = req.param("Phone");
        String content = req.param("Inform-Content");
        if (content.length() < 20 || content.length() > 500) {
            throw new ApiError(Accounts.ERR_PARAM, "爆料内容应为20-500个字");
        }
        accounts.useSms(phone, "revelation", req.param("Code"));
        JsonArray files = new JsonArray();
        for (String url : req.param("File").split(",")) {
            String u = url.trim();
            if (u.isEmpty()) {
                continue;
            }
            int at = u.indexOf("/files/up/");
            if (at < 0 || accounts.upload(u.substring(at + 10)) == null) {
                throw new ApiError(Accounts.ERR_PARAM, "图片地址无效");
            }
            files.add(u);
        }
        if (files.size() > 3) {
            throw new ApiError(Accounts.ERR_PARAM, "最多上传3张图片");
        }
        JsonObject t = new JsonObject();
        t.addProperty("phone", phone);
        t.addProperty("content", content);
        t.add("files", files);
        t.addProperty("created_at", Seed.now());
        tips.add(t);
        return "爆料提交成功";
    }

    // ------------------------------------------------------------------------------ share pages

    /** /m/<id>.html (an article) and /m/zb<zbid>.html (a live): the pages share links point at. */
    private Object sharePage(Req req) throws ApiError {
        String name = req.path.substring("/m/".length()).replace(".html", "");
        String title;
        String body;
        if (name.startsWith("zb")) {
            JsonObject live = Seed.find(seed.lives, "zbid", name.substring(2));
            if (live == null) {
                throw new ApiError(Accounts.ERR_NOT_FOUND, "直播不存在");
            }
            title = Seed.str(live, "zbtitle");
            body = Seed.str(live, "desc");
        } else {
            JsonObject n = Seed.find(seed.news, "id", name);
            if (n == null) {
                throw new ApiError(Accounts.ERR_NOT_FOUND, "该内容已删除或不存在");
            }
            title = Seed.str(n, "title");
            body = Seed.str(n, "content").isEmpty() ? "<p>" + Seed.str(n, "summary") + "</p>" : Seed.str(n, "content");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.replace("{base}", req.base).getBytes(StandardCharsets.UTF_8));
    }
}
