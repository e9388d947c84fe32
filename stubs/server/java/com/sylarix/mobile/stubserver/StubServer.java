/*
 * Stand-in for the app's backend (the apis / passport / apis-live / adis / ads-api / resource hosts),
 * which can't be had here. A small HTTP server on 127.0.0.1 that answers the endpoints the current
 * app calls, computing every answer from the request and the seed data in stubs/server/data:
 * news and columns, lives and their messages, accounts (SMS codes and captchas are printed to
 * stdout instead of being sent), collections, ads, app update and privacy version, uploads and files.
 *
 * The app reaches it when the system property cnfin.server holds baseUrl(): every host becomes
 * <base>/<hostname>. Paths that Retrofit resolves from the host root ("/admob/custom-page") arrive
 * without that segment, so routing goes by path and a leading segment holding a '.' is dropped.
 *
 * Start: StubServer.start(0) in a test, or `java ... com.sylarix.mobile.stubserver.StubServer [port]`.
 */
package com.sylarix.mobile.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** One endpoint: returns the envelope's result (a JsonElement, String or null), or a Raw reply. */
    interface Api {
        Object handle(Req req) throws ApiError;
    }

    /** A business error: answered as HTTP 200 with errno / errstr, the way the app reads them. */
    static class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final String errno;

        ApiError(String errno, String errstr) {
            super(errstr);
            this.errno = errno;
        }
    }

    /** A success whose errstr the app shows to the user (instead of "success"). */
    static class Done {
        final String errstr;
        final Object result;

        Done(String errstr, Object result) {
            this.errstr = errstr;
            this.result = result;
        }
    }

    /** A reply that is not the errno/errstr/result envelope (files, pages, the upload map). */
    static class Raw {
        final int status;
        final String contentType;
        final byte[] body;

        Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Raw json(JsonElement body) {
            return new Raw(200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An uploaded file part. */
    static class Part {
        final String fileName;
        final String contentType;
        final byte[] data;

        Part(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** A parsed request: path without the host segment, query + form + multipart text fields, files. */
    static class Req {
        String method;
        String path;
        String host;
        String base;
        Headers headers;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        String header(String name) {
            String v = headers.getFirst(name);
            return v == null ? "" : v.trim();
        }

        int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Api> routes = new HashMap<>();
    private final Seed seed;
    private final Accounts accounts;
    private final NewsApi news;
    private final Object lock = new Object();
    /** Requests answered with success (errno 0, or a file / page with status 200), per path. */
    private final Map<String, Integer> answered = new HashMap<>();
    /** Paths whose next request fails with HTTP 503, as a dropped connection would. */
    private final List<String> failing = new ArrayList<>();

    private StubServer(int port) throws IOException {
        seed = Seed.load();
        accounts = new Accounts(seed);
        accounts.register(routes);
        news = new NewsApi(seed, accounts);
        news.register(routes);
        new LiveApi(seed, accounts).register(routes);
        new AppApi(seed, accounts).register(routes);
        new MarketApi(seed, accounts).register(routes);
        new OldJobsApi(seed, accounts).register(routes);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start on port " + port, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code "sent" to this mobile, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (lock) {
            return accounts.lastSmsCode(mobile);
        }
    }

    /** The pixel centres of the current captcha's shapes for this phone, in the order to tap them; null if none. */
    public List<int[]> captchaTaps(String phone) {
        synchronized (lock) {
            return accounts.captchaTaps(phone);
        }
    }

    /** Test hook: how many requests to path (e.g. "/user/active") the server has answered with success so far. */
    public int answered(String path) {
        synchronized (lock) {
            return answered.getOrDefault(path, 0);
        }
    }

    /** Test hook: the next request to path (e.g. "/zhibo/zhibomsglist") fails with HTTP 503. */
    public void failNext(String path) {
        synchronized (lock) {
            failing.add(path);
        }
    }

    /** Test hook: the news tips (爆料) received so far, oldest first: phone, content, files, created_at. */
    public List<JsonObject> tips() {
        synchronized (lock) {
            return new ArrayList<>(news.tips);
        }
    }

    /** Test hook: the feedback (意见反馈) received so far, oldest first: uid, content, created_at. */
    public List<JsonObject> feedback() {
        synchronized (lock) {
            return new ArrayList<>(accounts.feedback);
        }
    }

    /** Test hook: signs seed user userId in as an earlier login would have; its fields and token, as a login answers. */
    public JsonObject signIn(String userId) {
        synchronized (lock) {
            return accounts.signIn(userId);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        StubServer s = start(port);
        System.out.println(s.baseUrl());
    }

    // ------------------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        Raw reply;
        try {
            Req req = parse(ex);
            System.out.println("[stub] " + req.method + " " + req.path + " " + req.params
                    + (req.files.isEmpty() ? "" : " files=" + req.files.keySet()));
            reply = dispatch(req);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("errno", "500");
            o.addProperty("errstr", "服务器内部错误");
            reply = new Raw(500, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private Raw dispatch(Req req) {
        Api api = routes.get(req.path);
        if (api == null) {
            // folders served as a whole: "/files/*", "/doc/*", "/m/*"
            int slash = req.path.indexOf('/', 1);
            api = slash < 0 ? null : routes.get(req.path.substring(0, slash) + "/*");
        }
        JsonObject env = new JsonObject();
        if (api == null) {
            env.addProperty("errno", "404");
            env.addProperty("errstr", "接口不存在");
            return new Raw(404, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        }
        Object result;
        synchronized (lock) {
            if (failing.remove(req.path)) {
                return new Raw(503, "text/plain", new byte[0]);
            }
            try {
                result = api.handle(req);
            } catch (ApiError e) {
                env.addProperty("errno", e.errno);
                env.addProperty("errstr", e.getMessage());
                return withBase(env, req);
            }
            if (!(result instanceof Raw) || ((Raw) result).status == 200) {
                answered.merge(req.path, 1, Integer::sum);
            }
        }
        if (result instanceof Raw) {
            return (Raw) result;
        }
        env.addProperty("errno", "0");
        env.addProperty("errstr", result instanceof Done ? ((Done) result).errstr : "success");
        if (result instanceof Done) {
            result = ((Done) result).result;
        }
        if (result instanceof String) {
            env.addProperty("result", (String) result);
        } else if (result instanceof JsonElement) {
            env.add("result", (JsonElement) result);
        }
        return withBase(env, req);
    }

    /** Seed URLs are written as {base}/files/...; they become this server's address as the client sees it. */
    static Raw withBase(JsonElement body, Req req) {
        String json = GSON.toJson(body).replace("{base}", req.base);
        return new Raw(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.headers = ex.getRequestHeaders();
        String hostHeader = req.headers.getFirst("Host");
        req.base = "http://" + (hostHeader != null ? hostHeader : "127.0.0.1:" + ex.getLocalAddress().getPort());

        List<String> segs = new ArrayList<>();
        for (String s : ex.getRequestURI().getRawPath().split("/")) {
            if (!s.isEmpty()) {
                segs.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
            }
        }
        if (!segs.isEmpty() && segs.get(0).contains(".") && segs.size() > 1) {
            req.host = segs.remove(0);
        }
        req.path = "/" + String.join("/", segs);

        parseUrlEncoded(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = req.headers.getFirst("Content-Type");
        if (body.length > 0 && type != null) {
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), req.params);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, req);
            }
        }
        return req;
    }

    private static void parseUrlEncoded(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String type, Req req) {
        int bi = type.indexOf("boundary=");
        if (bi < 0) {
            return;
        }
        String boundary = type.substring(bi + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);

            String name = null;
            String fileName = null;
            String partType = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attr(line, "name");
                    fileName = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (fileName != null) {
                    req.files.put(name, new Part(fileName, partType, data));
                } else {
                    req.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String line, String key) {
        for (String piece : line.split(";")) {
            String p = piece.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
