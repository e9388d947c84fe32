package com.sylarix.mobile.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The seed data: JSON files (and the files/ and doc/ folders) from the classpath folder
 * "stubserver/data/" when present, else from the directory in the system property stubserver.data
 * (default stubs/server/data, relative to the working directory).
 * Any string value of the form "@-90m", "@+2d" or "@-3h" is a time relative to server start and is
 * turned into "yyyy-MM-dd HH:mm:ss" on load, so news stays fresh and ads stay valid.
 */
class Seed {
    private static final String CLASSPATH_DIR = "stubserver/data/";
    private static final Pattern RELATIVE_TIME = Pattern.compile("@([+-]\\d+)([mhd])");

    final JsonObject app;
    final JsonObject ads;
    final JsonArray columns;
    final JsonArray news;
    final JsonArray specials;
    final JsonArray pushes;
    final JsonArray lives;
    final JsonObject users;
    /** The older-version screens' data (OldJobsApi), whose public accounts' articles a report may name too. */
    final JsonObject oldJobs;

    private final boolean fromClasspath;
    private final Path dir;

    private Seed(boolean fromClasspath, Path dir) throws IOException {
        this.fromClasspath = fromClasspath;
        this.dir = dir;
        app = json("app.json").getAsJsonObject();
        ads = json("ads.json").getAsJsonObject();
        columns = json("columns.json").getAsJsonArray();
        news = json("news.json").getAsJsonArray();
        specials = json("specials.json").getAsJsonArray();
        pushes = json("pushes.json").getAsJsonArray();
        lives = json("lives.json").getAsJsonArray();
        users = json("users.json").getAsJsonObject();
        oldJobs = json("oldjobs.json").getAsJsonObject();
    }

    static Seed load() throws IOException {
        if (Seed.class.getClassLoader().getResource(CLASSPATH_DIR + "app.json") != null) {
            return new Seed(true, null);
        }
        return new Seed(false, Paths.get(System.getProperty("stubserver.data", "stubs/server/data")));
    }

    /** A data file's bytes (e.g. "files/news1.png"), or null when there is none. */
    byte[] read(String relPath) {
        if (relPath.contains("..") || relPath.contains("\\")) {
            return null;
        }
        try {
            if (fromClasspath) {
                try (InputStream in = Seed.class.getClassLoader().getResourceAsStream(CLASSPATH_DIR + relPath)) {
                    return in == null ? null : StubServer.readAll(in);
                }
            }
            Path p = dir.resolve(relPath);
            return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private JsonElement json(String name) throws IOException {
        byte[] b = read(name);
        if (b == null) {
            throw new IOException("stub server seed file missing: " + name
                    + (fromClasspath ? " (classpath " + CLASSPATH_DIR + ")" : " (in " + dir.toAbsolutePath() + ")"));
        }
        return resolveTimes(JsonParser.parseString(new String(b, StandardCharsets.UTF_8)));
    }

    private static JsonElement resolveTimes(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(resolveTimes(en.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolveTimes(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE_TIME.matcher(e.getAsString());
            if (m.matches()) {
                long unit = "m".equals(m.group(2)) ? 60_000L : "h".equals(m.group(2)) ? 3_600_000L : 86_400_000L;
                return new JsonPrimitive(time(System.currentTimeMillis() + Long.parseLong(m.group(1)) * unit));
            }
        }
        return e;
    }

    // ---------------------------------------------------------------------------- small helpers

    static String now() {
        return time(System.currentTimeMillis());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** A time as time() writes it, in Unix seconds (the form the app reads a user's created_at / updated_at in). */
    static String seconds(String time) {
        return String.valueOf(LocalDateTime.parse(time, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                .atZone(ZoneId.systemDefault()).toEpochSecond());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equals(e.getAsString()));
    }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) {
            for (JsonElement e : a) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static JsonArray strings(Iterable<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    /** A copy of o with only the given keys (those present). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                out.add(k, o.get(k).deepCopy());
            }
        }
        return out;
    }

    /** The item after prevId in a rotation (the first when prevId is unknown); null for an empty list. */
    static JsonObject next(List<JsonObject> rotation, String key, String prevId) {
        if (rotation.isEmpty()) {
            return null;
        }
        for (Iterator<JsonObject> it = rotation.iterator(); it.hasNext(); ) {
            if (str(it.next(), key).equals(prevId)) {
                return it.hasNext() ? it.next() : rotation.get(0);
            }
        }
        return rotation.get(0);
    }

    /** The 1-based page of a list, and the page count for that page size. */
    static <T> List<T> page(List<T> all, int page, int limit) {
        int from = Math.max(0, (page - 1) * limit);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    static int pageCount(int total, int limit) {
        return limit <= 0 ? 0 : (total + limit - 1) / limit;
    }
}
