package com.sylarix.mobile.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sylarix.mobile.stubserver.Accounts.User;
import com.sylarix.mobile.stubserver.StubServer.Api;
import com.sylarix.mobile.stubserver.StubServer.ApiError;
import com.sylarix.mobile.stubserver.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The older market screens (seed: data/market.json): the quote host's /hq/* (detail, intraday line, ticks,
 * K-lines with ex-rights adjustment, rank lists, blocks), the local stock table (/stock/stocks), F10 and the
 * stock's news and announcements, the watchlist kept per user (/user-stock/*), IPOs, and the 新三板 pages
 * (disclosures, trading reminders and public trades, market makers, financings, funds, brokers, firms, tiering,
 * market statistics, institution seats).
 *
 * Quotes are computed, not stored: a stock's seed gives its previous close (pc) and today's change (zdf); the
 * intraday line runs from the open to the last price over the 241 minutes of the latest trading day (today, or
 * the Friday before on a weekend), and the daily bars walk back from pc by a change drawn from the code and the
 * day, so every answer follows from the request alone. A seed "xdr" {days, ratio} puts an ex-rights day that
 * many trading days back: flag 0 gives the raw prices (dropping by ratio on that day), flag 2 (前复权) the
 * earlier bars divided by ratio, flag 1 (后复权) the later bars multiplied by it; xdry.factor is what the app
 * multiplies today's live bar by (后复权) or divides it by (前复权).
 */
class MarketApi {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;
    private static final Pattern RELATIVE_DAY = Pattern.compile("@([+-]?\\d+)d");
    /** Minutes of a trading day: 09:30..11:30 and 13:01..15:00. */
    private static final int MINUTES = 241;
    /** Trading days of K-line history kept per code. */
    private static final int HISTORY_DAYS = 300;

    private final Accounts accounts;
    private final JsonObject m;
    private final LocalDate today = LocalDate.now();
    /** Stocks and indexes by code ("600000.sh", "430002.oc", "000001.sh" ...). */
    private final Map<String, JsonObject> codes = new LinkedHashMap<>();
    /** Watchlists by user id, in the user's order. */
    private final Map<String, List<String>> watchlists = new HashMap<>();

    MarketApi(Seed seed, Accounts accounts) {
        this.accounts = accounts;
        byte[] b = seed.read("market.json");
        if (b == null) {
            throw new IllegalStateException("stub server seed file missing: market.json");
        }
        m = resolveDays(JsonParser.parseString(new String(b, StandardCharsets.UTF_8))).getAsJsonObject();
        for (JsonObject s : Seed.list(m.getAsJsonArray("stocks"))) {
            codes.put(Seed.str(s, "code"), s);
        }
        for (JsonObject s : Seed.list(m.getAsJsonArray("indexes"))) {
            s.addProperty("index", true);
            codes.put(Seed.str(s, "code"), s);
        }
    }

    void register(Map<String, Api> r) {
        // quote host
        r.put("/hq/detail", this::detail);
        r.put("/hq/tline", this::tline);
        r.put("/hq/detaillist", this::ticks);
        r.put("/hq/kline", this::kline);
        r.put("/hq/list", this::list);
        r.put("/hq/rank-list", this::rankList);
        r.put("/hq/stock-list", this::stockList);
        r.put("/hq/brief", this::brief);
        r.put("/hq/block-list", this::blockList);
        r.put("/hq/home-rank", this::homeRank);
        r.put("/hq/bkhq", this::blockOfStock);
        // stock pages
        r.put("/stock/stocks", this::stockTable);
        r.put("/stock/pankou", this::pankou);
        r.put("/f10/jiankuang", this::f10);
        r.put("/f10/caiwu", this::f10);
        r.put("/f10/caiwu-picture", this::caiwuPicture);
        r.put("/f10/relation", this::relation);
        r.put("/other/notice", this::notices);
        r.put("/caibao/gegu-caibao", this::caibao);
        // watchlist
        r.put("/user-stock/list", this::watchlist);
        r.put("/user-stock/add", this::watchAdd);
        r.put("/user-stock/del", this::watchDel);
        r.put("/user-stock/sync", this::watchSync);
        r.put("/user-stock/news-list", req -> watchFeed(req, true));
        r.put("/user-stock/gonggao-list", req -> watchFeed(req, false));
        // IPOs
        r.put("/ipo/purchase-list", req -> ipoSections(d -> !d.isBefore(today), Comparator.naturalOrder()));
        r.put("/ipo/presale-list", req -> ipoSections(d -> d.isBefore(today), Comparator.reverseOrder()));
        r.put("/ipo/shangshi-list", this::ipoListed);
        r.put("/ipo/stock-detail", this::ipoDetail);
        // 新三板
        r.put("/other/lawerfirm", req -> m.getAsJsonArray("law_firms").deepCopy());
        r.put("/other/accountingfirm", req -> m.getAsJsonArray("accounting_firms").deepCopy());
        r.put("/other/gonggao", this::announcements);
        r.put("/other/xinpi", this::xinpi);
        r.put("/other/jygongkai", this::trades);
        r.put("/other/jytixing", this::reminders);
        r.put("/other/zsslist", this::makers);
        r.put("/other/zssprofile", this::makersProfile);
        r.put("/other/zsssymbols", this::makerStocks);
        r.put("/other/zssnum", this::makerCount);
        r.put("/other/rongzi", this::financings);
        r.put("/other/rongzidetail", this::financing);
        r.put("/other/sanbanfund", this::funds);
        r.put("/other/zbqs", req -> brokers());
        r.put("/other/profile", this::brokerProfile);
        r.put("/other/recommendeconomypeople", this::brokerPeople);
        r.put("/stock/xsbfcbz", req -> m.getAsJsonArray("tiering").deepCopy());
        r.put("/stock/sctj", this::statistics);
        r.put("/jihui/lh-org", this::orgSeats);
    }

    // ------------------------------------------------------------------------------ seed

    /** "@-3d" becomes the date three days before today (yyyy-MM-dd). */
    private JsonElement resolveDays(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(resolveDays(en.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolveDays(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher mt = RELATIVE_DAY.matcher(e.getAsString());
            if (mt.matches()) {
                return new JsonPrimitive(today.plusDays(Long.parseLong(mt.group(1))).format(DAY));
            }
        }
        return e;
    }

    private JsonObject stock(String code) throws ApiError {
        JsonObject s = codes.get(code);
        if (s == null) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "代码不存在：" + code);
        }
        return s;
    }

    /** A code given with or without its market suffix ("600000" or "600000.sh"). */
    private JsonObject stockBySymbol(String symbol) {
        for (JsonObject s : codes.values()) {
            String c = Seed.str(s, "code");
            if (c.equals(symbol) || c.startsWith(symbol + ".")) {
                return s;
            }
        }
        return null;
    }

    private static String symbol(String code) {
        int dot = code.indexOf('.');
        return dot < 0 ? code : code.substring(0, dot);
    }

    private static boolean isIndex(JsonObject s) {
        return Seed.bool(s, "index");
    }

    private static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(Seed.str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String f2(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A number in [-1, 1) drawn from the key: the same key always gives the same number. */
    private static double noise(String key) {
        long h = 1125899906842597L;
        for (int i = 0; i < key.length(); i++) {
            h = 31 * h + key.charAt(i);
        }
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        return ((h >>> 11) % 2000) / 1000.0 - 1;
    }

    // ------------------------------------------------------------------------------ quotes

    /** The trading day k days before the latest one (weekends skipped). */
    private LocalDate tradingDay(int k) {
        LocalDate d = today;
        while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
            d = d.minusDays(1);
        }
        for (int i = 0; i < k; i++) {
            d = d.minusDays(1);
            while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
                d = d.minusDays(1);
            }
        }
        return d;
    }

    /** Today's figures of a stock or index. */
    private static final class Quote {
        String code;
        String name;
        double pc;
        double op;
        double last;
        double high;
        double low;
        double vol;
        double turnover;
        double[] mins;
        double[] minVols;
    }

    private Quote quote(JsonObject s) {
        Quote q = new Quote();
        q.code = Seed.str(s, "code");
        q.name = Seed.str(s, "name");
        q.pc = num(s, "pc");
        q.last = round2(q.pc * (1 + num(s, "zdf") / 100));
        q.op = round2(q.pc * (1 + num(s, "zdf") / 300));
        q.mins = new double[MINUTES];
        q.minVols = new double[MINUTES];
        double amp = q.pc * 0.004;
        double weights = 0;
        for (int i = 0; i < MINUTES; i++) {
            q.mins[i] = round2(q.op + (q.last - q.op) * i / (MINUTES - 1) + amp * Math.sin(i * Math.PI / 40));
            q.minVols[i] = 2 + Math.cos(i * Math.PI / 60);
            weights += q.minVols[i];
        }
        q.mins[MINUTES - 1] = q.last;
        double vol = num(s, "vol");
        double left = vol;
        q.high = q.mins[0];
        q.low = q.mins[0];
        for (int i = 0; i < MINUTES; i++) {
            q.minVols[i] = i == MINUTES - 1 ? left : Math.round(vol * q.minVols[i] / weights);
            left -= q.minVols[i];
            q.high = Math.max(q.high, q.mins[i]);
            q.low = Math.min(q.low, q.mins[i]);
            q.turnover += q.minVols[i] * lot(s) * q.mins[i];
        }
        q.vol = vol;
        q.turnover = Math.round(q.turnover);
        return q;
    }

    /** Shares per volume unit: stocks trade in lots (手) of 100. */
    private static int lot(JsonObject s) {
        return isIndex(s) ? 1 : 100;
    }

    private static String minuteTime(int i) {
        int minutes = i <= 120 ? 9 * 60 + 30 + i : 13 * 60 + (i - 120);
        return String.format(Locale.ROOT, "%02d%02d", minutes / 60, minutes % 60);
    }

    /** One row of a rank list. */
    private JsonObject row(JsonObject s, boolean rankStyle) {
        Quote q = quote(s);
        JsonObject o = new JsonObject();
        o.addProperty(rankStyle ? "scode" : "code", q.code);
        o.addProperty(rankStyle ? "sname" : "name", q.name);
        o.addProperty("last", f2(q.last));
        o.addProperty("zde", f2(q.last - q.pc));
        o.addProperty("zdf", f2((q.last - q.pc) * 100 / q.pc));
        o.addProperty("vol", String.valueOf((long) q.vol));
        o.addProperty("tur", String.valueOf((long) q.turnover));
        if (!isIndex(s)) {
            o.addProperty("hsl", f2(q.vol * lot(s) * 100 / num(s, "ltgb")));
            double profit = num(s, "yqjlr");
            o.addProperty("pe", profit > 0 ? f2(q.last * num(s, "zgb") / profit) : "--");
            o.addProperty("zsz", String.valueOf(Math.round(q.last * num(s, "zgb"))));
            o.addProperty("ltsz", String.valueOf(Math.round(q.last * num(s, "ltgb"))));
        }
        return o;
    }

    private Object detail(Req req) throws ApiError {
        JsonObject s = stock(req.param("code"));
        Quote q = quote(s);
        JsonObject o = new JsonObject();
        o.addProperty("code", q.code);
        o.addProperty("name", q.name);
        o.addProperty("last", f2(q.last));
        o.addProperty("pc", f2(q.pc));
        o.addProperty("op", f2(q.op));
        o.addProperty("high", f2(q.high));
        o.addProperty("low", f2(q.low));
        o.addProperty("vol", String.valueOf((long) q.vol));
        o.addProperty("turnover", String.valueOf((long) q.turnover));
        o.addProperty("zde", f2(q.last - q.pc));
        o.addProperty("zdf", f2((q.last - q.pc) * 100 / q.pc));
        long npan = Math.round(q.vol * (q.last >= q.pc ? 0.45 : 0.55));
        o.addProperty("npan", String.valueOf(npan));
        o.addProperty("wpan", String.valueOf((long) q.vol - npan));
        o.addProperty("trtime2", tradingDay(0).format(DAY) + " 15:00:00");
        JsonArray bp = new JsonArray();
        JsonArray bv = new JsonArray();
        JsonArray sp = new JsonArray();
        JsonArray sv = new JsonArray();
        double buys = 0;
        double sells = 0;
        // bids 买1..买5 going down from the last price; asks listed 卖5..卖1, the way the panel shows them
        for (int i = 1; i <= 5; i++) {
            long b = 100 * (long) (20 + 15 * (1 + noise(q.code + "b" + i)));
            long a = 100 * (long) (20 + 15 * (1 + noise(q.code + "s" + (6 - i))));
            buys += b;
            sells += a;
            bp.add(f2(q.last - 0.01 * i));
            bv.add(String.valueOf(b));
            sp.add(f2(q.last + 0.01 * (6 - i)));
            sv.add(String.valueOf(a));
        }
        o.addProperty("weibi", f2((buys - sells) * 100 / (buys + sells)) + "%");
        o.add("buyPrice", bp);
        o.add("buyVol", bv);
        o.add("sellPrice", sp);
        o.add("sellVol", sv);
        return o;
    }

    private Object tline(Req req) throws ApiError {
        JsonObject s = stock(req.param("code"));
        Quote q = quote(s);
        JsonObject o = new JsonObject();
        o.addProperty("code", q.code);
        o.addProperty("name", q.name);
        o.addProperty("trdate", tradingDay(0).format(YMD));
        o.addProperty("pc", f2(q.pc));
        o.addProperty("op", f2(q.op));
        o.addProperty("high", f2(q.high));
        o.addProperty("low", f2(q.low));
        o.addProperty("last", f2(q.last));
        JsonArray mins = new JsonArray();
        for (int i = 0; i < MINUTES; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("trtime", minuteTime(i));
            p.addProperty("last", f2(q.mins[i]));
            p.addProperty("vol", String.valueOf((long) q.minVols[i]));
            p.addProperty("turnover", String.valueOf(Math.round(q.minVols[i] * lot(s) * q.mins[i])));
            mins.add(p);
        }
        o.add("mins", mins);
        return o;
    }

    /** The trades of the day, one a minute, numbered 1..241; the latest 60 unless start/end (1-based) are given; newest first. */
    private Object ticks(Req req) throws ApiError {
        JsonObject s = stock(req.param("code"));
        Quote q = quote(s);
        int end = Math.min(req.intParam("end", MINUTES), MINUTES);
        int start = Math.max(req.intParam("start", MINUTES - 59), 1);
        JsonArray data = new JsonArray();
        for (int n = end; n >= start; n--) {
            JsonObject t = new JsonObject();
            String hhmm = minuteTime(n - 1);
            t.addProperty("trtime", hhmm.substring(0, 2) + ":" + hhmm.substring(2) + ":00");
            t.addProperty("last", f2(q.mins[n - 1]));
            t.addProperty("vol", String.valueOf((long) q.minVols[n - 1]));
            data.add(t);
        }
        JsonObject o = new JsonObject();
        o.addProperty("start", start);
        o.addProperty("end", end);
        o.addProperty("lLen", MINUTES);
        o.add("data", data);
        return o;
    }

    /** Daily bar k trading days back (0 = today) on the continuous (前复权) basis. */
    private double[] dayBar(JsonObject s, Quote q, int k, double[] closes) {
        if (k == 0) {
            return new double[]{q.op, q.high, q.low, q.last, q.pc, q.vol, q.turnover};
        }
        double close = closes[k];
        double pc = closes[k + 1];
        double op = pc * (1 + 0.006 * noise(q.code + "o" + k));
        double high = Math.max(op, close) * (1 + 0.008 * (1 + noise(q.code + "h" + k)) / 2);
        double low = Math.min(op, close) * (1 - 0.008 * (1 + noise(q.code + "l" + k)) / 2);
        double vol = Math.round(num(s, "vol") * (1 + 0.4 * noise(q.code + "v" + k)));
        return new double[]{op, high, low, close, pc, vol, Math.round(vol * lot(s) * (op + close) / 2)};
    }

    private Object kline(Req req) throws ApiError {
        JsonObject s = stock(req.param("code"));
        String type = req.param("type");
        if (!List.of("day1", "day7", "m1").contains(type)) {
            throw new ApiError(Accounts.ERR_PARAM, "K线类型错误：" + type);
        }
        String flag = isIndex(s) ? "0" : req.param("flag").isEmpty() ? "0" : req.param("flag");
        int count = req.intParam("count", 120);
        LocalDate until = req.param("date").isEmpty() ? today : LocalDate.parse(req.param("date"), YMD);
        Quote q = quote(s);
        double[] closes = new double[HISTORY_DAYS + 1];
        closes[0] = q.last;
        closes[1] = q.pc;
        for (int k = 1; k < HISTORY_DAYS; k++) {
            closes[k + 1] = closes[k] / (1 + 0.03 * noise(q.code + "c" + k));
        }
        JsonObject xdr = s.getAsJsonObject("xdr");
        int xdrDays = xdr == null ? -1 : xdr.get("days").getAsInt();
        double ratio = xdr == null ? 1 : xdr.get("ratio").getAsDouble();
        // oldest first
        List<JsonObject> days = new ArrayList<>();
        for (int k = HISTORY_DAYS - 1; k >= 0; k--) {
            double[] b = dayBar(s, q, k, closes);
            // 后复权 lifts the whole continuous series by the ratio; the raw prices stand above it before the ex day
            double mul = "1".equals(flag) || "0".equals(flag) && xdrDays >= 0 && k > xdrDays ? ratio : 1;
            JsonObject d = new JsonObject();
            d.addProperty("trdate", tradingDay(k).format(YMD));
            d.addProperty("op", f2(b[0] * mul));
            d.addProperty("high", f2(b[1] * mul));
            d.addProperty("low", f2(b[2] * mul));
            d.addProperty("last", f2(b[3] * mul));
            d.addProperty("pc", f2(b[4] * mul));
            d.addProperty("vol", String.valueOf((long) b[5]));
            d.addProperty("turnover", String.valueOf((long) b[6]));
            days.add(d);
        }
        if (!"day1".equals(type)) {
            // week and month bars close with the day before: the app folds today's live bar into the last one
            days = merge(days.subList(0, days.size() - 1), "day7".equals(type));
        }
        List<JsonObject> upTo = new ArrayList<>();
        for (JsonObject d : days) {
            if (LocalDate.parse(Seed.str(d, "trdate"), YMD).isAfter(until)) {
                break;
            }
            upTo.add(d);
        }
        JsonArray out = new JsonArray();
        for (JsonObject d : upTo.subList(Math.max(0, upTo.size() - count), upTo.size())) {
            out.add(d);
        }
        JsonObject xdry = new JsonObject();
        xdry.addProperty("flag", flag);
        xdry.addProperty("factor", "1".equals(flag) ? f2(ratio) : "1.00");
        JsonObject o = new JsonObject();
        o.add("xdry", xdry);
        o.add("days", out);
        return o;
    }

    /** Daily bars (oldest first) merged by week or month; a bar carries its last day's date. */
    private static List<JsonObject> merge(List<JsonObject> days, boolean byWeek) {
        List<JsonObject> out = new ArrayList<>();
        String key = null;
        JsonObject cur = null;
        for (JsonObject d : days) {
            LocalDate day = LocalDate.parse(Seed.str(d, "trdate"), YMD);
            // a week that runs into the next month splits there, as the app's week test does
            String k = day.getYear() + "-" + day.getMonthValue()
                    + (byWeek ? "-" + day.get(WeekFields.ISO.weekOfWeekBasedYear()) : "");
            if (!k.equals(key)) {
                key = k;
                cur = d.deepCopy();
                out.add(cur);
                continue;
            }
            cur.addProperty("trdate", Seed.str(d, "trdate"));
            cur.addProperty("last", Seed.str(d, "last"));
            cur.addProperty("high", f2(Math.max(num(cur, "high"), num(d, "high"))));
            cur.addProperty("low", f2(Math.min(num(cur, "low"), num(d, "low"))));
            cur.addProperty("vol", String.valueOf((long) (num(cur, "vol") + num(d, "vol"))));
            cur.addProperty("turnover", String.valueOf((long) (num(cur, "turnover") + num(d, "turnover"))));
        }
        return out;
    }

    // ------------------------------------------------------------------------------ rank lists

    private List<JsonObject> stocksOf(String type) {
        List<JsonObject> out = new ArrayList<>();
        String t = type.startsWith("shsz_") ? type.substring(5) : type;
        JsonObject block = Seed.find(m.getAsJsonArray("blocks"), "bcode", t);
        for (JsonObject s : codes.values()) {
            String code = Seed.str(s, "code");
            if (isIndex(s) || code.endsWith(".oc") && block == null) {
                continue;
            }
            boolean in;
            if (block != null) {
                in = inBlock(block, s);
            } else {
                switch (t) {
                    case "shsz":
                        in = true;
                        break;
                    case "sh":
                    case "sz":
                        in = code.endsWith("." + t);
                        break;
                    default:
                        in = t.equals(Seed.str(s, "board"));
                }
            }
            if (in) {
                out.add(s);
            }
        }
        return out;
    }

    private static boolean inBlock(JsonObject block, JsonObject s) {
        if (block.has("codes")) {
            for (JsonElement c : block.getAsJsonArray("codes")) {
                if (c.getAsString().equals(Seed.str(s, "code"))) {
                    return true;
                }
            }
            return false;
        }
        return Seed.str(block, "bcode").equals(Seed.str(s, "hangye"));
    }

    /** A block's row: its average change and its leading stock. */
    private JsonObject blockRow(JsonObject block) {
        double sum = 0;
        int n = 0;
        JsonObject lead = null;
        for (JsonObject s : codes.values()) {
            if (isIndex(s) || !inBlock(block, s)) {
                continue;
            }
            JsonObject r = row(s, true);
            sum += num(r, "zdf");
            n++;
            if (lead == null || num(r, "zdf") > num(lead, "zdf")) {
                lead = r;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("bcode", Seed.str(block, "bcode"));
        o.addProperty("bname", Seed.str(block, "bname"));
        o.addProperty("bzdf", f2(n == 0 ? 0 : sum / n));
        if (lead != null) {
            o.addProperty("scode", Seed.str(lead, "scode"));
            o.addProperty("sname", Seed.str(lead, "sname"));
            o.addProperty("slast", Seed.str(lead, "last"));
            o.addProperty("szdf", Seed.str(lead, "zdf"));
        }
        return o;
    }

    private static void sort(List<JsonObject> rows, String sort, String order) {
        if (sort.isEmpty()) {
            return;
        }
        Comparator<JsonObject> c = Comparator.comparingDouble(o -> {
            double v = num(o, sort);
            return Double.isNaN(v) ? Double.NEGATIVE_INFINITY : v;
        });
        rows.sort("asc".equals(order) ? c : c.reversed());
    }

    /** start..end (inclusive, base 0 or 1) of the rows; total, start and end echo the window. */
    private static JsonObject window(List<JsonObject> rows, int start, int end, int base) {
        JsonArray data = new JsonArray();
        for (int i = Math.max(start, base); i <= end && i - base < rows.size(); i++) {
            data.add(rows.get(i - base));
        }
        JsonObject o = new JsonObject();
        o.addProperty("start", start);
        o.addProperty("end", end);
        o.addProperty("total", rows.size());
        o.add("data", data);
        return o;
    }

    private Object list(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : stocksOf(req.param("type"))) {
            rows.add(row(s, false));
        }
        sort(rows, req.param("sort"), req.param("order"));
        return window(rows, req.intParam("start", 0), req.intParam("end", 19), 0);
    }

    private Object rankList(Req req) {
        String type = req.param("type");
        List<JsonObject> rows = new ArrayList<>();
        if ("shsz_2".equals(type) || "shsz_3".equals(type)) {
            for (JsonObject b : Seed.list(m.getAsJsonArray("blocks"))) {
                if (type.endsWith(Seed.str(b, "type"))) {
                    rows.add(blockRow(b));
                }
            }
        } else {
            for (JsonObject s : stocksOf(type)) {
                rows.add(row(s, true));
            }
        }
        sort(rows, req.param("sort"), req.param("order"));
        return window(rows, req.intParam("start", 1), req.intParam("end", 20), 1);
    }

    private Object stockList(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (String c : req.param("codes").split(",")) {
            JsonObject s = codes.get(c.trim());
            if (s != null) {
                rows.add(row(s, false));
            }
        }
        sort(rows, req.param("sort"), req.param("order"));
        return window(rows, req.intParam("start", 0), req.intParam("end", rows.size() - 1), 0);
    }

    private Object brief(Req req) {
        JsonObject o = new JsonObject();
        for (String col : new String[]{"zdf__desc", "zdf__asc", "vol__desc"}) {
            String[] so = col.split("__");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : stocksOf(req.param("type"))) {
                rows.add(row(s, false));
            }
            sort(rows, so[0], so[1]);
            o.add(col, window(rows, req.intParam("start", 0), req.intParam("end", 9), 0));
        }
        return o;
    }

    private Object blockList(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : Seed.list(m.getAsJsonArray("blocks"))) {
            if (req.param("type").endsWith("_" + Seed.str(b, "type"))) {
                rows.add(blockRow(b));
            }
        }
        sort(rows, "bzdf", req.param("order"));
        return window(rows, req.intParam("start", 0), req.intParam("end", 200), 0);
    }

    private Object homeRank(Req req) {
        JsonObject o = new JsonObject();
        String[][] lists = {{"zdfTop", "zdf", "desc"}, {"zdfTopAsc", "zdf", "asc"}, {"turTop", "tur", "desc"},
                {"hslTop", "hsl", "desc"}, {"volTop", "vol", "desc"}};
        for (String[] l : lists) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : stocksOf("shsz")) {
                rows.add(row(s, true));
            }
            sort(rows, l[1], l[2]);
            JsonArray a = new JsonArray();
            rows.stream().limit(6).forEach(a::add);
            o.add(l[0], a);
        }
        for (String[] l : new String[][]{{"hyTop", "2"}, {"gnTop", "3"}}) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : Seed.list(m.getAsJsonArray("blocks"))) {
                if (l[1].equals(Seed.str(b, "type"))) {
                    rows.add(blockRow(b));
                }
            }
            sort(rows, "bzdf", "desc");
            JsonArray a = new JsonArray();
            rows.stream().limit(6).forEach(a::add);
            o.add(l[0], a);
        }
        List<String> names = new ArrayList<>();
        for (JsonObject ipo : Seed.list(m.getAsJsonArray("ipos"))) {
            if (today.format(DAY).equals(Seed.str(ipo, "date"))) {
                names.add(Seed.str(ipo, "name"));
            }
        }
        o.addProperty("Ipo", names.isEmpty() ? "今日无新股申购" : "今日申购：" + String.join("、", names));
        o.addProperty("IpoRule", "{base}/doc/ipo-rule.html");
        return o;
    }

    /** The industry block of a stock, with its leading stock. */
    private Object blockOfStock(Req req) throws ApiError {
        JsonObject s = stock(req.param("code"));
        JsonObject b = Seed.find(m.getAsJsonArray("blocks"), "bcode", Seed.str(s, "hangye"));
        return b == null ? new JsonObject() : blockRow(b);
    }

    // ------------------------------------------------------------------------------ stock pages

    /** The local stock table of sh and sz stocks; timestamp = the client's last sync (0 = none): rows changed since. */
    private Object stockTable(Req req) {
        List<String> markets = List.of(req.param("market").split(","));
        long since = 0;
        try {
            since = Long.parseLong(req.param("timestamp"));
        } catch (NumberFormatException ignored) {
            // a missing timestamp asks for the whole table
        }
        long version = today.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        String[] head = {"flag", "marketcode", "stockcode", "stockname", "spell", "hangye", "xxzrlx", "xxzrzt", "xxtpbz",
                "zgb", "ltgb", "jbmgsy", "mgjzc", "xxzsssl", "xsbfc", "yqjlr"};
        JsonArray body = new JsonArray();
        if (since < version) {
            for (JsonObject s : codes.values()) {
                String code = Seed.str(s, "code");
                String market = code.substring(code.indexOf('.') + 1);
                if (!markets.contains(market)) {
                    continue;
                }
                JsonObject b = Seed.find(m.getAsJsonArray("blocks"), "bcode", Seed.str(s, "hangye"));
                JsonArray r = new JsonArray();
                for (String v : new String[]{"1", market, code, Seed.str(s, "name"), Seed.str(s, "spell"),
                        b == null ? "" : Seed.str(b, "bname"), "", "", "", Seed.str(s, "zgb"), Seed.str(s, "ltgb"),
                        Seed.str(s, "jbmgsy"), Seed.str(s, "mgjzc"), "0", "", Seed.str(s, "yqjlr")}) {
                    r.add(v);
                }
                body.add(r);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("timestamp", String.valueOf(version));
        o.add("thead", Seed.strings(List.of(head)));
        o.add("tbody", body);
        return o;
    }

    private Object pankou(Req req) throws ApiError {
        JsonObject s = stock(req.param("code"));
        Quote q = quote(s);
        JsonObject r = row(s, true);
        JsonObject o = new JsonObject();
        o.addProperty("pc", f2(q.pc));
        o.addProperty("op", f2(q.op));
        o.addProperty("high", f2(q.high));
        o.addProperty("low", f2(q.low));
        o.addProperty("hs", Seed.str(r, "hsl") + "%");
        o.addProperty("zf", f2((q.high - q.low) * 100 / q.pc) + "%");
        o.addProperty("jj", f2(q.turnover / (q.vol * lot(s))));
        o.addProperty("zsz", Seed.str(r, "zsz"));
        o.addProperty("ltz", Seed.str(r, "ltsz"));
        o.addProperty("zs", String.valueOf((long) q.vol));
        o.addProperty("je", String.valueOf((long) q.turnover));
        o.addProperty("sydt", Seed.str(r, "pe"));
        return o;
    }

    private Map<String, String> f10Values(JsonObject s) {
        JsonObject r = row(s, true);
        Map<String, String> v = new HashMap<>();
        for (String k : new String[]{"name", "broke", "industry", "jbmgsy", "mgjzc"}) {
            v.put(k, Seed.str(s, k));
        }
        JsonObject b = Seed.find(m.getAsJsonArray("blocks"), "bcode", Seed.str(s, "hangye"));
        if (v.get("industry").isEmpty() && b != null) {
            v.put("industry", Seed.str(b, "bname"));
        }
        v.put("fullname", Seed.str(s, "name") + "股份有限公司");
        v.put("listdate", tradingDay(HISTORY_DAYS).format(DAY));
        v.put("zgb", Seed.str(s, "zgb"));
        v.put("ltgb", Seed.str(s, "ltgb"));
        v.put("yqjlr", Seed.str(s, "yqjlr"));
        v.put("yqjlr_yi", f2(num(s, "yqjlr") / 1e8) + "亿");
        v.put("pe", Seed.str(r, "pe"));
        long holders = 20000 + Math.round(15000 * noise(Seed.str(s, "code") + "holders"));
        v.put("holders", String.valueOf(holders));
        v.put("perholder", String.valueOf(Math.round(num(s, "ltgb") / holders)));
        return v;
    }

    private static String fill(String template, Map<String, String> values) {
        String out = template;
        for (Map.Entry<String, String> e : values.entrySet()) {
            out = out.replace("{" + e.getKey() + "}", e.getValue());
        }
        return out;
    }

    /** 简况 (show=jk), 股东 (show=gd) or, on /f10/caiwu, 财务. */
    private Object f10(Req req) throws ApiError {
        JsonObject s = stock(req.param("code"));
        String part = req.path.endsWith("caiwu") ? "cw" : "gd".equals(req.param("show")) ? "gd" : "jk";
        Map<String, String> values = f10Values(s);
        String bgq = tradingDay(0).getYear() - 1 + "-12-31";
        JsonArray out = new JsonArray();
        for (JsonObject sec : Seed.list(m.getAsJsonObject("f10").getAsJsonArray(part))) {
            JsonObject f = new JsonObject();
            f.addProperty("template", Seed.str(sec, "template"));
            f.addProperty("desc", Seed.str(sec, "desc"));
            f.addProperty("bgq", bgq);
            JsonArray data = new JsonArray();
            if ("7".equals(Seed.str(sec, "template"))) {
                data.addAll(relations(s));
            } else if ("41".equals(Seed.str(sec, "template"))) {
                JsonArray names = m.getAsJsonObject("f10").getAsJsonArray("holders");
                double share = 0.30;
                for (int i = 0; i < names.size(); i++) {
                    JsonObject h = new JsonObject();
                    h.addProperty("gdmc", fill(names.get(i).getAsString(), values));
                    h.addProperty("cgsl", String.valueOf(Math.round(num(s, "zgb") * share)));
                    h.addProperty("zzgbb", f2(share * 100));
                    h.addProperty("bd", i == 1 ? "新进" : i % 2 == 0 ? "不变" : "增持");
                    data.add(h);
                    share /= 2;
                }
            } else {
                for (JsonElement kv : sec.getAsJsonArray("rows")) {
                    JsonObject row = new JsonObject();
                    row.addProperty("k", kv.getAsJsonArray().get(0).getAsString());
                    row.addProperty("v", fill(kv.getAsJsonArray().get(1).getAsString(), values));
                    data.add(row);
                }
            }
            f.add("data", data);
            out.add(f);
        }
        return out;
    }

    /** The blocks a stock belongs to (its industry first), each with its leading stock. */
    private JsonArray relations(JsonObject s) {
        JsonArray a = new JsonArray();
        for (JsonObject b : Seed.list(m.getAsJsonArray("blocks"))) {
            if (inBlock(b, s)) {
                a.add(blockRow(b));
            }
        }
        return a;
    }

    private Object relation(Req req) throws ApiError {
        return relations(stock(req.param("code")));
    }

    private Object caiwuPicture(Req req) throws ApiError {
        stock(req.param("code"));
        JsonArray a = new JsonArray();
        JsonObject img = new JsonObject();
        img.addProperty("img", "{base}/files/caiwu.png");
        a.add(img);
        return a;
    }

    /** 财报 line of the stock detail: the next report day of stocks that have one. */
    private Object caibao(Req req) {
        JsonObject s = stockBySymbol(req.param("symbol"));
        JsonObject o = new JsonObject();
        if (s != null && !isIndex(s)) {
            o.addProperty("text", Seed.str(s, "name") + "将于" + today.plusDays(12).format(DAY) + "披露年度报告");
        }
        return o;
    }

    private static JsonObject page(List<JsonObject> rows, int page, int limit) {
        JsonArray data = new JsonArray();
        Seed.page(rows, page, limit).forEach(data::add);
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("pageCount", Seed.pageCount(rows.size(), limit));
        o.addProperty("limit", limit);
        o.addProperty("total", rows.size());
        o.add("data", data);
        return o;
    }

    /** A stock's announcements (公告), newest first. */
    private Object notices(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (String sym : req.param("symbols").split(",")) {
            for (JsonObject a : announcementsOf(sym.trim(), true)) {
                JsonObject n = new JsonObject();
                n.addProperty("ntcid", Seed.str(a, "id"));
                n.addProperty("symbol", Seed.str(a, "SYMBOL"));
                n.addProperty("sesname", Seed.str(a, "SESNAME"));
                n.addProperty("title", Seed.str(a, "ANNTITLE"));
                n.addProperty("ntcdate", Seed.str(a, "DECLAREDATE"));
                rows.add(n);
            }
        }
        return page(rows, Math.max(1, req.intParam("page", 1)), req.intParam("limit", 10));
    }

    /** Seed announcements of a symbol; for a stock without any, a periodic one a quarter back per page of history. */
    private List<JsonObject> announcementsOf(String symbol, boolean generate) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> all = Seed.list(m.getAsJsonArray("announcements"));
        for (int i = 0; i < all.size(); i++) {
            JsonObject a = all.get(i).deepCopy();
            a.addProperty("id", String.valueOf(3001 + i));
            if (symbol.equals(Seed.str(a, "SYMBOL"))) {
                out.add(a);
            }
        }
        JsonObject s = stockBySymbol(symbol);
        if (out.isEmpty() && generate && s != null && !isIndex(s)) {
            String[] titles = {"关于召开年度股东大会的通知", "第三季度报告", "半年度报告", "第一季度报告", "年度报告",
                    "关于回购股份进展的公告", "董事会决议公告", "关于股东减持计划的公告", "关于获得政府补助的公告",
                    "关于变更会计师事务所的公告", "投资者关系活动记录表", "关于对外投资的公告"};
            for (int i = 0; i < titles.length; i++) {
                JsonObject a = new JsonObject();
                a.addProperty("id", symbol + String.format(Locale.ROOT, "%02d", i + 1));
                a.addProperty("SYMBOL", symbol);
                a.addProperty("SESNAME", Seed.str(s, "name"));
                a.addProperty("ANNTITLE", Seed.str(s, "name") + ":" + titles[i]);
                a.addProperty("DECLAREDATE", today.minusDays(9L * i + 1).format(DAY));
                a.addProperty("FILELINK", "{base}/files/notice1.pdf");
                a.addProperty("FILEEXTNAME", "pdf");
                out.add(a);
            }
        }
        out.sort(Comparator.comparing((JsonObject a) -> Seed.str(a, "DECLAREDATE")).reversed());
        return out;
    }

    // ------------------------------------------------------------------------------ watchlist

    private List<String> watchlistOf(User u) {
        return watchlists.computeIfAbsent(u.id, k -> new ArrayList<>());
    }

    private Object watchlist(Req req) throws ApiError {
        JsonArray data = new JsonArray();
        for (String c : watchlistOf(accounts.user(req))) {
            JsonObject o = new JsonObject();
            o.addProperty("code", c);
            o.addProperty("name", codes.containsKey(c) ? Seed.str(codes.get(c), "name") : "");
            data.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private Object watchAdd(Req req) throws ApiError {
        List<String> list = watchlistOf(accounts.user(req));
        String code = stock(req.param("code")).get("code").getAsString();
        if (list.contains(code)) {
            throw new ApiError(Accounts.ERR_PARAM, "已在自选股中");
        }
        list.add(0, code);
        return new StubServer.Done("添加成功", null);
    }

    private Object watchDel(Req req) throws ApiError {
        if (!watchlistOf(accounts.user(req)).remove(req.param("code"))) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "不在自选股中");
        }
        return new StubServer.Done("删除成功", null);
    }

    /** stocks = "code,position,1;...;code,position,0": 1 keeps the stock at that position, 0 removes it. */
    private Object watchSync(Req req) throws ApiError {
        List<String> list = watchlistOf(accounts.user(req));
        Map<Integer, String> kept = new TreeMap<>();
        List<String> removed = new ArrayList<>();
        for (String item : req.param("stocks").split(";")) {
            String[] p = item.split(",");
            if (p.length != 3 || !codes.containsKey(p[0])) {
                throw new ApiError(Accounts.ERR_PARAM, "自选股格式错误：" + item);
            }
            if ("1".equals(p[2])) {
                kept.put(Integer.parseInt(p[1]), p[0]);
            } else {
                removed.add(p[0]);
            }
        }
        List<String> merged = new ArrayList<>(kept.values());
        for (String c : list) {
            if (!merged.contains(c) && !removed.contains(c)) {
                merged.add(c);
            }
        }
        list.clear();
        list.addAll(merged);
        return new StubServer.Done("同步成功", null);
    }

    /** The announcements of the watched stocks (symbols = their codes), newest first: as news items or as notices. */
    private Object watchFeed(Req req, boolean asNews) {
        List<JsonObject> rows = new ArrayList<>();
        for (String code : req.param("symbols").split(",")) {
            JsonObject s = codes.get(code.trim());
            if (s == null || isIndex(s)) {
                continue;
            }
            for (JsonObject a : announcementsOf(symbol(code.trim()), true)) {
                JsonObject o = new JsonObject();
                if (asNews) {
                    o.addProperty("announcemtid", Seed.str(a, "id"));
                    o.addProperty("anntitle", Seed.str(a, "ANNTITLE"));
                    o.addProperty("sesname", Seed.str(a, "SESNAME"));
                    o.addProperty("symbol", Seed.str(a, "SYMBOL"));
                    o.addProperty("showTime", Seed.str(a, "DECLAREDATE"));
                    o.addProperty("source", "公司公告");
                    o.addProperty("filelink", Seed.str(a, "FILELINK"));
                    o.addProperty("type", "file");
                    o.addProperty("isNew", "false");
                    o.addProperty("isDujia", "false");
                    o.addProperty("zb_id", "");
                } else {
                    o.addProperty("ntcid", Seed.str(a, "id"));
                    o.addProperty("title", Seed.str(a, "ANNTITLE"));
                    o.addProperty("date", Seed.str(a, "DECLAREDATE"));
                    o.addProperty("source", Seed.str(a, "SESNAME"));
                }
                rows.add(o);
            }
        }
        String dateKey = asNews ? "showTime" : "date";
        rows.sort(Comparator.comparing((JsonObject o) -> Seed.str(o, dateKey)).reversed());
        return page(rows, Math.max(1, req.intParam("page", 1)), req.intParam("limit", 20));
    }

    // ------------------------------------------------------------------------------ IPOs

    /**
     * IPOs not yet listed grouped by subscription day, for the days passing the filter: to subscribe (today on,
     * soonest first) or subscribed and waiting to list (latest first).
     */
    private Object ipoSections(Predicate<LocalDate> which, Comparator<String> dayOrder) {
        Map<String, JsonArray> byDay = new TreeMap<>(dayOrder);
        for (JsonObject ipo : Seed.list(m.getAsJsonArray("ipos"))) {
            LocalDate d = LocalDate.parse(Seed.str(ipo, "date"), DAY);
            String listed = Seed.str(ipo, "shangshiri");
            boolean isListed = !listed.isEmpty() && !LocalDate.parse(listed, DAY).isAfter(today);
            if (which.test(d) && !isListed) {
                byDay.computeIfAbsent(Seed.str(ipo, "date"), k -> new JsonArray())
                        .add(Seed.pick(ipo, "date", "COMPCODE", "id_", "name", "fxj", "sgdm", "wsfxzs", "zqlgbrq", "sgsx", "syl", "zql"));
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byDay.entrySet()) {
            LocalDate d = LocalDate.parse(e.getKey(), DAY);
            JsonObject sec = new JsonObject();
            sec.addProperty("show", e.getKey() + " 星期" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1)
                    + (d.equals(today) ? " 今日" : ""));
            sec.add("data", e.getValue());
            out.add(sec);
        }
        return out;
    }

    private Object ipoListed(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject ipo : Seed.list(m.getAsJsonArray("ipos"))) {
            String listed = Seed.str(ipo, "shangshiri");
            if (listed.isEmpty() || LocalDate.parse(listed, DAY).isAfter(today)) {
                continue;
            }
            double price = num(ipo, "fxj");
            double first = num(ipo, "srzdf");
            JsonObject r = new JsonObject();
            r.addProperty("name", Seed.str(ipo, "name"));
            r.addProperty("stockcode", Seed.str(ipo, "symbol") + (Seed.str(ipo, "symbol").startsWith("6") ? ".sh" : ".sz"));
            r.addProperty("price", f2(price));
            r.addProperty("shangshiri", listed);
            r.addProperty("srzdf", f2(first));
            r.addProperty("zdf", f2(10 * noise(Seed.str(ipo, "symbol"))));
            r.addProperty("zzdf", f2(first * (2 + noise(Seed.str(ipo, "symbol") + "z"))));
            rows.add(r);
        }
        rows.sort(Comparator.comparing((JsonObject r) -> Seed.str(r, "shangshiri")).reversed());
        JsonObject o = page(rows, Math.max(1, req.intParam("page", 1)), req.intParam("limit", 20));
        o.remove("total");
        return o;
    }

    private Object ipoDetail(Req req) throws ApiError {
        JsonObject ipo = Seed.find(m.getAsJsonArray("ipos"), "id_", req.param("storkId"));
        if (ipo == null) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "新股不存在");
        }
        JsonObject o = ipo.deepCopy();
        o.remove("srzdf");
        o.addProperty("shourizhangdiefu", Seed.str(ipo, "srzdf"));
        if (!o.has("zqcode")) {
            o.add("zqcode", new JsonArray());
        }
        return o;
    }

    // ------------------------------------------------------------------------------ 新三板

    private static long epochDay(String date) {
        return LocalDate.parse(date.substring(0, 10), DAY).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** start_date / end_date are unix seconds; a row dated D (its day's midnight) is in when start <= D <= end. */
    private static Predicate<JsonObject> inWindow(Req req, String dateKey) {
        long start = parseLong(req.param("start_date"), Long.MIN_VALUE);
        long end = parseLong(req.param("end_date"), Long.MAX_VALUE);
        return o -> {
            long t = epochDay(Seed.str(o, dateKey));
            return t >= start && t <= end;
        };
    }

    private static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** sesname matches a row's symbol or short name (prefix). */
    private static Predicate<JsonObject> company(String sesname, String symbolKey, String nameKey) {
        return o -> sesname.isEmpty() || Seed.str(o, symbolKey).startsWith(sesname) || Seed.str(o, nameKey).startsWith(sesname);
    }

    private Object announcements(Req req) {
        String sesname = req.param("sesname");
        if ("2".equals(req.param("hasnews"))) {
            // a stock's news tab: its announcements as news items
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : announcementsOf(sesname, true)) {
                JsonObject n = Seed.pick(a, "ANNTITLE", "DECLAREDATE", "SESNAME", "FILELINK", "SYMBOL");
                n.addProperty("ID", Seed.str(a, "id"));
                n.addProperty("TYPE", "file");
                n.addProperty("NEWSIMAGE", "");
                n.addProperty("ZB_ID", "");
                rows.add(n);
            }
            return page(rows, Math.max(1, req.intParam("page", 1)), req.intParam("limit", 10));
        }
        String anntype = req.param("anntype");
        Predicate<JsonObject> f = inWindow(req, "DECLAREDATE").and(company(sesname, "SYMBOL", "SESNAME"))
                .and(o -> anntype.isEmpty() || anntype.equals(Seed.str(o, "anntype")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : Seed.list(m.getAsJsonArray("announcements"))) {
            if (f.test(a)) {
                rows.add(Seed.pick(a, "ANNTITLE", "DECLAREDATE", "FILEEXTNAME", "FILELINK", "SESNAME"));
            }
        }
        rows.sort(Comparator.comparing((JsonObject a) -> Seed.str(a, "DECLAREDATE")).reversed());
        return page(rows, Math.max(1, req.intParam("page", 1)), req.intParam("limit", 10));
    }

    private Object xinpi(Req req) throws ApiError {
        String type = req.param("type");
        if (!List.of("jianguan", "shencha", "zhouzhi").contains(type)) {
            throw new ApiError(Accounts.ERR_PARAM, "信息类型错误");
        }
        String keywords = req.param("keywords");
        Predicate<JsonObject> f = inWindow(req, "publishdate").and(company(req.param("sesname"), "symbol", "companyname"))
                .and(o -> type.equals(Seed.str(o, "type")))
                .and(o -> keywords.isEmpty() || Seed.str(o, "titlefull").contains(keywords));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : Seed.list(m.getAsJsonArray("xinpi"))) {
            if (f.test(x)) {
                rows.add(Seed.pick(x, "titlefull", "companyname", "publishdate", "filepath", "fileext"));
            }
        }
        rows.sort(Comparator.comparing((JsonObject a) -> Seed.str(a, "publishdate")).reversed());
        return page(rows, Math.max(1, req.intParam("page", 1)), req.intParam("limit", 10));
    }

    private Object trades(Req req) {
        String keywords = req.param("keywords");
        Predicate<JsonObject> f = inWindow(req, "tdate")
                .and(company(req.param("sesname"), "symbol", "sesname"))
                .and(o -> keywords.isEmpty() || (Seed.str(o, "beraccname") + Seed.str(o, "berbroname")
                        + Seed.str(o, "seraccname") + Seed.str(o, "serbroname")).contains(keywords));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : Seed.list(m.getAsJsonArray("trades"))) {
            if (f.test(t)) {
                rows.add(t.deepCopy());
            }
        }
        rows.sort(Comparator.comparing((JsonObject a) -> Seed.str(a, "tdate")).reversed());
        return page(rows, Math.max(1, req.intParam("page", 1)), req.intParam("limit", 10));
    }

    /** Reminders of one day (yyyyMMdd), grouped by kind in seed order. */
    private Object reminders(Req req) throws ApiError {
        LocalDate day;
        try {
            day = LocalDate.parse(req.param("date"), YMD);
        } catch (RuntimeException e) {
            throw new ApiError(Accounts.ERR_PARAM, "日期格式错误");
        }
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject r : Seed.list(m.getAsJsonArray("reminders"))) {
            if (day.format(DAY).equals(Seed.str(r, "date"))) {
                JsonObject s = stockBySymbol(Seed.str(r, "symbol"));
                JsonObject item = new JsonObject();
                item.addProperty("SYMBOL", Seed.str(r, "symbol"));
                item.addProperty("SESNAME", s == null ? "" : Seed.str(s, "name"));
                groups.computeIfAbsent(Seed.str(r, "name"), k -> new JsonArray()).add(item);
            }
        }
        JsonArray out = new JsonArray();
        groups.forEach((name, data) -> {
            JsonObject g = new JsonObject();
            g.addProperty("name", name);
            g.add("data", data);
            out.add(g);
        });
        return out;
    }

    private JsonObject maker(Req req) throws ApiError {
        JsonObject mk = Seed.find(m.getAsJsonArray("makers"), "orgid", req.param("orgcode"));
        if (mk == null) {
            mk = Seed.find(m.getAsJsonArray("makers"), "name", req.param("name"));
        }
        if (mk == null) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "做市商不存在");
        }
        return mk;
    }

    private static int firsts(JsonObject maker) {
        int n = 0;
        for (JsonObject st : Seed.list(maker.getAsJsonArray("stocks"))) {
            n += Seed.bool(st, "first") ? 1 : 0;
        }
        return n;
    }

    /** Market makers, most stocks first. */
    private Object makers(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject mk : Seed.list(m.getAsJsonArray("makers"))) {
            JsonObject r = Seed.pick(mk, "name", "orgid");
            r.addProperty("allnum", String.valueOf(mk.getAsJsonArray("stocks").size()));
            r.addProperty("firstnum", String.valueOf(firsts(mk)));
            rows.add(r);
        }
        rows.sort(Comparator.comparingInt((JsonObject r) -> Integer.parseInt(Seed.str(r, "allnum"))).reversed());
        return page(rows, Math.max(1, req.intParam("page", 1)), req.intParam("limit", 15));
    }

    /** zbqs = market makers, total = stocks traded by market making, average = makers per such stock. */
    private Object makersProfile(Req req) {
        Map<String, Integer> perStock = new HashMap<>();
        for (JsonObject mk : Seed.list(m.getAsJsonArray("makers"))) {
            for (JsonObject st : Seed.list(mk.getAsJsonArray("stocks"))) {
                perStock.merge(Seed.str(st, "symbol"), 1, Integer::sum);
            }
        }
        int links = perStock.values().stream().mapToInt(Integer::intValue).sum();
        JsonObject o = new JsonObject();
        o.addProperty("zbqs", String.valueOf(m.getAsJsonArray("makers").size()));
        o.addProperty("total", String.valueOf(perStock.size()));
        o.addProperty("average", f2(perStock.isEmpty() ? 0 : (double) links / perStock.size()));
        return o;
    }

    private Object makerStocks(Req req) throws ApiError {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : Seed.list(maker(req).getAsJsonArray("stocks"))) {
            JsonObject s = stockBySymbol(Seed.str(st, "symbol"));
            Quote q = quote(s);
            JsonObject r = Seed.pick(st, "cskc", "cskccb");
            r.addProperty("scode", Seed.str(st, "symbol"));
            r.addProperty("sname", q.name);
            r.addProperty("price", f2(q.last));
            r.addProperty("zd", q.last > q.pc ? "1" : q.last < q.pc ? "0" : "2");
            rows.add(r);
        }
        return page(rows, Math.max(1, req.intParam("page", 1)), req.intParam("limit", 15));
    }

    private Object makerCount(Req req) throws ApiError {
        JsonObject mk = maker(req);
        JsonObject o = new JsonObject();
        o.addProperty("allnum", String.valueOf(mk.getAsJsonArray("stocks").size()));
        o.addProperty("firstnum", String.valueOf(firsts(mk)));
        return o;
    }

    /** last: new = 30 days, 3month = 90, year = 365, all. */
    private LocalDate since(String last) throws ApiError {
        switch (last) {
            case "new":
                return today.minusDays(30);
            case "3month":
                return today.minusMonths(3);
            case "year":
                return today.minusYears(1);
            case "all":
            case "":
                return LocalDate.MIN;
            default:
                throw new ApiError(Accounts.ERR_PARAM, "时间范围错误：" + last);
        }
    }

    private Object financings(Req req) throws ApiError {
        LocalDate from = since(req.param("last"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : Seed.list(m.getAsJsonArray("financings"))) {
            if (!LocalDate.parse(Seed.str(f, "lastdate"), DAY).isBefore(from)) {
                rows.add(Seed.pick(f, "pid", "symbol", "sname", "action", "lastdate", "price", "totalprice"));
            }
        }
        rows.sort(Comparator.comparing((JsonObject a) -> Seed.str(a, "lastdate")).reversed());
        return page(rows, Math.max(1, req.intParam("page", 1)), req.intParam("limit", 10));
    }

    private Object financing(Req req) throws ApiError {
        JsonObject f = Seed.find(m.getAsJsonArray("financings"), "pid", req.param("id"));
        if (f == null) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "融资信息不存在");
        }
        JsonObject o = Seed.pick(f, "symbol", "pid", "info", "amount", "price", "totalprice", "lastdate", "shiyinglv", "zyjl");
        o.addProperty("title", Seed.str(f, "sname") + Seed.str(f, "action"));
        return o;
    }

    private Object funds(Req req) throws ApiError {
        String type = req.param("type");
        LocalDate from = since(req.param("last"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : Seed.list(m.getAsJsonArray("funds"))) {
            if (type.equals(Seed.str(f, "type")) && !LocalDate.parse(Seed.str(f, "createday"), DAY).isBefore(from)) {
                rows.add(Seed.pick(f, "fundname", "manager", "createday"));
            }
        }
        rows.sort(Comparator.comparing((JsonObject a) -> Seed.str(a, "createday")).reversed());
        return page(rows, Math.max(1, req.intParam("page", 1)), req.intParam("limit", 15));
    }

    private JsonArray brokers() {
        JsonArray a = new JsonArray();
        for (JsonObject b : Seed.list(m.getAsJsonArray("brokers"))) {
            JsonObject o = Seed.pick(b, "compsname", "neeqid");
            o.addProperty("logo_path", "{base}/files/broker" + Seed.str(b, "neeqid").substring(3) + ".png");
            a.add(o);
        }
        return a;
    }

    /** A broker by NEEQ id, else by short name (the F10 link passes the name). */
    private JsonObject broker(Req req) throws ApiError {
        JsonObject b = Seed.find(m.getAsJsonArray("brokers"), "neeqid", req.param("id"));
        if (b == null) {
            b = Seed.find(m.getAsJsonArray("brokers"), "compsname", req.param("name"));
        }
        if (b == null) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "券商不存在");
        }
        return b;
    }

    private Object brokerProfile(Req req) throws ApiError {
        return Seed.pick(broker(req), "compname", "compintro", "founddate", "manager", "regaddr", "yewubu", "cats");
    }

    private Object brokerPeople(Req req) throws ApiError {
        return Seed.pick(broker(req), "economy", "recommend");
    }

    /** 市况统计 of the NEEQ market today. */
    private Object statistics(Req req) throws ApiError {
        if (!"oc".equals(req.param("market"))) {
            throw new ApiError(Accounts.ERR_PARAM, "市场参数错误");
        }
        List<JsonObject> oc = new ArrayList<>();
        for (JsonObject s : codes.values()) {
            if (Seed.str(s, "code").endsWith(".oc")) {
                oc.add(s);
            }
        }
        Map<String, Integer> makersOf = new HashMap<>();
        for (JsonObject mk : Seed.list(m.getAsJsonArray("makers"))) {
            for (JsonObject st : Seed.list(mk.getAsJsonArray("stocks"))) {
                makersOf.merge(Seed.str(st, "symbol"), 1, Integer::sum);
            }
        }
        int zs = 0;
        int traded = 0;
        int zsTraded = 0;
        double amount = 0;
        double zsAmount = 0;
        for (JsonObject s : oc) {
            Quote q = quote(s);
            boolean maker = makersOf.containsKey(symbol(q.code));
            zs += maker ? 1 : 0;
            if (q.vol > 0) {
                traded++;
                amount += q.turnover;
                if (maker) {
                    zsTraded++;
                    zsAmount += q.turnover;
                }
            }
        }
        String day = tradingDay(0).format(DAY);
        long listedToday = Seed.list(m.getAsJsonArray("reminders")).stream()
                .filter(r -> "新增挂牌".equals(Seed.str(r, "name")) && day.equals(Seed.str(r, "date"))).count();
        JsonObject d = new JsonObject();
        d.addProperty("gps", String.valueOf(oc.size()));
        d.addProperty("drgps", String.valueOf(listedToday));
        d.addProperty("cjje", f2(amount / 10000));
        d.addProperty("cjs", String.valueOf(traded));
        d.addProperty("zss", String.valueOf(zs));
        d.addProperty("sbjdgps", String.valueOf(oc.size() - zs));
        d.addProperty("zscjje", f2(zsAmount / 10000));
        d.addProperty("zscjs", String.valueOf(zsTraded));
        d.addProperty("xys", String.valueOf(oc.size() - zs));
        d.addProperty("drxyzzss", "0");
        d.addProperty("xycjje", f2((amount - zsAmount) / 10000));
        d.addProperty("xycjs", String.valueOf(traded - zsTraded));
        d.addProperty("jysj", day);
        JsonObject sctj = new JsonObject();
        sctj.addProperty("name", "市况统计");
        sctj.addProperty("date", day);
        sctj.add("data", d);

        JsonObject gptj = new JsonObject();
        gptj.addProperty("name", "挂牌统计");
        gptj.addProperty("date", day);
        gptj.add("data", Seed.strings(List.of("{base}/files/gptj1.png")));

        JsonArray listed = new JsonArray();
        for (JsonObject r : Seed.list(m.getAsJsonArray("reminders"))) {
            JsonObject s = stockBySymbol(Seed.str(r, "symbol"));
            if ("新增挂牌".equals(Seed.str(r, "name")) && s != null) {
                JsonObject o = new JsonObject();
                o.addProperty("symbol", Seed.str(r, "symbol"));
                o.addProperty("sname", Seed.str(s, "name"));
                o.addProperty("broke", Seed.str(s, "broke"));
                o.addProperty("industry", Seed.str(s, "industry"));
                o.addProperty("date", Seed.str(r, "date"));
                listed.add(o);
            }
        }
        JsonArray makerNews = new JsonArray();
        for (JsonObject mk : Seed.list(m.getAsJsonArray("makers"))) {
            for (JsonObject st : Seed.list(mk.getAsJsonArray("stocks"))) {
                if (Seed.bool(st, "first")) {
                    JsonObject s = stockBySymbol(Seed.str(st, "symbol"));
                    JsonObject o = new JsonObject();
                    o.addProperty("symbol", Seed.str(st, "symbol"));
                    o.addProperty("sname", Seed.str(s, "name"));
                    o.addProperty("info", Seed.str(mk, "name"));
                    o.addProperty("num", String.valueOf(makersOf.get(Seed.str(st, "symbol"))));
                    o.addProperty("date", day);
                    makerNews.add(o);
                }
            }
        }
        JsonArray raises = new JsonArray();
        LocalDate from = today.minusDays(30);
        for (JsonObject f : Seed.list(m.getAsJsonArray("financings"))) {
            if (!LocalDate.parse(Seed.str(f, "lastdate"), DAY).isBefore(from)) {
                JsonObject o = Seed.pick(f, "pid", "symbol", "sname", "lastdate", "amount", "price", "totalprice", "action");
                o.addProperty("date", Seed.str(f, "lastdate"));
                raises.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("sctj", sctj);
        o.add("gptj", gptj);
        o.add("gpts", section("挂牌提示", day, listed));
        o.add("zsts", section("做市提示", day, makerNews));
        o.add("zfxx", section("增发信息", day, raises));
        return o;
    }

    private static JsonObject section(String name, String date, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("date", date);
        o.addProperty("count", String.valueOf(data.size()));
        o.add("data", data);
        return o;
    }

    /** 机构追踪: institution seats of one day (yyyy-MM-dd), sorted by a column. */
    private Object orgSeats(Req req) {
        String date = req.param("date");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : Seed.list(m.getAsJsonArray("org_trades"))) {
            if (date.isEmpty() || date.equals(Seed.str(r, "date"))) {
                JsonObject o = Seed.pick(r, "SCODE", "SNAME");
                o.addProperty("ZDF", Seed.str(r, "ZDF") + "%");
                o.addProperty("BUY", Seed.str(r, "BUY") + "万");
                o.addProperty("SELL", Seed.str(r, "SELL") + "万");
                o.addProperty("DIFF", f2(num(r, "BUY") - num(r, "SELL")) + "万");
                rows.add(o);
            }
        }
        String sort = req.param("sort");
        if (!sort.isEmpty()) {
            Comparator<JsonObject> c = Comparator.comparingDouble(o -> Double.parseDouble(Seed.str(o, sort).replaceAll("[%万]", "")));
            rows.sort("asc".equals(req.param("order")) ? c : c.reversed());
        }
        JsonArray section = new JsonArray();
        for (String[] kv : new String[][]{{"SNAME", "股票名称"}, {"ZDF", "涨跌幅"}, {"DIFF", "机构净买额"}, {"BUY", "机构买入"}, {"SELL", "机构卖出"}}) {
            JsonObject s = new JsonObject();
            s.addProperty("key", kv[0]);
            s.addProperty("name", kv[1]);
            section.add(s);
        }
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        JsonObject o = new JsonObject();
        o.add("section", section);
        o.add("data", data);
        return o;
    }
}
