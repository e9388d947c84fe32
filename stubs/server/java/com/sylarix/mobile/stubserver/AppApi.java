/*
 * Serves app-level routes from the seed's app and ads data, keeps posted device fields and per-ad
 * click counts in in-memory maps, and answers /files/ and /doc/ paths with raw bytes; uploaded
 * files are fetched through Accounts.upload, and seed .html and .m3u8 files have {base} replaced
 * with the request's base before they are sent.
 */
package com.sylarix.mobile.stubserver;

import com.google.gson.JsonObject;
import com.sylarix.mobile.stubserver.StubServer.Api;
import com.sylarix.mobile.stubserver.StubServer.ApiError;
import com.sylarix.mobile.stubserver.StubServer.Part;
import com.sylarix.mobile.stubserver.StubServer.Raw;
import com.sylarix.mobile.stubserver.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-level endpoints: version check, device registration, privacy-policy version, night mode,
 * the WebView JS config (adis), the launch ad and its click count (ads-api), and the files and
 * document pages (resource host) that answers point at.
 */
class AppApi {
    private final Seed seed;
    private final Accounts accounts;
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<String, Integer> clicks = new HashMap<>();

    AppApi(Seed seed, Accounts accounts) {
        this.seed = seed;
        this.accounts = accounts;
    }

    void register(Map<String, Api> r) {
        r.put("/app/version", this::version);
        r.put("/app/saveandroid", this::saveDevice);
        r.put("/app/activeandroiddevice", this::activeDevice);
        r.put("/inform/privacy-policy", req -> Seed.pick(seed.app, "update_t"));
        r.put("/other/background", req -> String.valueOf(Seed.bool(seed.app, "night_mode")));
        r.put("/admob/custom-page", req -> seed.app.getAsJsonArray("custom_pages").deepCopy());
        r.put("/admob/oscreen", this::launchAd);
        r.put("/admob/change-click", this::adClick);
        r.put("/files/*", this::file);
        r.put("/doc/*", this::doc);
    }

    private Object version(Req req) throws ApiError {
        String appid = req.param("appid");
        JsonObject v = seed.app.getAsJsonObject("versions").getAsJsonObject(appid);
        if (v == null) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "应用不存在");
        }
        return v.deepCopy();
    }

    private Object saveDevice(Req req) throws ApiError {
        String id = req.param("device_id");
        if (id.isEmpty()) {
            throw new ApiError(Accounts.ERR_PARAM, "缺少设备标识");
        }
        JsonObject d = devices.computeIfAbsent(id, k -> new JsonObject());
        req.params.forEach(d::addProperty);
        d.addProperty("saved_at", Seed.now());
        return null;
    }

    private Object activeDevice(Req req) throws ApiError {
        String id = req.param("device_id");
        if (id.isEmpty()) {
            throw new ApiError(Accounts.ERR_PARAM, "缺少设备标识");
        }
        JsonObject d = devices.computeIfAbsent(id, k -> new JsonObject());
        d.addProperty("appid", req.param("appid"));
        d.addProperty("source", req.param("source"));
        d.addProperty("active_at", Seed.now());
        return null;
    }

    /**
     * The launch ad after the one the device showed last (preAdvertId), among those running now.
     * fodderH is the screen height (dp) left above the logo strip of launchH dp.
     */
    private Object launchAd(Req req) {
        String now = Seed.now();
        List<JsonObject> running = new ArrayList<>();
        for (JsonObject a : Seed.list(seed.ads.getAsJsonArray("launch"))) {
            if (Seed.str(a, "start").compareTo(now) <= 0 && Seed.str(a, "end").compareTo(now) > 0) {
                running.add(a);
            }
        }
        JsonObject ad = Seed.next(running, "advertId", req.param("preAdvertId"));
        if (ad == null) {
            return null;
        }
        JsonObject o = ad.deepCopy();
        o.remove("start");
        int height = req.intParam("height", 0);
        int launchH = o.get("launchH").getAsInt();
        if (height > launchH) {
            o.addProperty("fodderH", height - launchH);
        }
        return o;
    }

    private Object adClick(Req req) throws ApiError {
        String id = req.param("advertId");
        boolean known = Seed.find(seed.ads.getAsJsonArray("launch"), "advertId", id) != null
                || Seed.find(seed.ads.getAsJsonArray("article"), "advertId", id) != null
                || Seed.find(seed.ads.getAsJsonArray("feed"), "id", id) != null
                || Seed.find(seed.ads.getAsJsonArray("focus"), "id", id) != null;
        if (!known) {
            throw new ApiError(Accounts.ERR_NOT_FOUND, "广告不存在");
        }
        clicks.merge(id, 1, Integer::sum);
        JsonObject o = new JsonObject();
        o.addProperty("advertId", id);
        o.addProperty("clicks", clicks.get(id));
        return o;
    }

    /** /files/up/* are uploads; the rest come from the seed's files/ folder. */
    private Object file(Req req) {
        String name = req.path.substring("/files/".length());
        if (name.startsWith("up/")) {
            Part p = accounts.upload(name.substring(3));
            return p == null ? notFound() : new Raw(200, p.contentType, p.data);
        }
        byte[] b = seed.read("files/" + name);
        if (b == null) {
            return notFound();
        }
        if (name.endsWith(".html") || name.endsWith(".m3u8")) {
            b = new String(b, StandardCharsets.UTF_8).replace("{base}", req.base).getBytes(StandardCharsets.UTF_8);
        }
        return new Raw(200, contentType(name), b);
    }

    private Object doc(Req req) {
        byte[] b = seed.read("doc/" + req.path.substring("/doc/".length()));
        return b == null ? notFound() : new Raw(200, "text/html; charset=utf-8", b);
    }

    private static Raw notFound() {
        return new Raw(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }
}
