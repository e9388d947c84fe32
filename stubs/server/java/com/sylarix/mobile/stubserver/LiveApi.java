/*
 * Serves the live-room endpoints that register maps onto paths, reading rooms from seed.lives and
 * keeping messages in memory per zbid. The constructor copies every seeded room's messages, sorts
 * them by createtime and replays them through store, so seeded and posted messages share one cid
 * counter and cids rise in the order messages are stored. messageList relies on that when it
 * counts how many of a tab's messages lie before the cid cursor and slices the page from that
 * count. send checks the sender and the content before store appends, and myRecords, find and
 * messageList read the same map. Rooms flagged private are left out of liveList, and liveContent
 * and privateList answer them only for a user whose vip is "1".
 */
package com.sylarix.mobile.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sylarix.mobile.stubserver.Accounts.User;
import com.sylarix.mobile.stubserver.StubServer.Api;
import com.sylarix.mobile.stubserver.StubServer.ApiError;
import com.sylarix.mobile.stubserver.StubServer.Part;
import com.sylarix.mobile.stubserver.StubServer.Raw;
import com.sylarix.mobile.stubserver.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lives on the apis host and uploads on the apis-live host: the live list, a room's content,
 * guests and message stream (cursor cid + pgupdn), posting (guests 101/102, viewers 201), my live
 * records, private lives for VIPs, the anchor's push address and the VIP card.
 */
class LiveApi {
    private static final String NAV_COMMENTS = "2";

    private final Seed seed;
    private final Accounts accounts;
    /** Messages per live, oldest first; each carries its tab as "nav" (not sent out). */
    private final Map<String, List<JsonObject>> messages = new HashMap<>();
    private int nextCid = 50001;

    LiveApi(Seed seed, Accounts accounts) {
        this.seed = seed;
        this.accounts = accounts;
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject live : Seed.list(seed.lives)) {
            for (JsonObject m : Seed.list(live.getAsJsonArray("messages"))) {
                JsonObject c = m.deepCopy();
                c.addProperty("zbid", Seed.str(live, "zbid"));
                all.add(c);
            }
        }
        all.sort(Comparator.comparing((JsonObject m) -> Seed.str(m, "createtime")));
        for (JsonObject m : all) {
            JsonObject live = Seed.find(seed.lives, "zbid", Seed.str(m, "zbid"));
            JsonObject content = m.has("content") ? m.getAsJsonObject("content") : new JsonObject();
            store(live, Seed.str(m, "nav"), Seed.str(m, "uid"), Seed.str(m, "username"), Seed.str(m, "usertype"),
                    Seed.str(m, "ctype"), "0", content, null, Seed.str(m, "createtime"));
        }
    }

    void register(Map<String, Api> r) {
        r.put("/zhibo/zhibolist", this::liveList);
        r.put("/zhibo/zhibocontent", this::liveContent);
        r.put("/zhibo/zhibomsglist", this::messageList);
        r.put("/zhibo/sendzhibocomment", this::send);
        r.put("/upload/upload.php", this::upload);
        r.put("/zhibo/userzhiborecord", this::myRecords);
        r.put("/zhibo/private-list", this::privateList);
        r.put("/video-live/push-uri", this::pushUri);
        r.put("/zhibo/vipinfo", this::vipInfo);
    }

    private JsonObject live(String zbid) throws ApiError {
        JsonObject live = Seed.find(seed.lives, "zbid", zbid);
        if (live == null) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "直播不存在");
        }
        return live;
    }

    /** LiveListResult: paging fields are strings there. */
    private static JsonObject livePage(List<JsonObject> lives, int page, int limit) {
        lives.sort(Comparator.comparing((JsonObject l) -> Seed.str(l, "starttime")).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject l : Seed.page(lives, page, limit)) {
            JsonObject o = Seed.pick(l, "zbid", "zbtitle", "showtime", "showtime2", "version", "zbimg", "big_img",
                    "starttime", "endtime", "createtime", "sourceurl");
            data.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("page", String.valueOf(page));
        o.addProperty("pageCount", String.valueOf(Seed.pageCount(lives.size(), limit)));
        o.addProperty("total", String.valueOf(lives.size()));
        o.addProperty("limit", String.valueOf(limit));
        o.add("data", data);
        return o;
    }

    /** zbtype: "" all, "1" 专题, "2" 活动, "3" 会议, "4" 公司直播. Private lives are listed only to VIPs (private-list). */
    private Object liveList(Req req) {
        String type = req.param("zbtype");
        List<JsonObject> lives = new ArrayList<>();
        for (JsonObject l : Seed.list(seed.lives)) {
            if (!Seed.bool(l, "private") && (type.isEmpty() || type.equals(Seed.str(l, "zbtype")))) {
                lives.add(l);
            }
        }
        return livePage(lives, Math.max(1, req.intParam("page", 1)), Math.max(1, Math.min(50, req.intParam("limit", 10))));
    }

    /** LiveJiaBinData: the app needs errstr "success" here; nav and zbjiabin are flat string maps. */
    private Object liveContent(Req req) throws ApiError {
        JsonObject live = live(req.param("zbid"));
        if (Seed.bool(live, "private")) {
            User u = accounts.optionalUser(req);
            if (u == null || !"1".equals(u.vip)) {
                throw new ApiError(Accounts.ERR_VIP, "该直播仅对VIP用户开放");
            }
        }
        JsonObject o = live.deepCopy();
        o.remove("messages");
        o.remove("private");
        o.remove("zbtype");
        return o;
    }

    /**
     * Messages of one tab, oldest first. pgupdn "1": the limit messages after cid ("0" = from the
     * start); "-1": the limit messages before cid ("0" = the newest). point is the number of
     * messages before the cursor, so the app's isTop (point-limit<1) and isBottom
     * (point+limit>=total) tell whether more remain.
     */
    private Object messageList(Req req) throws ApiError {
        JsonObject live = live(req.param("zbid"));
        String nav = req.param("zbnav");
        if (commentNav(live, nav) == null) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "直播栏目不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messages.getOrDefault(Seed.str(live, "zbid"), new ArrayList<>())) {
            if (nav.equals(Seed.str(m, "nav"))) {
                list.add(m);
            }
        }
        int limit = Math.max(1, Math.min(50, req.intParam("limit", 20)));
        long cid = parseLong(req.param("cid"));
        boolean older = "-1".equals(req.param("pgupdn"));
        int point = 0;
        for (JsonObject m : list) {
            long c = parseLong(Seed.str(m, "cid"));
            if (older ? c < cid : c <= cid) {
                point++;
            }
        }
        if (older && cid == 0) {
            point = list.size();
        }
        int from = older ? Math.max(0, point - limit) : point;
        int to = older ? point : Math.min(list.size(), point + limit);
        JsonArray data = new JsonArray();
        for (JsonObject m : list.subList(from, to)) {
            data.add(out(m));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", String.valueOf(list.size()));
        o.addProperty("point", String.valueOf(point));
        o.addProperty("limit", String.valueOf(limit));
        o.addProperty("pgupdn", older ? "-1" : "1");
        o.add("data", data);
        return o;
    }

    private static JsonObject out(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("nav");
        if (o.has("comments")) {
            for (JsonElement c : o.getAsJsonArray("comments")) {
                c.getAsJsonObject().remove("nav");
            }
        }
        return o;
    }

    /**
     * comment = LiveSendMessage JSON. Guests (the signed-in user in zbjiabin, maybe posting as
     * another guest) post 101 / reply 102 to the live tab; viewers post 201 to the 互动 tab
     * (navid 2), which needs a bound mobile and a room that allows comments.
     */
    private Object send(Req req) throws ApiError {
        User u = accounts.user(req);
        JsonObject msg;
        try {
            msg = JsonParser.parseString(req.param("comment")).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiError(Accounts.ERR_PARAM, "消息格式错误");
        }
        JsonObject live = live(Seed.str(msg, "zbid"));
        if ("3".equals(Seed.str(live, "live_status"))) {
            throw new ApiError("20902", "直播已结束，无法发言");
        }
        JsonObject content = msg.has("content") && msg.get("content").isJsonObject() ? msg.getAsJsonObject("content") : new JsonObject();
        checkContent(content);

        String ctype = Seed.str(msg, "ctype");
        JsonObject reply = null;
        String nav;
        String uid;
        String name;
        if ("101".equals(ctype) || "102".equals(ctype)) {
            if (!u.id.equals(Seed.str(msg, "ruid")) || guest(live, u.id) == null) {
                throw new ApiError("20903", "您不是本场直播的嘉宾");
            }
            uid = Seed.str(msg, "uid").isEmpty() ? u.id : Seed.str(msg, "uid");
            JsonObject as = guest(live, uid);
            if (as == null) {
                throw new ApiError("20903", "只能以本场直播的嘉宾身份发言");
            }
            name = Seed.str(as, "username");
            nav = null;
            for (JsonObject n : Seed.list(live.getAsJsonArray("nav"))) {
                if ("comment".equals(Seed.str(n, "type")) && !NAV_COMMENTS.equals(Seed.str(n, "navid"))) {
                    nav = Seed.str(n, "navid");
                    break;
                }
            }
            if (nav == null) {
                throw new ApiError(Accounts.ERR_NOT_FOUND, "直播栏目不存在");
            }
            if ("102".equals(ctype)) {
                reply = find(Seed.str(live, "zbid"), Seed.str(msg, "pcid"));
                if (reply == null) {
                    throw new ApiError(Accounts.ERR_NOT_FOUND, "回复的消息不存在");
                }
            }
        } else if ("201".equals(ctype)) {
            if (!u.id.equals(Seed.str(msg, "uid"))) {
                throw new ApiError(Accounts.ERR_PARAM, "发言用户与登录用户不一致");
            }
            if (commentNav(live, NAV_COMMENTS) == null) {
                throw new ApiError("20904", "主播已关闭互动评论");
            }
            if (u.mobile.isEmpty()) {
                throw new ApiError(Accounts.ERR_MOBILE, "请先绑定手机号");
            }
            uid = u.id;
            name = u.username;
            nav = NAV_COMMENTS;
        } else {
            throw new ApiError(Accounts.ERR_PARAM, "消息类型错误");
        }
        JsonObject m = store(live, nav, uid, name, Seed.str(msg, "usertype"), ctype,
                reply == null ? "0" : Seed.str(reply, "cid"), content, reply, Seed.now());
        JsonObject o = new JsonObject();
        o.addProperty("cid", Seed.str(m, "cid"));
        return o;
    }

    private static void checkContent(JsonObject content) throws ApiError {
        boolean any = !Seed.str(content, "text").trim().isEmpty();
        for (String media : new String[]{"audio", "video"}) {
            if (content.has(media) && content.get(media).isJsonObject()) {
                String url = Seed.str(content.getAsJsonObject(media), "url");
                if (!url.startsWith("http")) {
                    throw new ApiError(Accounts.ERR_PARAM, "请先上传文件");
                }
                any = true;
            }
        }
        if (content.has("image") && content.get("image").isJsonArray()) {
            for (JsonElement e : content.getAsJsonArray("image")) {
                if (!e.getAsString().startsWith("http")) {
                    throw new ApiError(Accounts.ERR_PARAM, "请先上传图片");
                }
                any = true;
            }
        }
        if (!any) {
            throw new ApiError(Accounts.ERR_PARAM, "发言内容不能为空");
        }
    }

    private JsonObject store(JsonObject live, String nav, String uid, String name, String usertype, String ctype,
                             String pcid, JsonObject content, JsonObject reply, String time) {
        String zbid = Seed.str(live, "zbid");
        JsonObject g = guest(live, uid);
        User user = accounts.users.get(uid);
        JsonObject m = new JsonObject();
        m.addProperty("cid", String.valueOf(nextCid++));
        m.addProperty("zbid", zbid);
        m.addProperty("nav", nav);
        m.addProperty("uid", uid);
        m.addProperty("username", g != null ? Seed.str(g, "username") : !name.isEmpty() ? name : user != null ? user.username : "");
        m.addProperty("avatar", g != null ? Seed.str(g, "avatar") : user != null ? user.avatar : "{base}/files/avatar_default.png");
        m.addProperty("company", Seed.str(g, "company"));
        m.addProperty("department", Seed.str(g, "department"));
        m.addProperty("job", Seed.str(g, "job"));
        m.addProperty("usertype", usertype.isEmpty() ? (g != null ? "1" : "0") : usertype);
        m.addProperty("ctype", ctype);
        m.addProperty("pcid", pcid);
        m.addProperty("createtime", time);
        m.addProperty("share_url", "{base}/m/zb" + zbid + ".html");
        m.add("content", content.deepCopy());
        if (reply != null) {
            JsonObject quoted = reply.deepCopy();
            quoted.remove("comments");
            JsonArray comments = new JsonArray();
            comments.add(quoted);
            m.add("comments", comments);
        }
        messages.computeIfAbsent(zbid, k -> new ArrayList<>()).add(m);
        return m;
    }

    private JsonObject find(String zbid, String cid) {
        for (JsonObject m : messages.getOrDefault(zbid, new ArrayList<>())) {
            if (Seed.str(m, "cid").equals(cid)) {
                return m;
            }
        }
        return null;
    }

    private static JsonObject guest(JsonObject live, String uid) {
        return uid.isEmpty() ? null : Seed.find(live.getAsJsonArray("zbjiabin"), "uid", uid);
    }

    private static JsonObject commentNav(JsonObject live, String navid) {
        for (JsonObject n : Seed.list(live.getAsJsonArray("nav"))) {
            if ("comment".equals(Seed.str(n, "type")) && navid.equals(Seed.str(n, "navid"))) {
                return n;
            }
        }
        return null;
    }

    /** Every file part is stored and answered as {part: {error, url}} (FileUploadUtil and LiveService both read it). */
    private Object upload(Req req) {
        if (req.files.isEmpty()) {
            return new Raw(400, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Part> e : req.files.entrySet()) {
            JsonObject r = new JsonObject();
            if (e.getValue().data.length == 0) {
                r.addProperty("error", 1);
                r.addProperty("url", "");
            } else {
                r.addProperty("error", 0);
                r.addProperty("url", accounts.saveUpload(e.getValue()));
            }
            o.add(e.getKey(), r);
        }
        return StubServer.withBase(o, req);
    }

    /** Lives I am a guest of or have posted in; start/end is a 0-based window. */
    private Object myRecords(Req req) throws ApiError {
        User u = accounts.user(req);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject l : Seed.list(seed.lives)) {
            boolean posted = false;
            for (JsonObject m : messages.getOrDefault(Seed.str(l, "zbid"), new ArrayList<>())) {
                posted |= u.id.equals(Seed.str(m, "uid"));
            }
            if (posted || guest(l, u.id) != null) {
                mine.add(l);
            }
        }
        mine.sort(Comparator.comparing((JsonObject l) -> Seed.str(l, "starttime")).reversed());
        int start = Math.max(0, req.intParam("start", 0));
        int end = Math.max(start, req.intParam("end", start + 10));
        JsonArray a = new JsonArray();
        for (JsonObject l : mine.subList(Math.min(start, mine.size()), Math.min(end, mine.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("zbid", Seed.str(l, "zbid"));
            o.addProperty("desc", Seed.str(l, "zbtitle"));
            o.addProperty("showtime", Seed.str(l, "showtime"));
            o.addProperty("small_img", Seed.str(l, "zbimg"));
            a.add(o);
        }
        return a;
    }

    private Object privateList(Req req) throws ApiError {
        User u = accounts.user(req);
        if (!"1".equals(u.vip)) {
            throw new ApiError(Accounts.ERR_VIP, "私密直播仅对VIP用户开放");
        }
        List<JsonObject> lives = new ArrayList<>();
        for (JsonObject l : Seed.list(seed.lives)) {
            if (Seed.bool(l, "private")) {
                lives.add(l);
            }
        }
        return livePage(lives, Math.max(1, req.intParam("page", 1)), Math.max(1, Math.min(50, req.intParam("limit", 10))));
    }

    /** Only the room's anchor gets a push address, and only for a video room. */
    private Object pushUri(Req req) throws ApiError {
        User u = accounts.user(req);
        JsonObject live = live(req.param("zb_id"));
        if (!u.id.equals(Seed.str(live, "anchor_id"))) {
            throw new ApiError("20905", "您不是本场直播的主播");
        }
        if (!"1".equals(Seed.str(live, "type"))) {
            throw new ApiError(Accounts.ERR_PARAM, "图文直播不支持推流");
        }
        String host = req.base.substring(req.base.indexOf("://") + 3);
        return "rtmp://" + host + "/live/" + Seed.str(live, "zbid") + "?auth_key="
                + Accounts.sha256(Seed.str(live, "zbid") + u.id).substring(0, 16);
    }

    private Object vipInfo(Req req) throws ApiError {
        User u = accounts.user(req);
        if (!u.id.equals(req.param("uid"))) {
            throw new ApiError(Accounts.ERR_PARAM, "只能查看自己的VIP信息");
        }
        if (!"1".equals(u.vip) || u.vipInfo == null) {
            throw new ApiError(Accounts.ERR_VIP, "您还不是VIP用户");
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", Seed.str(u.vipInfo, "name"));
        o.addProperty("company", Seed.str(u.vipInfo, "company"));
        o.addProperty("job", Seed.str(u.vipInfo, "job"));
        o.addProperty("avatar_img", Seed.str(u.vipInfo, "avatar_img").isEmpty() ? u.avatar : Seed.str(u.vipInfo, "avatar_img"));
        return o;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
