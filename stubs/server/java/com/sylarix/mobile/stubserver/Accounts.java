/*
 * Keeps every account, session token, pending SMS code, captcha, password-reset ticket and
 * uploaded file in in-memory maps, builds the users from the seed's users array, and register puts
 * one handler per passport path into the route map it is given. Code-sending flows run in a fixed
 * order: the captcha stored by getcaptcha is removed by the next sendCode, forgetPassword,
 * alterMobile or vip call for that phone, and the SMS code that call stores is consumed by useSms
 * in the completion call with the same purpose. Each login first revokes the user's other tokens
 * and records a reason, which userByToken then reports for the dead token. Seeded passwords are
 * stored as sha256(password + SALT) and compared directly with the password field the request
 * carries.
 */
package com.sylarix.mobile.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sylarix.mobile.stubserver.StubServer.Api;
import com.sylarix.mobile.stubserver.StubServer.ApiError;
import com.sylarix.mobile.stubserver.StubServer.Done;
import com.sylarix.mobile.stubserver.StubServer.Part;
import com.sylarix.mobile.stubserver.StubServer.Req;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Accounts on the passport host (kept in memory, seeded from users.json): captcha and SMS codes,
 * logins by mobile + code, account + password and third-party id, tokens, profile edits, VIP
 * verification, deletion, collections and feedback. Also holds the uploaded files, which other
 * areas store and serve.
 */
class Accounts {
    /** The placeholder salts and secrets the app's request code uses. */
    static final String SALT = "YOUR_SALT";
    static final String SIGNATURE_SECRET = "YOUR_SIGNATURE_SECRET";
    static final String RESET_SALT = "BYi0-X37";
    static final String APIS_KEY = "YOUR_APIS_KEY";

    static final String ERR_PARAM = "10001";
    static final String ERR_NOT_FOUND = "20404";
    static final String ERR_USER = "20101";
    static final String ERR_PASSWORD = "20102";
    static final String ERR_SIGNATURE = "20103";
    static final String ERR_SMS = "20201";
    static final String ERR_MOBILE = "20202";
    static final String ERR_VIP = "20301";
    static final String ERR_REVIEW = "20401";
    static final String ERR_TOKEN = "20511";
    static final String ERR_CAPTCHA = "20607";

    private static final long SMS_TTL = 10 * 60_000L;
    private static final Random RANDOM = new SecureRandom();

    static class User {
        String id;
        String username;
        String mobile = "";
        String email = "";
        String pwdHash = "";
        String avatar = "";
        String vip = "0";
        String createdAt;
        String updatedAt;
        String platform = "";
        String usid = "";
        boolean underReview;
        JsonObject vipInfo;
        /** {article_id, article_title, article_time, type}, newest first. */
        final List<JsonObject> collects = new ArrayList<>();
        /** Subscribed column ids; null = the default set. */
        List<String> columns;
        final List<String> gzhIds = new ArrayList<>();
    }

    private static class Sms {
        String code;
        String purpose;
        long expires;
    }

    private static class Reset {
        String userId;
        String name;
        String mobile;
        long expires;
    }

    final Seed seed;
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> revoked = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, Captcha> captchas = new HashMap<>();
    private final Map<String, Reset> resets = new HashMap<>();
    private final Map<String, Part> uploads = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    private int nextUserId = 20001;
    private int nextUpload = 1;

    Accounts(Seed seed) {
        this.seed = seed;
        for (JsonObject o : Seed.list(seed.users.getAsJsonArray("users"))) {
            User u = new User();
            u.id = Seed.str(o, "id");
            u.username = Seed.str(o, "username");
            u.mobile = Seed.str(o, "mobile");
            u.email = Seed.str(o, "email");
            u.pwdHash = Seed.str(o, "password").isEmpty() ? "" : sha256(Seed.str(o, "password") + SALT);
            u.avatar = Seed.str(o, "avatar");
            u.vip = Seed.str(o, "vip_cj").isEmpty() ? "0" : Seed.str(o, "vip_cj");
            u.createdAt = Seed.str(o, "created_at");
            u.updatedAt = u.createdAt;
            u.underReview = Seed.bool(o, "underReview");
            u.vipInfo = roster(u.mobile);
            users.put(u.id, u);
        }
    }

    void register(Map<String, Api> r) {
        r.put("/auth/getcaptcha", this::getCaptcha);
        r.put("/auth/logingenecode", req -> sendCode(req, "login"));
        r.put("/auth/sendcode", req -> sendCode(req, "revelation"));
        r.put("/user/destroycode", req -> sendCode(req, "destroy"));
        r.put("/auth/logindirect", this::loginByCode);
        r.put("/auth/login", this::loginByPassword);
        r.put("/auth/create", this::create);
        r.put("/auth/loginwai", this::loginThirdParty);
        r.put("/auth/forgetpassword", this::forgetPassword);
        r.put("/auth/resetpassword", this::resetPassword);
        r.put("/auth/destruct", this::destruct);
        r.put("/user/view", req -> userJson(user(req), token(req)));
        r.put("/user/active", this::active);
        r.put("/user/logout", this::logout);
        r.put("/user/altername", this::alterName);
        r.put("/user/alterpassword", this::alterPassword);
        r.put("/user/altermobile", this::alterMobile);
        r.put("/user/altermobilecomplete", this::alterMobileComplete);
        r.put("/user/vip", this::vip);
        r.put("/user/vipcomplete", this::vipComplete);
        r.put("/user/uploadimg", this::uploadAvatar);
        r.put("/user/userpendingreview", this::pendingReview);
        r.put("/collect/all", this::collectIds);
        r.put("/collect/create", this::collectCreate);
        r.put("/collect/delete", this::collectDelete);
        r.put("/collect/indexnew", this::collectIndex);
        r.put("/gzh/all", req -> Seed.strings(user(req).gzhIds));
        r.put("/suggest/create", this::suggest);
    }

    // ------------------------------------------------------------------------- captcha and SMS

    private Object getCaptcha(Req req) throws ApiError {
        String phone = req.param("code");
        checkPhone(phone);
        if (!"img".equals(req.param("act"))) {
            throw new ApiError(ERR_PARAM, "验证码类型错误");
        }
        Captcha c = new Captcha();
        captchas.put(phone, c);
        StringBuilder taps = new StringBuilder();
        for (int i = 0; i < c.sequence.size(); i++) {
            taps.append(i == 0 ? "" : ", ").append(c.sequence.get(i)).append('@')
                    .append(c.centres.get(i)[0]).append('-').append(c.centres.get(i)[1]);
        }
        // The tap order and centre points are printed to standard output, where a real captcha
        // service would keep them hidden, so a local run can solve the image from the console or
        // through captchaTaps.
        System.out.println("[stub] captcha for " + phone + ": tap " + taps);
        JsonObject o = new JsonObject();
        o.addProperty("img", "data:image/png;base64," + c.pngBase64);
        o.add("sequence", Seed.strings(c.sequence));
        return o;
    }

    List<int[]> captchaTaps(String phone) {
        Captcha c = captchas.get(phone);
        return c == null ? null : new ArrayList<>(c.centres);
    }

    /** A captcha answers one attempt: right or wrong, the next try needs a new image. */
    private void checkCaptcha(String phone, String captcha) throws ApiError {
        Captcha c = captchas.remove(phone);
        if (c == null) {
            throw new ApiError(ERR_CAPTCHA, "请先获取图形验证码");
        }
        if (!c.verify(captcha)) {
            throw new ApiError(ERR_CAPTCHA, "验证失败，请按顺序点击图形");
        }
    }

    /** logingenecode, sendcode, destroycode: captcha first, then the code goes out. */
    private Object sendCode(Req req, String purpose) throws ApiError {
        String mobile = req.param("mobile");
        checkPhone(mobile);
        checkCaptcha(mobile, req.param("captcha"));
        if ("destroy".equals(purpose) && byMobile(mobile) == null) {
            throw new ApiError(ERR_USER, "该手机号未注册");
        }
        sendSms(mobile, purpose);
        return new JsonObject();
    }

    private void sendSms(String mobile, String purpose) {
        Sms s = new Sms();
        s.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        s.purpose = purpose;
        s.expires = System.currentTimeMillis() + SMS_TTL;
        sms.put(mobile, s);
        lastSms.put(mobile, s.code);
        // The code is only printed to standard output and kept in lastSms, not delivered to the
        // phone as a real SMS gateway would, so it must be read from the console or through
        // lastSmsCode.
        System.out.println("[stub] SMS to " + mobile + " (" + purpose + "): " + s.code);
    }

    String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    /** Checks and uses up the code last sent to mobile for this purpose. */
    void useSms(String mobile, String purpose, String code) throws ApiError {
        Sms s = sms.get(mobile);
        if (code.isEmpty()) {
            throw new ApiError(ERR_SMS, "请输入短信验证码");
        }
        if (s == null || !s.purpose.equals(purpose)) {
            throw new ApiError(ERR_SMS, "请先获取短信验证码");
        }
        if (s.expires < System.currentTimeMillis()) {
            sms.remove(mobile);
            throw new ApiError(ERR_SMS, "验证码已过期，请重新获取");
        }
        if (!s.code.equals(code)) {
            throw new ApiError(ERR_SMS, "验证码错误");
        }
        sms.remove(mobile);
    }

    // ------------------------------------------------------------------------------ logins

    private Object loginByCode(Req req) throws ApiError {
        String mobile = req.param("mobile");
        checkPhone(mobile);
        useSms(mobile, "login", req.param("code"));
        User u = byMobile(mobile);
        if (u == null) {
            // 未注册手机号验证后自动注册登录
            u = newUser("用户" + nextUserId);
            u.mobile = mobile;
        }
        return userJson(u, login(u));
    }

    private Object loginByPassword(Req req) throws ApiError {
        String name = req.param("username");
        String password = req.param("password");
        checkSignature(req.param("user_signature"), name + password + req.param("salt") + SIGNATURE_SECRET);
        if (!SALT.equals(req.param("salt"))) {
            throw new ApiError(ERR_PARAM, "参数错误");
        }
        User u = byName(decode(name), req.param("user_type"));
        if (u == null) {
            throw new ApiError(ERR_USER, "用户不存在");
        }
        if (u.pwdHash.isEmpty() || !u.pwdHash.equals(password)) {
            throw new ApiError(ERR_PASSWORD, "用户名或密码错误");
        }
        return userJson(u, login(u));
    }

    /** Registration by user name (user_type "3") or e-mail ("2") and password; the new account is signed in. */
    private Object create(Req req) throws ApiError {
        String name = req.param("username");
        String password = req.param("password");
        checkSignature(req.param("user_signature"), name + password + req.param("salt") + SIGNATURE_SECRET);
        String display = decode(name);
        String type = req.param("user_type");
        if (!SALT.equals(req.param("salt")) || password.isEmpty() || display.isEmpty() || !List.of("2", "3").contains(type)) {
            throw new ApiError(ERR_PARAM, "参数错误");
        }
        if (display.matches("\\d+")) {
            throw new ApiError(ERR_PARAM, "账户名不能为纯数字");
        }
        if (byName(display, "3") != null || byName(display, "2") != null) {
            throw new ApiError(ERR_USER, "该用户名已被注册");
        }
        User u = newUser(display);
        if ("2".equals(type)) {
            u.email = display;
        }
        u.pwdHash = password;
        return userJson(u, login(u));
    }

    private Object loginThirdParty(Req req) throws ApiError {
        String name = req.param("username");
        String usid = req.param("usid");
        String platform = req.param("platformName");
        checkSignature(req.param("user_signature"), name + usid + SIGNATURE_SECRET);
        if (usid.isEmpty() || req.param("thirdtoken").isEmpty() || !List.of("sina", "qq", "wx").contains(platform)) {
            throw new ApiError(ERR_PARAM, "第三方登录信息不完整");
        }
        User u = byThirdParty(platform, usid);
        if (u == null) {
            String display = decode(name);
            u = newUser(display.isEmpty() || byName(display, "3") != null ? platform + "用户" + nextUserId : display);
            u.platform = platform;
            u.usid = usid;
            u.avatar = req.param("iconURL");
        }
        return userJson(u, login(u));
    }

    private Object forgetPassword(Req req) throws ApiError {
        String mobile = req.param("mobile");
        checkPhone(mobile);
        checkCaptcha(mobile, req.param("captcha"));
        String name = req.param("username");
        User u = byName(name, req.param("user_type"));
        if (u == null) {
            throw new ApiError(ERR_USER, "用户不存在");
        }
        if (!mobile.equals(u.mobile)) {
            throw new ApiError(ERR_MOBILE, "手机号与账号绑定的手机号不一致");
        }
        sendSms(mobile, "reset");
        Reset r = new Reset();
        r.userId = u.id;
        r.name = name;
        r.mobile = mobile;
        r.expires = System.currentTimeMillis() + SMS_TTL;
        String token = randomHex(16);
        resets.put(token, r);
        JsonObject o = new JsonObject();
        o.addProperty("password_reset_token", token);
        return o;
    }

    /** The screen sends sha256(SMS code + salt) as "password"; a right code logs the user in. */
    private Object resetPassword(Req req) throws ApiError {
        Reset r = resets.get(req.param("reset_password_token"));
        if (r == null || r.expires < System.currentTimeMillis() || !users.containsKey(r.userId)) {
            throw new ApiError(ERR_PARAM, "重置链接已失效，请重新获取验证码");
        }
        String salt = req.param("salt");
        String password = req.param("password");
        checkSignature(req.param("user_signature"),
                URLEncoder.encode(r.name, StandardCharsets.UTF_8) + password + salt + salt + APIS_KEY);
        Sms s = sms.get(r.mobile);
        if (s == null || !"reset".equals(s.purpose) || !sha256(s.code + salt).equals(password)) {
            throw new ApiError(ERR_SMS, "验证码错误");
        }
        useSms(r.mobile, "reset", s.code);
        resets.values().removeIf(x -> x.userId.equals(r.userId));
        User u = users.get(r.userId);
        return userJson(u, login(u));
    }

    private Object destruct(Req req) throws ApiError {
        User u;
        switch (req.param("destroy")) {
            case "661":
                checkPhone(req.param("mobile"));
                useSms(req.param("mobile"), "destroy", req.param("code"));
                u = byMobile(req.param("mobile"));
                break;
            case "662":
                checkSignature(req.param("user_signature"),
                        req.param("username") + req.param("password") + req.param("salt") + SIGNATURE_SECRET);
                u = byName(decode(req.param("username")), "3");
                if (u != null && (u.pwdHash.isEmpty() || !u.pwdHash.equals(req.param("password")))) {
                    throw new ApiError(ERR_PASSWORD, "密码错误");
                }
                break;
            case "663":
                checkSignature(req.param("user_signature"),
                        req.param("username") + req.param("usid") + SIGNATURE_SECRET);
                u = byThirdParty(req.param("platformName"), req.param("usid"));
                break;
            default:
                throw new ApiError(ERR_PARAM, "参数错误");
        }
        if (u == null) {
            throw new ApiError(ERR_USER, "用户不存在");
        }
        users.remove(u.id);
        revokeAll(u, "账号已注销，");
        return null;
    }

    // ------------------------------------------------------------------------------ tokens

    /** For tests: a session of seed user userId, as an earlier login would have left it (same rules as a login). */
    JsonObject signIn(String userId) {
        User u = users.get(userId);
        return userJson(u, login(u));
    }

    private String login(User u) {
        revokeAll(u, "您的账号已在其他设备登录");
        String token = randomHex(16);
        tokens.put(token, u.id);
        u.updatedAt = Seed.now();
        return token;
    }

    private void revokeAll(User u, String reason) {
        tokens.entrySet().removeIf(e -> {
            if (e.getValue().equals(u.id)) {
                revoked.put(e.getKey(), reason);
                return true;
            }
            return false;
        });
    }

    /** The token the request carries: the User-Token header, else the form field of that name. */
    static String token(Req req) {
        String t = req.header("User-Token");
        return t.isEmpty() ? req.param("User-Token") : t;
    }

    /** The signed-in user; errno 20511 when the token is missing, unknown or revoked. */
    User user(Req req) throws ApiError {
        return userByToken(token(req));
    }

    User userByToken(String token) throws ApiError {
        String id = tokens.get(token);
        if (id == null) {
            String reason = revoked.get(token);
            throw new ApiError(ERR_TOKEN, reason != null ? reason : token.isEmpty() ? "请先登录" : "登录已失效");
        }
        return users.get(id);
    }

    /** The signed-in user, or null when the request carries no valid token. */
    User optionalUser(Req req) {
        String id = tokens.get(token(req));
        return id == null ? null : users.get(id);
    }

    private Object active(Req req) throws ApiError {
        User u = user(req);
        u.updatedAt = Seed.now();
        return null;
    }

    private Object logout(Req req) throws ApiError {
        String token = token(req);
        userByToken(token);
        tokens.remove(token);
        revoked.put(token, "您已退出登录");
        return null;
    }

    // ------------------------------------------------------------------------------ profile

    private Object alterName(Req req) throws ApiError {
        User u = user(req);
        String name = req.param("username");
        if (name.length() < 2 || name.length() > 20) {
            throw new ApiError(ERR_PARAM, "昵称长度应为2-20个字符");
        }
        User other = byName(name, "3");
        if (other != null && other != u) {
            throw new ApiError(ERR_USER, "该昵称已被使用");
        }
        u.username = name;
        u.updatedAt = Seed.now();
        return new Done("昵称修改成功", name);
    }

    private Object alterPassword(Req req) throws ApiError {
        User u = user(req);
        checkSignature(req.param("user_signature"),
                req.param("username") + req.param("password") + req.param("salt") + SIGNATURE_SECRET);
        if (!u.username.equals(decode(req.param("username")))) {
            throw new ApiError(ERR_USER, "用户名不匹配");
        }
        if (u.pwdHash.isEmpty()) {
            throw new ApiError(ERR_PASSWORD, "该账号未设置密码");
        }
        if (!u.pwdHash.equals(req.param("oldpassword"))) {
            throw new ApiError(ERR_PASSWORD, "原密码错误");
        }
        if (!SALT.equals(req.param("salt")) || req.param("password").isEmpty()) {
            throw new ApiError(ERR_PARAM, "参数错误");
        }
        u.pwdHash = req.param("password");
        u.updatedAt = Seed.now();
        return userJson(u, token(req));
    }

    private Object alterMobile(Req req) throws ApiError {
        User u = user(req);
        String mobile = req.param("mobile");
        checkPhone(mobile);
        checkCaptcha(mobile, req.param("captcha"));
        if (mobile.equals(u.mobile)) {
            throw new ApiError(ERR_MOBILE, "新手机号与当前绑定的手机号相同");
        }
        if (byMobile(mobile) != null) {
            throw new ApiError(ERR_MOBILE, "该手机号已绑定其他账号");
        }
        sendSms(mobile, "altermobile");
        return new JsonObject();
    }

    private Object alterMobileComplete(Req req) throws ApiError {
        User u = user(req);
        String mobile = req.param("mobile");
        checkPhone(mobile);
        useSms(mobile, "altermobile", req.param("code"));
        if (byMobile(mobile) != null) {
            throw new ApiError(ERR_MOBILE, "该手机号已绑定其他账号");
        }
        u.mobile = mobile;
        u.updatedAt = Seed.now();
        JsonObject o = new JsonObject();
        o.addProperty("mobile", mobile);
        return o;
    }

    /** A VIP code goes only to a phone on the VIP roster. */
    private Object vip(Req req) throws ApiError {
        user(req);
        String mobile = req.param("mobile");
        checkPhone(mobile);
        checkCaptcha(mobile, req.param("captcha"));
        if (roster(mobile) == null) {
            throw new ApiError(ERR_VIP, "该手机号不在VIP认证名单中");
        }
        sendSms(mobile, "vip");
        return new JsonObject();
    }

    private Object vipComplete(Req req) throws ApiError {
        User u = user(req);
        String mobile = req.param("mobile");
        checkPhone(mobile);
        JsonObject info = roster(mobile);
        if (info == null) {
            throw new ApiError(ERR_VIP, "该手机号不在VIP认证名单中");
        }
        useSms(mobile, "vip", req.param("code"));
        u.vip = "1";
        u.vipInfo = info;
        u.updatedAt = Seed.now();
        JsonObject o = new JsonObject();
        o.addProperty("vip_cj", u.vip);
        o.addProperty("name", Seed.str(info, "name"));
        o.addProperty("company", Seed.str(info, "company"));
        o.addProperty("job", Seed.str(info, "job"));
        return o;
    }

    private Object uploadAvatar(Req req) throws ApiError {
        User u = user(req);
        Part p = req.files.get("img_up");
        if (p == null || p.data.length == 0) {
            throw new ApiError(ERR_PARAM, "请选择头像图片");
        }
        if (u.underReview) {
            throw new ApiError(ERR_REVIEW, "您的资料正在审核中，请稍后再试");
        }
        u.avatar = saveUpload(p);
        u.updatedAt = Seed.now();
        return new Done("头像上传成功", u.avatar);
    }

    private Object pendingReview(Req req) throws ApiError {
        User u = user(req);
        String type = req.param("type");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new ApiError(ERR_PARAM, "参数错误");
        }
        if (u.underReview) {
            throw new ApiError(ERR_REVIEW, "您的资料正在审核中，请稍后再试");
        }
        return "1".equals(type) ? "可以修改昵称" : "可以修改头像";
    }

    // ------------------------------------------------------------------------- collections

    private Object collectIds(Req req) throws ApiError {
        User u = user(req);
        boolean gzh = "gzh_article".equals(req.param("type"));
        List<String> ids = new ArrayList<>();
        for (JsonObject c : u.collects) {
            if (gzh == "gzh_article".equals(Seed.str(c, "type"))) {
                ids.add(Seed.str(c, "article_id"));
            }
        }
        return Seed.strings(ids);
    }

    private Object collectCreate(Req req) throws ApiError {
        User u = user(req);
        String id = req.param("article_id");
        String type = req.param("type");
        if (id.isEmpty()) {
            throw new ApiError(ERR_PARAM, "参数错误");
        }
        JsonObject item = Seed.find(seed.news, "id", id);
        if (item == null && !"gzh_article".equals(type)) {
            throw new ApiError(ERR_NOT_FOUND, "该内容已删除或不存在");
        }
        u.collects.removeIf(c -> Seed.str(c, "article_id").equals(id) && Seed.str(c, "type").equals(type));
        JsonObject c = new JsonObject();
        c.addProperty("article_id", id);
        c.addProperty("article_title", req.param("article_title").isEmpty() ? Seed.str(item, "title") : req.param("article_title"));
        c.addProperty("article_time", req.param("article_time").isEmpty() ? Seed.str(item, "date") : req.param("article_time"));
        c.addProperty("type", type.isEmpty() ? Seed.str(item, "type") : type);
        u.collects.add(0, c);
        return null;
    }

    private Object collectDelete(Req req) throws ApiError {
        User u = user(req);
        String id = req.param("article_id");
        String type = req.param("type");
        boolean removed = u.collects.removeIf(c -> Seed.str(c, "article_id").equals(id)
                && (type.isEmpty() || Seed.str(c, "type").equals(type)));
        if (!removed) {
            throw new ApiError(ERR_NOT_FOUND, "您没有收藏该内容");
        }
        return "取消收藏成功";
    }

    /** start/end: a 1-based inclusive window, newest first. */
    private Object collectIndex(Req req) throws ApiError {
        User u = user(req);
        int start = Math.max(1, req.intParam("start", 1));
        int end = Math.max(start, req.intParam("end", start + 9));
        int size = end - start + 1;
        JsonArray data = new JsonArray();
        for (int i = start - 1; i < Math.min(end, u.collects.size()); i++) {
            data.add(u.collects.get(i).deepCopy());
        }
        JsonObject o = new JsonObject();
        o.addProperty("page", (start - 1) / size + 1);
        o.addProperty("pageCount", Seed.pageCount(u.collects.size(), size));
        o.addProperty("total", u.collects.size());
        o.add("data", data);
        return o;
    }

    private Object suggest(Req req) throws ApiError {
        User u = user(req);
        String content = req.param("content");
        if (content.isEmpty() || content.length() > 500) {
            throw new ApiError(ERR_PARAM, "反馈内容应为1-500个字符");
        }
        JsonObject f = new JsonObject();
        f.addProperty("uid", u.id);
        f.addProperty("content", content);
        f.addProperty("created_at", Seed.now());
        feedback.add(f);
        return null;
    }

    // ------------------------------------------------------------------------------ uploads

    /** Stores an uploaded file; the answer is its URL under /files/up/. */
    String saveUpload(Part p) {
        String ext = "";
        int dot = p.fileName.lastIndexOf('.');
        if (dot >= 0 && p.fileName.length() - dot <= 6) {
            ext = p.fileName.substring(dot).toLowerCase();
        }
        String name = "u" + (nextUpload++) + ext;
        uploads.put(name, p);
        return "{base}/files/up/" + name;
    }

    Part upload(String name) {
        return uploads.get(name);
    }

    // ------------------------------------------------------------------------------ helpers

    private User newUser(String username) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.username = username;
        u.avatar = "{base}/files/avatar_default.png";
        u.createdAt = Seed.now();
        u.updatedAt = u.createdAt;
        users.put(u.id, u);
        return u;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) {
            if (!mobile.isEmpty() && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    /** user_type "2": e-mail; otherwise the account name or the mobile. */
    private User byName(String name, String userType) {
        for (User u : users.values()) {
            if ("2".equals(userType) ? name.equalsIgnoreCase(u.email) && !u.email.isEmpty()
                    : name.equals(u.username) || name.equals(u.mobile) && !u.mobile.isEmpty()) {
                return u;
            }
        }
        return null;
    }

    private User byThirdParty(String platform, String usid) {
        for (User u : users.values()) {
            if (!usid.isEmpty() && usid.equals(u.usid) && platform.equals(u.platform)) {
                return u;
            }
        }
        return null;
    }

    JsonObject roster(String mobile) {
        for (JsonObject o : Seed.list(seed.users.getAsJsonArray("vip_roster"))) {
            if (Seed.str(o, "mobile").equals(mobile)) {
                return o;
            }
        }
        return null;
    }

    static JsonObject userJson(User u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.username);
        o.addProperty("access_token", token);
        o.addProperty("created_at", Seed.seconds(u.createdAt));
        o.addProperty("updated_at", Seed.seconds(u.updatedAt));
        o.addProperty("mobile", u.mobile);
        o.addProperty("avatar_img", u.avatar);
        o.addProperty("vip_cj", u.vip);
        o.addProperty("vip", u.vip);
        return o;
    }

    private static void checkPhone(String phone) throws ApiError {
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(ERR_PARAM, "手机号格式错误");
        }
    }

    private static void checkSignature(String given, String plain) throws ApiError {
        if (!sha256(plain).equals(given)) {
            throw new ApiError(ERR_SIGNATURE, "签名错误");
        }
    }

    /** The app URL-encodes names before sending, so the form carries the encoded text. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return sb.toString();
    }
}
