/*
 * Runs an HTTP server on a free loopback port. Its state is a JSON tree read from data.json, plus
 * the GRANTS and FILES maps. Each request runs dispatch under the class lock. Dispatch serves
 * /files/ and the reset path itself; for anything else it looks up ROUTES by method and
 * lower-cased path, and a Fail or other exception is turned into an error envelope. Routes added
 * with on first turn the Bearer token into q.user and q.tenant, which mine and get use to keep
 * rows to one school. db and ROUTES are only filled once start has run load and the registrations.
 */
package com.mitanex.b12educator.stub.backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.security.*;
import java.text.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.*;

/**
 * Stand-in for the app's backend and its sign-in server, neither of which can be had on this machine.
 * It is a small working replacement: an HTTP server on 127.0.0.1 (a free port) with in-memory state
 * loaded from stubs/backend/data.json, answering in the ABP envelope {"result": …} the app reads,
 * errors as a non-2xx status with {"error": {"message": …}}. This file holds the server, sign-in
 * (connect/authorize, connect/token), uploads and the JSON helpers; JavaApi and KotlinApi hold the
 * endpoints of the app's two API layers.
 *
 * Start it with {@link #start()} (once per JVM; later calls, also from other class loaders such as
 * Robolectric sandboxes, return the same base URL). start() sets the app's setting, the system
 * property "b12.backend.url", to its base URL. {@link #main} runs it on its own.
 */
public final class Backend {
    /** The app's setting (read by main/BackendSetting) and the stand-in's own marker. */
    public static final String SETTING = "b12.backend.url", RUNNING = "b12.backend.standin";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final Map<String, Route> ROUTES = new HashMap<>();
    static final Map<String, JsonObject> GRANTS = new HashMap<>();   // codes, access and refresh tokens
    static final Map<String, JsonObject> FILES = new HashMap<>();
    static JsonObject db;
    static String base;
    private static HttpServer server;

    interface Route { Object run(Req q) throws Exception; }

    /** A finished HTTP answer, for what is not an API envelope. */
    record Raw(int status, String type, byte[] body, String location) {}

    /** An error answered as status + {"error": {"message": …}}. */
    static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    /** Starts the stand-in once per JVM and returns its base URL ("http://127.0.0.1:PORT/"). */
    public static synchronized String start() {
        if (System.getProperty(RUNNING) != null) return System.getProperty(RUNNING);
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            load();
            JavaApi.register();
            KotlinApi.register();
            server.createContext("/", Backend::handle);
            server.setExecutor(Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r, "stand-in backend"); t.setDaemon(true); return t; }));
            // started from a daemon thread, so the server's own dispatcher thread is a daemon too
            Thread t = new Thread(server::start);
            t.setDaemon(true);
            t.start();
            t.join();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in backend did not start", e);
        }
        System.setProperty(SETTING, base);
        System.setProperty(RUNNING, base);
        return base;
    }

    /** The base URL of the running stand-in, or null. */
    public static String baseUrl() { return System.getProperty(RUNNING); }

    /** Loads data.json again (through the running server, so it works from any class loader). */
    public static void reset() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(start() + "stand-in/reset").openConnection();
        c.setRequestMethod("POST");
        if (c.getResponseCode() != 200) throw new IOException("reset failed");
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Stand-in backend at " + start() + " (data " + dataFile() + ")");
        Thread.currentThread().join();
    }

    static Path dataFile() {
        String p = System.getProperty("b12.backend.data");
        if (p != null) return Path.of(p);
        for (Path d = Path.of("").toAbsolutePath(); d != null; d = d.getParent())
            if (Files.exists(d.resolve("stubs/backend/data.json"))) return d.resolve("stubs/backend/data.json");
        throw new IllegalStateException("stubs/backend/data.json not found");
    }

    /** Reads the data file; "${base}" in it stands for the server's base URL. */
    static void load() throws IOException {
        db = JsonParser.parseString(Files.readString(dataFile()).replace("${base}", base)).getAsJsonObject();
        FILES.clear();
        for (JsonObject f : list(db.remove("files").getAsJsonArray())) {
            f.addProperty("bytes", f.remove("base64").getAsString());
            FILES.put(s(f, "id"), f);
        }
        School.initWeeks();
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange x) {
        Raw out;
        synchronized (Backend.class) {
            try {
                out = dispatch(x);
            } catch (Fail f) {
                out = error(f.status, f.getMessage());
            } catch (Exception e) {
                out = error(e instanceof NumberFormatException || e instanceof IllegalStateException
                        || e instanceof com.google.gson.JsonParseException ? 400 : 500, "Bad request: " + e);
            }
        }
        try (x) {
            if (out.location != null) x.getResponseHeaders().add("Location", out.location);
            if (out.type != null) x.getResponseHeaders().add("Content-Type", out.type);
            x.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
            if (out.body.length > 0) x.getResponseBody().write(out.body);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    static Raw dispatch(HttpExchange x) throws Exception {
        Req q = new Req(x);
        if (q.path.startsWith("/files/")) {
            JsonObject f = FILES.get(q.path.split("/")[2]);
            if (f == null) throw new Fail(404, "No such file");
            return new Raw(200, s(f, "contentType"), Base64.getDecoder().decode(s(f, "bytes")), null);
        }
        if (q.path.equals("/stand-in/reset")) {
            load();
            return new Raw(200, "text/plain", "reset".getBytes(), null);
        }
        Route r = ROUTES.get(q.method + " " + q.path.toLowerCase());
        if (r == null) throw new Fail(404, "No endpoint " + q.method + " " + q.path);
        Object res = r.run(q);
        if (res instanceof Raw raw) return raw;
        JsonObject env = o("result", res, "targetUrl", null, "success", true, "error", null, "unAuthorizedRequest", false, "__abp", true);
        return new Raw(200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8), null);
    }

    static Raw error(int status, String message) {
        JsonObject env = o("result", null, "success", false, "error", o("code", 0, "message", message, "details", null),
                "unAuthorizedRequest", status == 401, "__abp", true);
        return new Raw(status, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8), null);
    }

    /** An API route that needs "Authorization: Bearer <access token>". */
    static void on(String method, String path, Route r) {
        ROUTES.put(method + " " + app(path), q -> {
            String h = q.header("Authorization");
            JsonObject g = h == null || !h.startsWith("Bearer ") ? null : GRANTS.get("access:" + h.substring(7).trim());
            if (g == null || l(g, "expires") < System.currentTimeMillis()) throw new Fail(401, "Current user did not login to the application!");
            q.user = byId("users", l(g, "userId"));
            q.tenant = l(g, "tenantId");
            return r.run(q);
        });
    }

    /** A route without sign-in. */
    static void open(String method, String path, Route r) { ROUTES.put(method + " " + app(path), r); }

    /** Paths without a leading "/" are under /api/services/app/. */
    static String app(String path) { return (path.startsWith("/") ? path : "/api/services/app/" + path).toLowerCase(); }

    /** One request: query keys are matched without regard to case, as the real server does. */
    static final class Req {
        final String method, path;
        final Map<String, List<String>> query = new HashMap<>();
        final HttpExchange x;
        final byte[] body;
        JsonObject user;
        long tenant;

        Req(HttpExchange x) throws IOException {
            this.x = x;
            method = x.getRequestMethod();
            URI u = x.getRequestURI();
            path = u.getRawPath().replaceAll("/+", "/");
            try (InputStream in = x.getRequestBody()) { body = in.readAllBytes(); }
            parse(u.getRawQuery(), query);
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(new String(body, StandardCharsets.UTF_8), query);
        }

        static void parse(String s, Map<String, List<String>> into) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8).toLowerCase();
                into.computeIfAbsent(k, z -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        String header(String name) { return x.getRequestHeaders().getFirst(name); }

        /** A query (or form) value; null when absent or empty. */
        String s(String k) {
            List<String> v = query.get(k.toLowerCase());
            return v == null || v.isEmpty() || v.get(0).isEmpty() || v.get(0).equals("null") ? null : v.get(0);
        }

        Long l(String k) { String v = s(k); return v == null ? null : Long.valueOf(v); }

        long need(String k) {
            Long v = l(k);
            if (v == null) throw new Fail(400, "The " + k + " field is required.");
            return v;
        }

        Boolean b(String k) { String v = s(k); return v == null ? null : Boolean.valueOf(v); }

        /** A repeated or comma-separated query value. */
        List<String> all(String k) {
            List<String> out = new ArrayList<>();
            for (String v : query.getOrDefault(k.toLowerCase(), List.of()))
                for (String p : v.split(",")) if (!p.isBlank()) out.add(p.trim());
            return out;
        }

        List<Long> longs(String k) { return all(k).stream().map(Long::valueOf).collect(Collectors.toList()); }

        JsonElement json() { return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)); }

        JsonObject obj() {
            JsonElement e = json();
            if (!e.isJsonObject()) throw new Fail(400, "A JSON object is expected.");
            return e.getAsJsonObject();
        }

        /** The body as a list of ids, or of objects. */
        JsonArray arr() {
            JsonElement e = json();
            if (!e.isJsonArray()) throw new Fail(400, "A JSON array is expected.");
            return e.getAsJsonArray();
        }

        long uid() { return Backend.l(user, "id"); }
    }

    // ---------------------------------------------------------------- sign-in

    static {
        // Unlike an OAuth 2.0 authorization server, which signs the user in before issuing a code,
        // this route issues a code at once, with no password, for the staff account named by
        // login_hint at tenant_id. With no match, or when either value is missing, it redirects
        // with error=access_denied.
        open("GET", "/connect/authorize", q -> {
            String redirect = q.s("redirect_uri"), state = q.s("state"), hint = q.s("login_hint");
            if (redirect == null || q.s("client_id") == null) throw new Fail(400, "client_id and redirect_uri are required");
            StringBuilder to = new StringBuilder(redirect).append(redirect.contains("?") ? '&' : '?');
            JsonObject u = hint == null || q.l("tenant_id") == null ? null : staff(hint, q.l("tenant_id"));
            if (u == null) to.append("error=access_denied&error_description=").append(enc("No such user at this school"));
            else {
                String code = UUID.randomUUID().toString();
                GRANTS.put("code:" + code, o("userId", l(u, "id"), "tenantId", l(u, "tenantId"), "redirect", redirect,
                        "challenge", q.s("code_challenge"), "method", q.s("code_challenge_method"), "expires", System.currentTimeMillis() + 600_000));
                to.append("code=").append(code);
            }
            if (state != null) to.append("&state=").append(enc(state));
            return new Raw(302, null, new byte[0], to.toString());
        });
        // The client_id is never checked here, unlike OAuth 2.0, where a public client must send
        // it with an authorization_code grant.
        open("POST", "/connect/token", q -> {
            String grant = q.s("grant_type");
            JsonObject g;
            if ("authorization_code".equals(grant)) {
                g = GRANTS.remove("code:" + q.s("code"));
                if (g == null || l(g, "expires") < System.currentTimeMillis()) return oauthError("invalid_grant", "Invalid or used code");
                // In OAuth 2.0, redirect_uri must be sent here whenever the authorize request
                // carried it; this route compares it only when it is present.
                if (q.s("redirect_uri") != null && !q.s("redirect_uri").equals(s(g, "redirect"))) return oauthError("invalid_grant", "redirect_uri differs");
                String ch = s(g, "challenge"), v = q.s("code_verifier");
                // PKCE treats a missing code_challenge_method as "plain", but here any method
                // other than "plain", including none, is checked as S256. That check is the
                // unpadded base64url SHA-256 of the verifier.
                if (ch != null && (v == null || !ch.equals("plain".equals(s(g, "method")) ? v : sha256(v))))
                    return oauthError("invalid_grant", "PKCE verification failed");
            } else if ("refresh_token".equals(grant)) {
                g = GRANTS.get("refresh:" + q.s("refresh_token"));   // reusable: the app may send one twice
                if (g == null) return oauthError("invalid_grant", "Invalid refresh token");
            } else if ("password".equals(grant)) {
                String t = q.header("Abp.TenantId") != null ? q.header("Abp.TenantId") : q.s("tenant_id");
                List<JsonObject> us = all("users").filter(u -> l(u, "type") == 1 && s(u, "email").equalsIgnoreCase(String.valueOf(q.s("username")))
                        && (t == null || t.equals(String.valueOf(l(u, "tenantId"))))).collect(Collectors.toList());
                if (us.size() != 1 || !s(us.get(0), "password").equals(q.s("password"))) return oauthError("invalid_grant", "Invalid user name or password");
                g = o("userId", l(us.get(0), "id"), "tenantId", l(us.get(0), "tenantId"));
            } else return oauthError("unsupported_grant_type", "grant_type " + grant + " is not supported");
            String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
            GRANTS.put("access:" + access, o("userId", l(g, "userId"), "tenantId", l(g, "tenantId"), "expires", System.currentTimeMillis() + 3_600_000));
            GRANTS.put("refresh:" + refresh, o("userId", l(g, "userId"), "tenantId", l(g, "tenantId")));
            JsonObject t = o("access_token", access, "token_type", "Bearer", "expires_in", 3600, "refresh_token", refresh,
                    "scope", q.s("scope") == null ? "openid profile offline_access default-api" : q.s("scope"));
            return new Raw(200, "application/json", GSON.toJson(t).getBytes(StandardCharsets.UTF_8), null);
        });
        // Uploads: each part named "files" is kept and served back at the returned fileURL.
        on("POST", "/api/upload/uploadFiles", q -> {
            String type = q.header("Content-Type");
            if (type == null || !type.contains("boundary=")) throw new Fail(400, "multipart/form-data expected");
            JsonArray out = new JsonArray();
            for (Part p : parts(q.body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))) {
                if (!"files".equals(p.name) || p.file == null) continue;
                String id = String.valueOf(nextId()), ct = p.type == null ? "application/octet-stream" : p.type;
                FILES.put(id, o("id", id, "name", p.file, "contentType", ct, "bytes", Base64.getEncoder().encodeToString(p.data)));
                out.add(attachment(Long.parseLong(id), p.file, ct, p.data.length));
            }
            if (out.isEmpty()) throw new Fail(400, "No files were sent.");
            return out;
        });
    }

    static Raw oauthError(String error, String description) {
        return new Raw(400, "application/json", GSON.toJson(o("error", error, "error_description", description)).getBytes(StandardCharsets.UTF_8), null);
    }

    static String sha256(String s) throws Exception {
        byte[] h = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.US_ASCII));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(h);
    }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    /** The staff account with this email at this school. */
    static JsonObject staff(String email, long tenant) {
        return all("users").filter(u -> l(u, "type") == 1 && l(u, "tenantId") == tenant && s(u, "email").equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    /** An attachment in both layers' keys. */
    static JsonObject attachment(long id, String name, String type, long size) {
        String url = base + "files/" + id + "/" + enc(name).replace("+", "%20");
        int dot = name.lastIndexOf('.');
        return o("id", id, "fileName", name, "fileUploadName", name, "fileURL", url, "fileThumbnailURL", url, "fileContentType", type,
                "fileExtension", dot < 0 ? "" : name.substring(dot), "fileSizeInBytes", size,
                "fileType", type.startsWith("image") ? 1 : type.startsWith("audio") ? 2 : type.contains("pdf") ? 3 : 4);
    }

    record Part(String name, String file, String type, byte[] data) {}

    static List<Part> parts(byte[] body, String boundary) {
        List<Part> out = new ArrayList<>();
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(body, sep, 0);
        while (i >= 0) {
            int start = i + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
            String head = new String(body, start, Math.max(0, headEnd - start), StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            out.add(new Part(attr(head, "name"), attr(head, "filename"), headerValue(head, "content-type"), data));
            i = next;
        }
        return out;
    }

    static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static String headerValue(String head, String name) {
        for (String line : head.split("\r\n"))
            if (line.toLowerCase().startsWith(name + ":")) return line.substring(name.length() + 1).trim();
        return null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- JSON state helpers

    /** An object from key, value pairs; values may be JSON, strings, numbers, booleans, lists or null. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], j(kv[i + 1]));
        return o;
    }

    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof String s) return new JsonPrimitive(s);
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Collection<?> c) return arr(c.stream());
        if (v instanceof Stream<?> st) return arr(st);
        throw new IllegalArgumentException(String.valueOf(v));
    }

    static JsonArray arr(Stream<?> items) {
        JsonArray a = new JsonArray();
        items.forEach(x -> a.add(j(x)));
        return a;
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    static boolean has(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull(); }

    static String s(JsonObject o, String k) { return has(o, k) ? o.get(k).getAsString() : null; }

    static long l(JsonObject o, String k) { return has(o, k) ? o.get(k).getAsLong() : 0; }

    static boolean b(JsonObject o, String k) { return has(o, k) && o.get(k).getAsBoolean(); }

    static JsonObject obj(JsonObject o, String k) { return has(o, k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : null; }

    /** The array under k, made if missing. */
    static JsonArray a(JsonObject o, String k) {
        if (!has(o, k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static List<Long> ids(JsonObject o, String k) {
        return StreamSupport.stream(a(o, k).spliterator(), false).filter(e -> !e.isJsonNull()).map(JsonElement::getAsLong).collect(Collectors.toList());
    }

    static boolean contains(JsonObject o, String k, long id) { return ids(o, k).contains(id); }

    static Stream<JsonObject> all(String table) { return list(a(db, table)).stream(); }

    /** The rows of a table that belong to the caller's school. */
    static Stream<JsonObject> mine(String table, Req q) { return all(table).filter(r -> l(r, "tenantId") == q.tenant); }

    static JsonObject find(String table, long id) {
        return all(table).filter(r -> l(r, "id") == id).findFirst().orElse(null);
    }

    static JsonObject byId(String table, long id) {
        JsonObject r = find(table, id);
        if (r == null) throw new Fail(404, "There is no entity " + table + " with id = " + id);
        return r;
    }

    /** A row of the caller's school, or 404. */
    static JsonObject get(String table, long id, Req q) {
        JsonObject r = byId(table, id);
        if (l(r, "tenantId") != q.tenant) throw new Fail(404, "There is no entity " + table + " with id = " + id);
        return r;
    }

    static JsonObject insert(String table, JsonObject row) {
        if (!has(row, "id")) row.addProperty("id", nextId());
        a(db, table).add(row);
        return row;
    }

    static void delete(String table, long id) {
        JsonArray t = a(db, table);
        for (int i = 0; i < t.size(); i++) if (l(t.get(i).getAsJsonObject(), "id") == id) { t.remove(i); return; }
    }

    static long nextId() {
        long id = l(db, "nextId");
        db.addProperty("nextId", id + 1);
        return id;
    }

    static String name(long userId) {
        JsonObject u = find("users", userId);
        return u == null ? null : s(u, "firstName") + " " + s(u, "familyName");
    }

    /** Now as the app reads server times ("yyyy-MM-dd'T'HH:mm:ss.SSSZ", UTC). */
    static String now() { return fmt("yyyy-MM-dd'T'HH:mm:ss.SSSZ", new Date()); }

    static String fmt(String pattern, Date d) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, java.util.Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    /** The copy of o with only the given keys (a key "a=b" copies o.b as a). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            String[] p = k.split("=");
            out.add(p[0], has(o, p[p.length - 1]) ? o.get(p[p.length - 1]).deepCopy() : JsonNull.INSTANCE);
        }
        return out;
    }

    /** Copies the given keys of from into to when from has them. */
    static void put(JsonObject to, JsonObject from, String... keys) {
        for (String k : keys) if (from.has(k)) to.add(k, from.get(k).deepCopy());
    }

    /** Copies every entry of from into to; returns to. */
    static JsonObject merge(JsonObject to, JsonObject from) {
        from.entrySet().forEach(e -> to.add(e.getKey(), e.getValue()));
        return to;
    }

    private Backend() {}
}
