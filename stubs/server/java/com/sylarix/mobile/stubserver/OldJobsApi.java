/*
 * Answers the older screens' endpoints from seeded JSON. register fills a path-to-handler map, and
 * each handler reads request parameters and either returns a JSON value or throws ApiError. Past
 * closes are worked back from the seeded last price by undoing each day's percent change. An
 * indicator's picks follow from its position in the indicator list and the day index. Rows sorted
 * on a request field go through sortRows, which compares numeric text as numbers. Per-user state
 * sits in in-memory maps keyed by user id: only saved indicators are seeded, in the constructor,
 * and follows also edit the user's gzhIds.
 */
package com.sylarix.mobile.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sylarix.mobile.stubserver.Accounts.User;
import com.sylarix.mobile.stubserver.StubServer.Api;
import com.sylarix.mobile.stubserver.StubServer.ApiError;
import com.sylarix.mobile.stubserver.StubServer.Raw;
import com.sylarix.mobile.stubserver.StubServer.Req;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The older-version screens' endpoints, seeded from oldjobs.json: capital flow (资金流向), technical
 * stock picking and private indicators (技术选股, 私人定制), the tech_api stock list, 龙虎榜, research
 * reports and 机会选股 news, earnings lists (财报), brokers (券商交易 / 开户), and public accounts
 * (公众号: categories, follows, articles, search).
 *
 * Market series are kept per trading day, newest first; day 0 is the latest weekday up to today, so
 * dates move with the calendar. Sorting, day spans, row windows and pages are worked out from the
 * request; indicators, the chosen broker and follows are kept per user.
 */
class OldJobsApi {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final String ERR_NO_LHB = "-9527";

    private final Accounts accounts;
    private final JsonObject data;
    private final List<JsonObject> stocks;
    private final List<JsonObject> indicators;
    /** user id → saved indicators {bangdan, kind, type, kind_name, update_at}, newest first. */
    private final Map<String, List<JsonObject>> savedIndicators = new HashMap<>();
    /** user id → broker_id. */
    private final Map<String, String> chosenBroker = new HashMap<>();
    /** user id → gzh_id → when followed. */
    private final Map<String, Map<String, Long>> followedAt = new HashMap<>();

    OldJobsApi(Seed seed, Accounts accounts) {
        this.accounts = accounts;
        data = seed.oldJobs;
        stocks = Seed.list(data.getAsJsonArray("stocks"));
        indicators = Seed.list(data.getAsJsonArray("indicators"));
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("saved_indicators").entrySet()) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement kind : e.getValue().getAsJsonArray()) {
                JsonObject board = board(Seed.find(data.getAsJsonArray("indicators"), "kind", kind.getAsString()));
                mine.add(Seed.pick(board, "bangdan", "kind", "type", "kind_name", "update_at"));
            }
            savedIndicators.put(e.getKey(), mine);
        }
    }

    void register(Map<String, Api> r) {
        r.put("/jihui/zjlx-index", req -> zjlxIndex());
        r.put("/jihui/zjlx-stock", req -> stockFlowList(req, s -> true));
        r.put("/jihui/zjlx-industry", req -> groupFlowList(req, "industry"));
        r.put("/jihui/zjlx-idea", req -> groupFlowList(req, "idea"));
        r.put("/jihui/zjlx-industry-stock", req -> stockFlowList(req, inGroup("industry", req.param("industry_code"))));
        r.put("/jihui/zjlx-idea-stock", req -> stockFlowList(req, inGroup("idea", req.param("idea_code"))));
        r.put("/jihui/zjlx-fenshi", this::flowIntraday);
        r.put("/jihui/zjlx-stock-history", this::flowHistory);

        r.put("/jihui/tech-index", req -> techIndex());
        r.put("/jihui/tech-select", this::techSelect);
        r.put("/jihui/tech-stock", req -> techStocks(req, 0));
        r.put("/jihui/tech-history-stock", req -> techStocks(req, dayIndex(req.param("day"))));
        r.put("/jihui/tech-history", this::techHistory);
        r.put("/jihui/private-tech", this::privateTech);
        r.put("/other/indicate-list", this::indicateList);
        r.put("/indicate/list", this::myIndicators);
        r.put("/indicate/save-private-custom", this::saveIndicators);
        r.put("/stock/quote/tech_api.php", this::techApi);

        r.put("/jihui/longhubang-list", this::lhbList);
        r.put("/jihui/lh-stock", this::lhbStock);

        r.put("/other/yjbg-gegu", req -> reportPage(req, r0 -> "1004".equals(Seed.str(r0, "type"))
                && (req.param("invest_rank").isEmpty() || req.param("invest_rank").equals(Seed.str(r0, "invest_rank")))
                && matchesStock(Seed.str(r0, "code"), req.param("sesname"))));
        r.put("/other/yjbg-hangye", req -> reportPage(req, r0 -> "1005".equals(Seed.str(r0, "type"))
                && (req.param("indu_code").isEmpty() || req.param("indu_code").equals(Seed.str(r0, "indu_code")))));
        r.put("/other/indu-cat", req -> data.getAsJsonArray("report_industries").deepCopy());
        r.put("/news/cj-yjbg-list", req -> reportPage(req, r0 -> true));
        r.put("/news/cj-yjbg-content", this::reportContent);
        r.put("/jihui/news-list", this::jihuiNews);

        r.put("/caibao/select-list", req -> caibaoSelect());
        r.put("/caibao/discloselist", req -> caibaoList(req, "disclose"));
        r.put("/caibao/forecastlist", req -> caibaoList(req, "forecast"));
        r.put("/caibao/flashlist", req -> caibaoList(req, "flash"));

        r.put("/other/broker-list-android", req -> data.getAsJsonArray("brokers").deepCopy());
        r.put("/broker/save-android", this::saveBroker);
        r.put("/broker/android-list", this::myBroker);

        r.put("/other/gzhor-cat-list", req -> data.getAsJsonArray("gzh_categories").deepCopy());
        r.put("/other/gzhor-list", this::gzhList);
        r.put("/other/gzhor-head", this::gzhHead);
        r.put("/gzh/list", this::myFollows);
        r.put("/gzh/save-gzhor", this::saveFollow);
        r.put("/news/gzh-list", this::gzhArticles);
        r.put("/news/gzh-content", this::gzhContent);
        r.put("/gzh-search/search", this::searchArticles);
        r.put("/gzh-search/user-search", this::searchAccounts);
    }

    // ------------------------------------------------------------------------------ trading days

    /** Trading day i (0 = the latest weekday up to today). */
    static LocalDate tradingDay(int i) {
        LocalDate d = LocalDate.now();
        int back = -1;
        while (true) {
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY && ++back == i) {
                return d;
            }
            d = d.minusDays(1);
        }
    }

    /** The trading-day index of "yyyy-M-d" (zero padding optional); -1 for a weekend, a future or bad date. */
    static int dayIndex(String date) {
        LocalDate d;
        try {
            String[] p = date.trim().split("-");
            d = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return -1;
        }
        for (int i = 0; i < 400; i++) {
            LocalDate t = tradingDay(i);
            if (t.equals(d)) {
                return i;
            }
            if (t.isBefore(d)) {
                return -1;
            }
        }
        return -1;
    }

    private static String day(int i) {
        return tradingDay(i).format(DAY);
    }

    private static String updateTime() {
        return day(0) + " 15:00";
    }

    // ------------------------------------------------------------------------------ stock series

    private static double num(JsonObject s, String series, int i) {
        JsonArray a = s.getAsJsonArray(series);
        return i < a.size() ? a.get(i).getAsDouble() : 0;
    }

    /** Close of trading day i: day 0 is "last", each earlier close undoes that day's zdf. */
    private static double close(JsonObject s, int i) {
        double c = s.get("last").getAsDouble();
        for (int k = 0; k < i; k++) {
            c = c / (1 + num(s, "zdf", k) / 100);
        }
        return c;
    }

    /** Change over the dayn days ending at day 0, in percent. */
    private static double zdf(JsonObject s, int dayn) {
        return (close(s, 0) / close(s, dayn) - 1) * 100;
    }

    /** Main-force net inflow summed over dayn days from day `from`. */
    private static double flow(JsonObject s, int from, int dayn) {
        double sum = 0;
        for (int i = from; i < from + dayn; i++) {
            sum += num(s, "flow", i);
        }
        return sum;
    }

    private static String pct(double v) {
        return String.format(Locale.ROOT, "%.2f%%", v);
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String price(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private JsonObject stock(String code) throws ApiError {
        JsonObject s = Seed.find(data.getAsJsonArray("stocks"), "code", code);
        if (s == null) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "股票不存在");
        }
        return s;
    }

    /** The query matches the stock's code or its name. */
    private boolean matchesStock(String code, String query) {
        JsonObject s = Seed.find(data.getAsJsonArray("stocks"), "code", code);
        return query.isEmpty() || code.contains(query.trim())
                || s != null && Seed.str(s, "name").contains(query.trim());
    }

    private Predicate<JsonObject> inGroup(String group, String code) {
        return s -> "industry".equals(group) ? code.equals(Seed.str(s, "industry"))
                : s.getAsJsonArray("ideas").contains(new JsonPrimitive(code));
    }

    // ------------------------------------------------------------------------------ capital flow

    private static int dayn(Req req) throws ApiError {
        String d = req.param("dayn").isEmpty() ? "1" : req.param("dayn");
        if (!List.of("1", "3", "5", "10").contains(d)) {
            throw new ApiError(Accounts.ERR_PARAM, "统计天数错误");
        }
        return Integer.parseInt(d);
    }

    private JsonObject stockFlowRow(JsonObject s, int dayn) {
        JsonObject o = new JsonObject();
        o.addProperty("code", Seed.str(s, "code"));
        o.addProperty("sesname", Seed.str(s, "name"));
        o.addProperty("last", price(close(s, 0)));
        o.addProperty("zdf", pct(zdf(s, dayn)));
        o.addProperty("amount_d", money(flow(s, 0, dayn)));
        return o;
    }

    /** One industry's or concept's row: today's flow of its stocks and its best stock (领涨股). */
    private JsonObject groupFlowRow(String group, JsonObject g) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject s : stocks) {
            if (inGroup(group, Seed.str(g, "code")).test(s)) {
                members.add(s);
            }
        }
        double amount = 0;
        double zdf = 0;
        JsonObject leader = null;
        for (JsonObject s : members) {
            amount += flow(s, 0, 1);
            zdf += zdf(s, 1);
            if (leader == null || zdf(s, 1) > zdf(leader, 1)) {
                leader = s;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty(group + "_code", Seed.str(g, "code"));
        o.addProperty(group + "_name", Seed.str(g, "name"));
        o.addProperty(group + "_zdf", pct(members.isEmpty() ? 0 : zdf / members.size()));
        o.addProperty("amount_d", money(amount));
        o.addProperty("diff_max_sesname", leader == null ? "" : Seed.str(leader, "name"));
        o.addProperty("diff_max_last", leader == null ? "" : price(close(leader, 0)));
        o.addProperty("diff_max_zdf", leader == null ? "" : pct(zdf(leader, 1)));
        return o;
    }

    private List<JsonObject> groupRows(String group) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : Seed.list(data.getAsJsonArray(group.equals("industry") ? "industries" : "ideas"))) {
            rows.add(groupFlowRow(group, g));
        }
        return rows;
    }

    private static JsonObject section(String key, String name, String subName) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("name", name);
        o.addProperty("subName", subName);
        o.addProperty("canSort", "sesname".equals(key) || key.endsWith("_name") ? "0" : "1");
        return o;
    }

    private Object stockFlowList(Req req, Predicate<JsonObject> filter) throws ApiError {
        int dayn = dayn(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : stocks) {
            if (filter.test(s)) {
                rows.add(stockFlowRow(s, dayn));
            }
        }
        JsonArray sections = new JsonArray();
        sections.add(section("sesname", "股票名称", ""));
        sections.add(section("last", "最新价", ""));
        sections.add(section("zdf", "涨跌幅", dayn == 1 ? "" : dayn + "日"));
        sections.add(section("amount_d", "主力净流入", dayn == 1 ? "万元" : dayn + "日 万元"));
        return flowWindow(req, rows, sections, "个股资金流向");
    }

    private Object groupFlowList(Req req, String group) throws ApiError {
        JsonArray sections = new JsonArray();
        sections.add(section(group + "_name", "industry".equals(group) ? "行业名称" : "概念名称", ""));
        sections.add(section(group + "_zdf", "涨跌幅", ""));
        sections.add(section("amount_d", "主力净流入", "万元"));
        sections.add(section("diff_max_sesname", "领涨股", ""));
        return flowWindow(req, groupRows(group), sections, "industry".equals(group) ? "行业资金流向" : "概念资金流向");
    }

    /** Sorts by sort/order and answers rows start..end (1-based, inclusive) with the total. */
    private Object flowWindow(Req req, List<JsonObject> rows, JsonArray sections, String title) throws ApiError {
        String sort = req.param("sort").isEmpty() ? "amount_d" : req.param("sort");
        String order = "asc".equals(req.param("order")) ? "asc" : "desc";
        boolean known = false;
        for (JsonElement e : sections) {
            known |= sort.equals(Seed.str(e.getAsJsonObject(), "key"));
        }
        if (!known) {
            throw new ApiError(Accounts.ERR_PARAM, "排序字段错误");
        }
        sortRows(rows, sort, order);
        int start = Math.max(1, req.intParam("start", 1));
        int end = Math.max(start, req.intParam("end", start + 19));
        JsonArray page = new JsonArray();
        for (int i = start - 1; i < Math.min(end, rows.size()); i++) {
            page.add(rows.get(i));
        }
        JsonObject titleData = new JsonObject();
        titleData.addProperty("title", title);
        titleData.addProperty("subtitle", "");
        titleData.addProperty("sort", sort);
        titleData.addProperty("order", order);
        titleData.addProperty("isUpdate", "no");
        titleData.addProperty("updateTime", updateTime());
        titleData.addProperty("tradedate", day(0));
        titleData.add("section", sections);
        JsonObject o = new JsonObject();
        o.addProperty("start", String.valueOf(start));
        o.addProperty("end", String.valueOf(start + page.size() - 1));
        o.addProperty("total", String.valueOf(rows.size()));
        o.add("data", page);
        o.add("titleData", titleData);
        return o;
    }

    /** Numbers (a trailing % allowed) compare as numbers, other text as text. */
    private static void sortRows(List<JsonObject> rows, String key, String order) {
        Comparator<JsonObject> c = (a, b) -> {
            String x = Seed.str(a, key);
            String y = Seed.str(b, key);
            try {
                return Double.compare(Double.parseDouble(x.replace("%", "")), Double.parseDouble(y.replace("%", "")));
            } catch (NumberFormatException e) {
                return x.compareTo(y);
            }
        };
        rows.sort("asc".equals(order) ? c : c.reversed());
    }

    private Object zjlxIndex() {
        JsonObject o = new JsonObject();
        o.addProperty("isUpdate", "no");
        List<JsonObject> gegu = new ArrayList<>();
        for (JsonObject s : stocks) {
            JsonObject row = stockFlowRow(s, 1);
            row.addProperty("stockcode", Seed.str(s, "code"));
            gegu.add(row);
        }
        sortRows(gegu, "amount_d", "desc");
        o.add("gegu", indexPart(gegu.subList(0, Math.min(5, gegu.size()))));
        for (String group : new String[]{"industry", "idea"}) {
            List<JsonObject> rows = groupRows(group);
            sortRows(rows, "amount_d", "desc");
            o.add(group, indexPart(rows.subList(0, Math.min(6, rows.size()))));
        }
        return o;
    }

    private static JsonObject indexPart(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        JsonObject titleData = new JsonObject();
        titleData.addProperty("updateTime", updateTime());
        JsonObject o = new JsonObject();
        o.addProperty("start", "1");
        o.addProperty("end", String.valueOf(rows.size()));
        o.addProperty("total", String.valueOf(rows.size()));
        o.add("data", a);
        o.add("titleData", titleData);
        return o;
    }

    /** The day's flow split by order size (1 小单 … 4 主力), from the main-force net inflow. */
    private static double[] split(double main) {
        return new double[]{-main * 0.65, -main * 0.35, main * 0.6, main};
    }

    /** Today's flow through the session, cumulative at each half hour. */
    private Object flowIntraday(Req req) throws ApiError {
        JsonObject s = stock(req.param("stockcode"));
        double[] total = split(flow(s, 0, 1));
        String[] times = {"09:30", "10:00", "10:30", "11:00", "11:30", "13:30", "14:00", "14:30", "15:00"};
        double[] shape = {0.05, 0.25, 0.4, 0.55, 0.6, 0.7, 0.8, 0.9, 1.0};
        double[] min = new double[4];
        double[] max = new double[4];
        JsonArray points = new JsonArray();
        for (int t = 0; t < times.length; t++) {
            JsonObject p = new JsonObject();
            p.addProperty("time", times[t]);
            for (int k = 0; k < 4; k++) {
                double v = total[k] * shape[t];
                min[k] = Math.min(min[k], v);
                max[k] = Math.max(max[k], v);
                p.addProperty("amount" + (k + 1) + "_d", money(v));
            }
            points.add(p);
        }
        JsonObject mm = new JsonObject();
        mm.addProperty("updateTime", updateTime());
        for (int k = 0; k < 4; k++) {
            mm.addProperty("min_amount" + (k + 1) + "_d", money(min[k]));
            mm.addProperty("max_amount" + (k + 1) + "_d", money(max[k]));
        }
        JsonObject o = new JsonObject();
        o.add("mm", mm);
        o.add("data", points);
        return o;
    }

    /** One row per past trading day, newest first unless sorted otherwise; 5 a page. */
    private Object flowHistory(Req req) throws ApiError {
        JsonObject s = stock(req.param("stockcode"));
        int days = s.getAsJsonArray("flow").size();
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            double[] parts = split(num(s, "flow", i));
            JsonObject o = new JsonObject();
            o.addProperty("day", day(i));
            o.addProperty("hq_date", day(i));
            o.addProperty("pc", price(close(s, i)));
            o.addProperty("zdf", pct(num(s, "zdf", i)));
            o.addProperty("amount0_d", money(parts[0] + parts[1] + parts[2] + parts[3]));
            for (int k = 0; k < 4; k++) {
                o.addProperty("amount" + (k + 1) + "_d", money(parts[k]));
            }
            rows.add(o);
        }
        if (!req.param("sort").isEmpty()) {
            sortRows(rows, req.param("sort"), req.param("order"));
        }
        int limit = 5;
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray a = new JsonArray();
        Seed.page(rows, page, limit).forEach(a::add);
        JsonObject o = new JsonObject();
        o.addProperty("page", String.valueOf(page));
        o.addProperty("pageCount", String.valueOf(Seed.pageCount(rows.size(), limit)));
        o.addProperty("total", String.valueOf(rows.size()));
        o.addProperty("limit", String.valueOf(limit));
        o.add("data", a);
        return o;
    }

    // ------------------------------------------------------------------------------ stock picking

    private JsonObject indicator(String kind) throws ApiError {
        JsonObject k = Seed.find(data.getAsJsonArray("indicators"), "kind", kind);
        if (k == null) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "指标不存在");
        }
        return k;
    }

    /** Stocks an indicator picks on trading day d: a fixed rotation of the stock list by kind and day. */
    private List<JsonObject> picks(JsonObject ind, int d) {
        int k = indicators.indexOf(ind);
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < stocks.size(); i++) {
            if ((i + d + 2 * k) % 3 == 0) {
                out.add(stocks.get(i));
            }
        }
        return out;
    }

    private static String freeStatusName(String status) {
        return "1".equals(status) ? "免费" : "2".equals(status) ? "限免" : "收费";
    }

    /** An indicator board as the lists show it: today's picks, their count and the best of them. */
    private JsonObject board(JsonObject ind) {
        List<JsonObject> p = picks(ind, 0);
        JsonObject best = null;
        for (JsonObject s : p) {
            if (best == null || zdf(s, 1) > zdf(best, 1)) {
                best = s;
            }
        }
        JsonObject o = Seed.pick(ind, "kind", "kind_name", "bangdan", "type", "free_status", "update_point");
        o.addProperty("free_status_name", freeStatusName(Seed.str(ind, "free_status")));
        o.addProperty("counts", String.valueOf(p.size()));
        o.addProperty("name", best == null ? "" : Seed.str(best, "name"));
        o.addProperty("max_zdf", best == null ? "" : pct(zdf(best, 1)));
        o.addProperty("day", day(0).substring(5));
        o.addProperty("tradedate", day(0));
        o.addProperty("update_at", day(0) + " " + Seed.str(ind, "update_point") + ":00");
        return o;
    }

    private List<JsonObject> boards(String bangdan, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ind : indicators) {
            if (Seed.str(ind, "bangdan").equals(bangdan) && (type.isEmpty() || Seed.str(ind, "type").equals(type))) {
                out.add(board(ind));
            }
        }
        return out;
    }

    private Object techIndex() {
        JsonObject o = new JsonObject();
        for (String bangdan : new String[]{"tech", "kline"}) {
            JsonArray a = new JsonArray();
            List<JsonObject> b = boards(bangdan, "");
            b.subList(0, Math.min(3, b.size())).forEach(a::add);
            o.add(bangdan, a);
        }
        return o;
    }

    private Object techSelect(Req req) throws ApiError {
        if (!List.of("tech", "kline").contains(req.param("bangdan"))) {
            throw new ApiError(Accounts.ERR_PARAM, "榜单类型错误");
        }
        JsonArray a = new JsonArray();
        boards(req.param("bangdan"), req.param("type")).forEach(a::add);
        return a;
    }

    /**
     * Day-d picks of a kind (入选价 = that day's close; last and zdf are today's), sorted and cut to
     * start..end. A charged indicator answers nothing.
     */
    private Object techStocks(Req req, int d) throws ApiError {
        JsonObject ind = indicator(req.param("kind"));
        if ("3".equals(Seed.str(ind, "free_status"))) {
            throw new ApiError("20302", "该指标为收费指标，请升级新版本后查看");
        }
        if (d < 0 || d >= data.get("indicator_history_days").getAsInt()) {
            throw new ApiError(Accounts.ERR_PARAM, "日期不在查询范围内");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : picks(ind, d)) {
            JsonObject o = new JsonObject();
            o.addProperty("stockcode", Seed.str(s, "code"));
            o.addProperty("sesname", Seed.str(s, "name"));
            o.addProperty("last", price(close(s, 0)));
            o.addProperty("ruxuanjia", price(close(s, d)));
            o.addProperty("zdf", pct(zdf(s, 1)));
            rows.add(o);
        }
        String sort = req.param("sort").isEmpty() ? "zdf" : req.param("sort");
        if (!List.of("zdf", "last", "ruxuanjia").contains(sort)) {
            throw new ApiError(Accounts.ERR_PARAM, "排序字段错误");
        }
        sortRows(rows, sort, "asc".equals(req.param("order")) ? "asc" : "desc");
        int start = Math.max(1, req.intParam("start", 1));
        int end = Math.max(start, req.intParam("end", start + 19));
        JsonArray a = new JsonArray();
        for (int i = start - 1; i < Math.min(end, rows.size()); i++) {
            a.add(rows.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("start", String.valueOf(start));
        o.addProperty("total", String.valueOf(rows.size()));
        o.addProperty("desc", Seed.str(ind, "desc"));
        o.add("data", a);
        return o;
    }

    /** The trading days an indicator picked stocks on, newest first, paged by limit. */
    private Object techHistory(Req req) throws ApiError {
        JsonObject ind = indicator(req.param("kind"));
        List<JsonObject> rows = new ArrayList<>();
        for (int d = 0; d < data.get("indicator_history_days").getAsInt(); d++) {
            int n = picks(ind, d).size();
            if (n > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("day", day(d));
                o.addProperty("counts", String.valueOf(n));
                rows.add(o);
            }
        }
        int limit = Math.max(1, Math.min(50, req.intParam("limit", 20)));
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray a = new JsonArray();
        Seed.page(rows, page, limit).forEach(a::add);
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("pageCount", Seed.pageCount(rows.size(), limit));
        o.addProperty("limit", limit);
        o.add("data", a);
        return o;
    }

    private static List<JsonObject> indicateParam(Req req) throws ApiError {
        try {
            return Seed.list(JsonParser.parseString(req.param("indicate")).getAsJsonArray());
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiError(Accounts.ERR_PARAM, "指标参数错误");
        }
    }

    /** Boards of the given {bangdan, kind, type} list, in its order; unknown kinds are left out. */
    private Object privateTech(Req req) throws ApiError {
        JsonArray a = new JsonArray();
        for (JsonObject want : indicateParam(req)) {
            JsonObject ind = Seed.find(data.getAsJsonArray("indicators"), "kind", Seed.str(want, "kind"));
            if (ind != null) {
                a.add(board(ind));
            }
        }
        return a;
    }

    /** Indicators that can be added: by bangdan, and by type when one is given. */
    private Object indicateList(Req req) throws ApiError {
        if (!List.of("tech", "kline").contains(req.param("bangdan"))) {
            throw new ApiError(Accounts.ERR_PARAM, "榜单类型错误");
        }
        JsonArray a = new JsonArray();
        for (JsonObject b : boards(req.param("bangdan"), req.param("type"))) {
            a.add(Seed.pick(b, "kind", "kind_name", "bangdan", "type", "free_status", "free_status_name", "update_at"));
        }
        return a;
    }

    private Object myIndicators(Req req) throws ApiError {
        User u = accounts.user(req);
        JsonArray a = new JsonArray();
        for (JsonObject i : savedIndicators.getOrDefault(u.id, new ArrayList<>())) {
            a.add(i.deepCopy());
        }
        return a;
    }

    /** is_valid "1" adds (to the top), "0" removes; each entry by kind. */
    private Object saveIndicators(Req req) throws ApiError {
        User u = accounts.user(req);
        List<JsonObject> mine = savedIndicators.computeIfAbsent(u.id, k -> new ArrayList<>());
        List<JsonObject> changes = indicateParam(req);
        for (JsonObject c : changes) {
            indicator(Seed.str(c, "kind"));
        }
        for (JsonObject c : changes) {
            String kind = Seed.str(c, "kind");
            mine.removeIf(i -> Seed.str(i, "kind").equals(kind));
            if (!"0".equals(Seed.str(c, "is_valid"))) {
                JsonObject b = board(indicator(kind));
                mine.add(0, Seed.pick(b, "bangdan", "kind", "type", "kind_name", "update_at"));
            }
        }
        return null;
    }

    /** The tech_api stock list: a bare array of the latest picks of a kind, `number` a page. */
    private Object techApi(Req req) throws ApiError {
        if (!"stock_list".equals(req.param("data"))) {
            throw new ApiError(Accounts.ERR_PARAM, "参数错误");
        }
        JsonObject ind = indicator(req.param("kind"));
        int number = Math.max(1, Math.min(50, req.intParam("number", 20)));
        JsonArray a = new JsonArray();
        for (JsonObject s : Seed.page(picks(ind, 0), Math.max(1, req.intParam("page", 1)), number)) {
            JsonObject o = new JsonObject();
            o.addProperty("code", Seed.str(s, "code"));
            o.addProperty("name", Seed.str(s, "name"));
            o.addProperty("last", price(close(s, 0)));
            o.addProperty("chg_pct", String.format(Locale.ROOT, "%.2f", zdf(s, 1)));
            o.addProperty("volume", String.valueOf((long) Math.abs(num(s, "flow", 0)) * 37));
            a.add(o);
        }
        return Raw.json(a);
    }

    // ------------------------------------------------------------------------------ 龙虎榜

    private List<JsonObject> lhbOn(int d) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : Seed.list(data.getAsJsonArray("lhb"))) {
            if (e.get("day").getAsInt() == d) {
                out.add(e);
            }
        }
        return out;
    }

    private static double seatSum(JsonObject entry, String side) {
        double sum = 0;
        for (JsonElement seat : entry.getAsJsonArray(side)) {
            sum += seat.getAsJsonArray().get(1).getAsDouble();
        }
        return sum;
    }

    /**
     * The list of a date ("" = the latest day with a list): every stock on it, and the three biggest
     * net buys and net sells. A day without a list answers errno -9527.
     */
    private Object lhbList(Req req) throws ApiError {
        int d;
        if (req.param("date").isEmpty()) {
            d = 0;
            while (lhbOn(d).isEmpty() && d < 30) {
                d++;
            }
        } else {
            d = dayIndex(req.param("date"));
        }
        List<JsonObject> entries = d < 0 ? new ArrayList<>() : lhbOn(d);
        if (entries.isEmpty()) {
            throw new ApiError(ERR_NO_LHB, "该日无龙虎榜数据，请选择其他交易日");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : entries) {
            JsonObject s = stock(Seed.str(e, "code"));
            JsonObject o = new JsonObject();
            o.addProperty("SCODE", Seed.str(s, "code"));
            o.addProperty("SNAME", Seed.str(s, "name"));
            o.addProperty("ZDF", pct(num(s, "zdf", d)));
            o.addProperty("TYPE", Seed.str(e, "cause"));
            o.addProperty("BUY", money(seatSum(e, "buy")));
            o.addProperty("SELL", money(seatSum(e, "sell")));
            o.addProperty("DIFF", money(seatSum(e, "buy") - seatSum(e, "sell")));
            rows.add(o);
        }
        sortRows(rows, "DIFF", "desc");
        JsonArray buy = new JsonArray();
        JsonArray sell = new JsonArray();
        for (JsonObject o : rows) {
            double diff = Double.parseDouble(Seed.str(o, "DIFF"));
            if (diff > 0 && buy.size() < 3) {
                buy.add(Seed.pick(o, "SCODE", "SNAME", "DIFF"));
            }
        }
        for (int i = rows.size() - 1; i >= 0; i--) {
            double diff = Double.parseDouble(Seed.str(rows.get(i), "DIFF"));
            if (diff < 0 && sell.size() < 3) {
                JsonObject o = Seed.pick(rows.get(i), "SCODE", "SNAME");
                o.addProperty("DIFF", money(-diff));
                sell.add(o);
            }
        }
        JsonArray stocksOn = new JsonArray();
        rows.forEach(stocksOn::add);
        JsonObject r = new JsonObject();
        r.addProperty("date", day(d));
        r.addProperty("total", String.valueOf(rows.size()));
        r.add("buy", buy);
        r.add("sell", sell);
        r.add("stocks", stocksOn);
        return r;
    }

    private static JsonArray seats(JsonObject entry, String side) {
        JsonArray a = new JsonArray();
        for (JsonElement e : entry.getAsJsonArray(side)) {
            JsonObject o = new JsonObject();
            o.addProperty("name", e.getAsJsonArray().get(0).getAsString());
            o.addProperty("buy", "buy".equals(side) ? money(e.getAsJsonArray().get(1).getAsDouble()) : "--");
            o.addProperty("sell", "sell".equals(side) ? money(e.getAsJsonArray().get(1).getAsDouble()) : "--");
            a.add(o);
        }
        return a;
    }

    /** One stock's entries on a date ("" = its latest), and every date it was on the list. */
    private Object lhbStock(Req req) throws ApiError {
        String code = req.param("scode");
        stock(code);
        List<Integer> daysOn = new ArrayList<>();
        for (JsonObject e : Seed.list(data.getAsJsonArray("lhb"))) {
            if (code.equals(Seed.str(e, "code")) && !daysOn.contains(e.get("day").getAsInt())) {
                daysOn.add(e.get("day").getAsInt());
            }
        }
        daysOn.sort(null);
        int d = req.param("date").isEmpty() ? (daysOn.isEmpty() ? -1 : daysOn.get(0)) : dayIndex(req.param("date"));
        if (d < 0 || !daysOn.contains(d)) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "该股票当日未上榜");
        }
        JsonArray list = new JsonArray();
        double net = 0;
        for (JsonObject e : lhbOn(d)) {
            if (code.equals(Seed.str(e, "code"))) {
                JsonObject o = new JsonObject();
                o.addProperty("cause", Seed.str(e, "cause"));
                o.addProperty("net_buy", money(seatSum(e, "buy")));
                o.addProperty("net_sell", money(seatSum(e, "sell")));
                o.add("buy_list", seats(e, "buy"));
                o.add("sell_list", seats(e, "sell"));
                list.add(o);
                net += seatSum(e, "buy") - seatSum(e, "sell");
            }
        }
        JsonArray dates = new JsonArray();
        daysOn.forEach(i -> dates.add(day(i)));
        JsonObject r = new JsonObject();
        r.addProperty("date", day(d));
        r.addProperty("net_value", money(net));
        r.add("date_list", dates);
        r.add("list", list);
        return r;
    }

    // ------------------------------------------------------------------------------ reports, 机会选股

    private static String hoursAgo(JsonObject r) {
        return Seed.time(System.currentTimeMillis() - r.get("hours_ago").getAsLong() * 3_600_000L);
    }

    /** Reports matching the filter, newest first, as {page, pageCount, limit, data[{id, title, pub_time}]}. */
    private Object reportPage(Req req, Predicate<JsonObject> filter) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject r : Seed.list(data.getAsJsonArray("reports"))) {
            if (filter.test(r)) {
                hits.add(r);
            }
        }
        hits.sort(Comparator.comparingLong(r -> r.get("hours_ago").getAsLong()));
        int limit = Math.max(1, Math.min(50, req.intParam("limit", 20)));
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray a = new JsonArray();
        for (JsonObject r : Seed.page(hits, page, limit)) {
            JsonObject o = Seed.pick(r, "id", "title");
            o.addProperty("pub_time", hoursAgo(r));
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("pageCount", Seed.pageCount(hits.size(), limit));
        o.addProperty("limit", limit);
        o.add("data", a);
        return o;
    }

    private Object reportContent(Req req) throws ApiError {
        JsonObject r = Seed.find(data.getAsJsonArray("reports"), "id", req.param("id"));
        if (r == null) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "研报不存在");
        }
        JsonObject o = Seed.pick(r, "id", "title", "author", "source", "price", "type", "content");
        o.addProperty("pub_time", hoursAgo(r));
        if (!Seed.str(r, "invest_rank").isEmpty()) {
            o.addProperty("invest_rank", data.getAsJsonObject("report_ranks").get(Seed.str(r, "invest_rank")).getAsString());
        }
        return o;
    }

    /** 资讯题材 / 投资内参: the news of the news column each 机会选股 column draws on. */
    private Object jihuiNews(Req req) throws ApiError {
        JsonElement source = data.getAsJsonObject("jihui_columns").get(req.param("colid"));
        if (source == null) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "栏目不存在");
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject n : Seed.list(accounts.seed.news)) {
            if (n.has("colids") && n.getAsJsonArray("colids").contains(source)) {
                hits.add(n);
            }
        }
        hits.sort(Comparator.comparing((JsonObject n) -> Seed.str(n, "date")).reversed());
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray a = new JsonArray();
        Seed.page(hits, page, 10).forEach(n -> a.add(NewsApi.item(n)));
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("pageCount", Seed.pageCount(hits.size(), 10));
        o.add("data", a);
        return o;
    }

    // ------------------------------------------------------------------------------ earnings

    private Object caibaoSelect() {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("caibao").entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", e.getKey());
            o.addProperty("title", Seed.str(e.getValue().getAsJsonObject(), "title"));
            o.addProperty("date", day(0));
            a.add(o);
        }
        return a;
    }

    /** One earnings list: keyword on code or name, sorted (not by code), rows start..end. */
    private Object caibaoList(Req req, String name) throws ApiError {
        JsonObject list = data.getAsJsonObject("caibao").getAsJsonObject(name);
        String sort = req.param("sort").isEmpty() ? Seed.str(list, "sort") : req.param("sort");
        JsonArray sections = list.getAsJsonArray("section");
        boolean known = false;
        for (JsonElement e : sections) {
            known |= sort.equals(Seed.str(e.getAsJsonObject(), "key"));
        }
        if (!known || "stockcode".equals(sort)) {
            throw new ApiError(Accounts.ERR_PARAM, "排序字段错误");
        }
        String keyword = req.param("keywords");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : Seed.list(list.getAsJsonArray("rows"))) {
            if (keyword.isEmpty() || Seed.str(r, "stockcode").contains(keyword) || Seed.str(r, "SENAME").contains(keyword)) {
                JsonObject o = r.deepCopy();
                for (String k : new String[]{"REMINDERDATE", "CHANGEDATE", "PUBLISHDATE"}) {
                    if (Seed.str(o, k).length() > 10) {
                        o.addProperty(k, Seed.str(o, k).substring(0, 10));
                    }
                }
                rows.add(o);
            }
        }
        String order = "asc".equals(req.param("order")) ? "asc" : "desc";
        sortRows(rows, sort, order);
        int start = Math.max(1, req.intParam("start", 1));
        int end = Math.max(start, req.intParam("end", start + 19));
        JsonArray a = new JsonArray();
        for (int i = start - 1; i < Math.min(end, rows.size()); i++) {
            a.add(rows.get(i));
        }
        JsonObject titleData = new JsonObject();
        titleData.addProperty("title", Seed.str(list, "title"));
        titleData.addProperty("subtitle", day(0));
        titleData.addProperty("sort", sort);
        titleData.addProperty("order", order);
        titleData.add("section", sections.deepCopy());
        JsonObject o = new JsonObject();
        o.addProperty("start", String.valueOf(start));
        o.addProperty("end", String.valueOf(start + a.size() - 1));
        o.addProperty("total", rows.size());
        o.add("titleData", titleData);
        o.add("data", a);
        return o;
    }

    // ------------------------------------------------------------------------------ brokers

    private Object saveBroker(Req req) throws ApiError {
        User u = accounts.user(req);
        String id = req.param("broker_id");
        if (Seed.find(data.getAsJsonArray("brokers"), "broker_id", id) == null) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "券商不存在");
        }
        chosenBroker.put(u.id, id);
        return null;
    }

    /** The signed-in user's broker; errno 20404 when none is chosen. */
    private Object myBroker(Req req) throws ApiError {
        User u = accounts.user(req);
        JsonObject b = Seed.find(data.getAsJsonArray("brokers"), "broker_id", chosenBroker.getOrDefault(u.id, ""));
        if (b == null) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "未选择券商");
        }
        return Seed.pick(b, "broker_id", "broker_name", "description", "icon_big", "open_addr",
                "open_type", "scheme_url");
    }

    // ------------------------------------------------------------------------------ public accounts

    private JsonObject account(String gzhId) throws ApiError {
        JsonObject g = Seed.find(data.getAsJsonArray("gzh"), "gzh_id", gzhId);
        if (g == null) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "公众号不存在");
        }
        return g;
    }

    private List<JsonObject> articles(Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : Seed.list(data.getAsJsonArray("gzh_articles"))) {
            if (filter.test(a)) {
                out.add(a);
            }
        }
        out.sort(Comparator.comparing((JsonObject a) -> Seed.str(a, "date")).reversed());
        return out;
    }

    private JsonObject articleItem(JsonObject a) throws ApiError {
        JsonObject o = Seed.pick(a, "id", "title", "image");
        o.addProperty("gzh_name", Seed.str(account(Seed.str(a, "gzh_id")), "name"));
        o.addProperty("showDatetime", Seed.str(a, "date").substring(5, 16));
        return o;
    }

    private static JsonObject accountItem(JsonObject g) {
        return Seed.pick(g, "gzh_id", "name", "avatar_img", "detail");
    }

    private static JsonObject page(int page, int total, int limit, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("pageCount", Seed.pageCount(total, limit));
        o.add("data", items);
        return o;
    }

    private Object gzhList(Req req) {
        String cat = req.param("cat_id");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject g : Seed.list(data.getAsJsonArray("gzh"))) {
            if (cat.isEmpty() || cat.equals(Seed.str(g, "cat_id"))) {
                hits.add(g);
            }
        }
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray a = new JsonArray();
        Seed.page(hits, page, 10).forEach(g -> a.add(accountItem(g)));
        return page(page, hits.size(), 10, a);
    }

    private Object gzhHead(Req req) throws ApiError {
        JsonObject g = account(req.param("gzh_id"));
        return Seed.pick(g, "type", "detail");
    }

    /** Followed accounts with their newest article and how many came out since the follow; no result when none. */
    private Object myFollows(Req req) throws ApiError {
        User u = accounts.user(req);
        Map<String, Long> mine = followedAt.getOrDefault(u.id, new LinkedHashMap<>());
        JsonArray a = new JsonArray();
        for (String id : u.gzhIds) {
            JsonObject g = account(id);
            JsonObject o = accountItem(g);
            List<JsonObject> list = articles(x -> id.equals(Seed.str(x, "gzh_id")) && "0".equals(Seed.str(x, "offline")));
            o.addProperty("title", list.isEmpty() ? "" : Seed.str(list.get(0), "title"));
            o.addProperty("showDatetime", list.isEmpty() ? "" : Seed.str(list.get(0), "date").substring(5, 16));
            String since = Seed.time(mine.getOrDefault(id, 0L));
            o.addProperty("unread", (int) list.stream().filter(x -> Seed.str(x, "date").compareTo(since) > 0).count());
            a.add(o);
        }
        return a.size() == 0 ? null : a;
    }

    /** is_valid "1" follows, "0" unfollows; the ids are the user's (also read by /gzh/all). */
    private Object saveFollow(Req req) throws ApiError {
        User u = accounts.user(req);
        String id = req.param("gzh_id");
        account(id);
        Map<String, Long> mine = followedAt.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
        if ("1".equals(req.param("is_valid"))) {
            if (!u.gzhIds.contains(id)) {
                u.gzhIds.add(0, id);
                mine.put(id, System.currentTimeMillis());
            }
        } else if ("0".equals(req.param("is_valid"))) {
            if (!u.gzhIds.remove(id)) {
                throw new ApiError(Accounts.ERR_NOT_FOUND, "您未关注该公众号");
            }
            mine.remove(id);
        } else {
            throw new ApiError(Accounts.ERR_PARAM, "参数错误");
        }
        return null;
    }

    /** An account's online articles, 10 a page (PublicNumArticlesResult). */
    private Object gzhArticles(Req req) throws ApiError {
        String id = req.param("gzh_id");
        account(id);
        List<JsonObject> list = articles(x -> id.equals(Seed.str(x, "gzh_id")) && "0".equals(Seed.str(x, "offline")));
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray a = new JsonArray();
        for (JsonObject x : Seed.page(list, page, 10)) {
            a.add(articleItem(x));
        }
        return page(page, list.size(), 10, a);
    }

    private Object gzhContent(Req req) throws ApiError {
        JsonObject x = Seed.find(data.getAsJsonArray("gzh_articles"), "id", req.param("id"));
        if (x == null) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "文章不存在");
        }
        JsonObject g = account(Seed.str(x, "gzh_id"));
        JsonObject o = Seed.pick(x, "id", "title", "content", "date", "gzh_id", "offline", "image");
        o.addProperty("gzh_name", Seed.str(g, "name"));
        o.addProperty("avatar_img", Seed.str(g, "avatar_img"));
        o.addProperty("url", "{base}/m/gzh_" + Seed.str(x, "id") + ".html");
        return o;
    }

    private static List<String> terms(Req req) throws ApiError {
        List<String> terms = new ArrayList<>();
        for (String t : req.param("keywords").toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!t.isEmpty()) {
                terms.add(t);
            }
        }
        if (terms.isEmpty()) {
            throw new ApiError(Accounts.ERR_PARAM, "请输入搜索关键词");
        }
        return terms;
    }

    private static boolean hasAny(String text, List<String> terms) {
        String lower = text.toLowerCase(Locale.ROOT);
        return terms.stream().anyMatch(lower::contains);
    }

    private Object searchArticles(Req req) throws ApiError {
        List<String> terms = terms(req);
        List<JsonObject> hits = articles(x -> "0".equals(Seed.str(x, "offline")) && hasAny(Seed.str(x, "title"), terms));
        int limit = Math.max(1, Math.min(50, req.intParam("limit", 10)));
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray a = new JsonArray();
        for (JsonObject x : Seed.page(hits, page, limit)) {
            a.add(articleItem(x));
        }
        JsonObject o = page(page, hits.size(), limit, hits.isEmpty() ? null : a); // no hit: "data": null, as the app reads it
        o.add("keywords", Seed.strings(terms));
        return o;
    }

    private Object searchAccounts(Req req) throws ApiError {
        List<String> terms = terms(req);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject g : Seed.list(data.getAsJsonArray("gzh"))) {
            if (hasAny(Seed.str(g, "name") + " " + Seed.str(g, "detail"), terms)) {
                hits.add(g);
            }
        }
        int limit = Math.max(1, Math.min(50, req.intParam("limit", 10)));
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray a = new JsonArray();
        Seed.page(hits, page, limit).forEach(g -> a.add(accountItem(g)));
        JsonObject o = page(page, hits.size(), limit, a);
        o.add("keywords", Seed.strings(terms));
        return hits.isEmpty() ? JsonNull.INSTANCE : o; // no hit: "result": null, as the app reads it
    }
}
