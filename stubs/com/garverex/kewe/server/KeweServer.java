/*
 * Stand-in for the app's REST backend (net/ApiService, endpoints in di/ApiModule), which can't be
 * had: a small working replacement on the JDK's com.sun.net.httpserver, listening on 127.0.0.1,
 * with its state in memory (Db). This file holds the start and stop, the routing table and the
 * shared helpers for JSON, multipart uploads and errors; the *Routes classes hold the handlers.
 */
package com.garverex.kewe.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class KeweServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An answer other than 2xx: its body is an ApiError (also under "errors" for ApiErrorResponse). */
    static final class ApiException extends RuntimeException {
        final int status;
        final String code;
        final String field;

        ApiException(int status, String code, String message, String field) {
            super(message);
            this.status = status;
            this.code = code;
            this.field = field;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuffer re = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(re, "([^/,]+)");
            }
            m.appendTail(re);
            pattern = Pattern.compile(re.toString());
        }
    }

    private static final List<Route> ROUTES = new ArrayList<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Object LOCK = new Object();
    private static final List<String> OPEN = java.util.Arrays.asList("/signup", "/login", "/logout",
            "/resetpassword", "/tokenrenew");

    static Db db;
    static String base;
    private static HttpServer sServer;
    private static ExecutorService sExecutor;

    static {
        AccountRoutes.register();
        FeedRoutes.register();
        MediaRoutes.register();
        ProMusicRoutes.register();
    }

    private KeweServer() {
    }

    /** Starts the server on a free port of 127.0.0.1 with fresh state; returns its base URL. */
    public static synchronized String start() throws IOException {
        if (sServer != null) {
            return base;
        }
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + sServer.getAddress().getPort();
        db = new Db();
        sExecutor = Executors.newCachedThreadPool();
        sServer.setExecutor(sExecutor);
        sServer.createContext("/", KeweServer::serve);
        sServer.start();
        return base;
    }

    public static synchronized int port() {
        return sServer == null ? -1 : sServer.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sExecutor.shutdownNow();
            sServer = null;
        }
    }

    static void on(String method, String path, Handler handler) {
        ROUTES.add(new Route(method, path, handler));
    }

    private static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object result;
        try {
            Req r = new Req(ex);
            // The "read" endpoint keeps its path prefix; both endpoints share the routes.
            String path = ex.getRequestURI().getPath().replaceFirst("^/rest_api_v1_5", "");
            Route found = null;
            Matcher m = null;
            for (Route route : ROUTES) {
                m = route.pattern.matcher(path);
                if (m.matches() && route.method.equals(ex.getRequestMethod())) {
                    found = route;
                    break;
                }
            }
            if (found == null) {
                throw new ApiException(404, "ERR_NOT_FOUND", "No such endpoint: " + path, null);
            }
            for (int i = 0; i < found.names.size(); i++) {
                r.path.put(found.names.get(i), m.group(i + 1));
            }
            if (found.handler instanceof FileHandler) {
                result = found.handler.handle(r);
            } else {
                synchronized (LOCK) {
                    // Every call but the account ones needs a valid access_token header.
                    if (!OPEN.contains(path)) {
                        r.me();
                    }
                    result = found.handler.handle(r);
                }
            }
        } catch (ApiException e) {
            status = e.status;
            JsonObject err = obj("code", e.code, "message", e.getMessage(), "fieldname", e.field);
            result = err.deepCopy();
            ((JsonObject) result).add("errors", err);
        } catch (Throwable e) {
            e.printStackTrace();
            status = 500;
            result = obj("code", "ERR_SERVER", "message", String.valueOf(e));
        }
        byte[] bytes;
        if (result instanceof Db.Blob) {
            bytes = ((Db.Blob) result).bytes;
            ex.getResponseHeaders().set("Content-Type", ((Db.Blob) result).type);
        } else {
            bytes = GSON.toJson(result instanceof JsonElement ? result : JsonNull.INSTANCE)
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Handlers that run outside the state lock and need no session: the uploads and the art. */
    interface FileHandler extends Handler {
    }

    // ---- the request ----

    static final class Req {
        final Map<String, String> path = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> files = new HashMap<>();
        JsonObject body = new JsonObject();
        final String token;

        Req(HttpExchange ex) throws IOException {
            token = ex.getRequestHeaders().getFirst("access_token");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    } else if (!pair.isEmpty()) {
                        query.put(decode(pair), "");
                    }
                }
            }
            byte[] data = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(data, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (data.length > 0) {
                JsonElement e = parse(new String(data, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    body = e.getAsJsonObject();
                }
            }
        }

        private void parseMultipart(byte[] data, String boundary) {
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(data, sep, 0);
            while (at >= 0) {
                int start = at + sep.length + 2;
                int next = indexOf(data, sep, start);
                if (next < 0 || start >= data.length) {
                    break;
                }
                int headEnd = indexOf(data, crlf2, start);
                String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(data, headEnd + 4, next - 2);
                String name = header(head, "name=\"");
                String fileName = header(head, "filename=\"");
                Matcher ct = Pattern.compile("(?i)Content-Type:\\s*([^\\r\\n;]+)").matcher(head);
                String mime = ct.find() ? ct.group(1).trim() : "application/octet-stream";
                if (fileName != null) {
                    files.put(name, db.store(content, mime, fileName));
                } else {
                    String text = new String(content, StandardCharsets.UTF_8);
                    body.add(name, mime.contains("json") ? parse(text) : new JsonPrimitive(text));
                }
                at = next;
            }
        }

        private static String header(String head, String key) {
            int i = head.indexOf(key);
            return i < 0 ? null : head.substring(i + key.length(), head.indexOf('"', i + key.length()));
        }

        String p(String name) {
            return path.get(name);
        }

        int pi(String name) {
            return toInt(path.get(name));
        }

        String q(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        int qi(String name, int def) {
            String v = q(name);
            return v == null ? def : (int) Double.parseDouble(v);
        }

        double qd(String name) {
            String v = q(name);
            return v == null ? 0 : Double.parseDouble(v);
        }

        /** A string field of the body (JSON or multipart), or null. */
        String s(String name) {
            return str(body, name);
        }

        Db.Acct viewer() {
            return token == null ? null : db.tokens.get(token);
        }

        Db.Acct me() {
            Db.Acct me = viewer();
            if (me == null) {
                throw new ApiException(401, "ERR_UNAUTHORIZED", "Please log in again", null);
            }
            return me;
        }
    }

    // ---- helpers ----

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static double num(JsonObject o, String name) {
        String v = str(o, name);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static JsonElement parse(String text) {
        try {
            return new JsonParser().parse(text);
        } catch (RuntimeException e) {
            return new JsonPrimitive(text);
        }
    }

    static int toInt(String s) {
        try {
            return s == null ? -1 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Builds a JSON object from name/value pairs. Booleans become 0/1 as BooleanAsIntAdapter reads
     * them (pass a JsonPrimitive for a true/false boolean); Dates become ISO text; nulls are left out.
     */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], json(kv[i + 1]));
            }
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v ? 1 : 0);
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Date) {
            return new JsonPrimitive(iso(((Date) v).getTime()));
        } else if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object item : (Collection<?>) v) {
                a.add(json(item));
            }
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** Dates as DateTypeAdapter reads them: ISO 8601 in UTC with milliseconds. */
    static String iso(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    static long parseIso(String text) {
        if (text == null) {
            return 0;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(text).getTime();
        } catch (java.text.ParseException e) {
            throw new ApiException(400, "ERR_DATE", "Bad date: " + text, null);
        }
    }

    static JsonObject msg(String message) {
        return obj("message", message);
    }

    static JsonObject records(List<? extends JsonElement> items) {
        return obj("size", items.size(), "records", items);
    }

    static <T> List<T> page(List<T> items, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, items.size()));
        int to = limit <= 0 ? items.size() : Math.min(items.size(), from + limit);
        return new ArrayList<>(items.subList(from, to));
    }

    static ApiException error(int status, String code, String message) {
        return new ApiException(status, code, message, null);
    }

    static ApiException notFound(String what) {
        return new ApiException(404, "ERR_NOT_FOUND", what + " not found", null);
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = from; i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (a[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
