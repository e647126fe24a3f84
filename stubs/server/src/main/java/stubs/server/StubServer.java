// Stand-in for the shop's REST server (the real one can't be had here): the HTTP plumbing.
// JDK HttpServer on 127.0.0.1, the HttpResult envelope {code, message, body}, query strings,
// JSON / form / multipart bodies, the x-tt8-token header and the files it serves back by URL.
// The shop itself (state and endpoints) is in Shop.java.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Shop shop;
    private final String baseUrl;

    private StubServer(HttpServer http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        this.shop = new Shop(baseUrl);
    }

    /** Binds 127.0.0.1 on the given port (0 = any free port), seeds the shop and starts serving. */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            StubServer server = new StubServer(http, pool);
            http.createContext("/", server::exchange);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub shop server at " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- one request ----

    /** A refusal: HTTP 200 with a non-zero code and a readable message. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The token is unknown on an endpoint that needs login: answered with x-tt8-get-token. */
    static final class NeedLogin extends Refusal {
        NeedLogin() {
            super(401, "Your session has expired, please log in again");
        }
    }

    /** A file sent back as it is (not in the envelope). */
    record Raw(String type, byte[] data) {
    }

    interface Handler {
        Object handle(Req r);
    }

    /** One multipart part. */
    record Part(String name, String fileName, String type, byte[] data) {
    }

    /** What the app sent: method, path (without the leading '/'), query, token and body. */
    static final class Req {
        final String method;
        final String path;
        final String token;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, Part> parts = new LinkedHashMap<>();
        JsonElement json;

        Req(String method, String path, String token) {
            this.method = method;
            this.path = path;
            this.token = token;
        }

        /** A query parameter, "" when absent. */
        String q(String key) {
            String v = query.get(key);
            return v == null ? "" : v.trim();
        }

        int qi(String key, int def) {
            try {
                return q(key).isEmpty() ? def : Integer.parseInt(q(key));
            } catch (NumberFormatException e) {
                throw new Refusal(400, "Invalid value for " + key);
            }
        }

        /** The JSON body as an object (empty when there is none). */
        JsonObject obj() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        JsonArray arr() {
            return json != null && json.isJsonArray() ? json.getAsJsonArray() : new JsonArray();
        }

        /** A value of the JSON object body (or the form) as text, "" when absent. */
        String s(String key) {
            JsonElement e = obj().get(key);
            if (e == null || e.isJsonNull()) return form.getOrDefault(key, "").trim();
            return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        }

        int i(String key, int def) {
            try {
                return s(key).isEmpty() ? def : (int) Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                throw new Refusal(400, "Invalid value for " + key);
            }
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "").replaceAll("/+$", "");
            Req r = new Req(ex.getRequestMethod().toUpperCase(), path, header(ex, "x-tt8-token"));
            parseQuery(ex.getRequestURI().getRawQuery(), r.query);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = header(ex, "Content-Type");
            if (type.toLowerCase().startsWith("multipart/")) { // the app's MultipartBody is multipart/mixed
                parseMultipart(body, type, r.parts);
            } else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), r.form);
            } else if (body.length > 0) {
                try {
                    r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    reply(ex, 400, envelope(400, "The request body is not valid JSON", null), false);
                    return;
                }
            }
            Object result;
            try {
                synchronized (shop) {
                    result = shop.handle(r);
                }
            } catch (NeedLogin e) {
                reply(ex, 200, envelope(e.code, e.getMessage(), null), true);
                return;
            } catch (Refusal e) {
                reply(ex, e.code == 404 ? 404 : 200, envelope(e.code, e.getMessage(), null), false);
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply(ex, 500, envelope(500, "Server error: " + e, null), false);
                return;
            }
            if (result instanceof Raw raw) {
                ex.getResponseHeaders().set("Content-Type", raw.type());
                ex.sendResponseHeaders(200, raw.data().length == 0 ? -1 : raw.data().length);
                ex.getResponseBody().write(raw.data());
            } else {
                reply(ex, 200, envelope(0, "success", result), false);
            }
        }
    }

    private static Map<String, Object> envelope(int code, String message, Object body) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        if (body != null) m.put("body", body);
        return m;
    }

    private static void reply(HttpExchange ex, int status, Object envelope, boolean getToken) throws IOException {
        byte[] out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        if (getToken) ex.getResponseHeaders().set("x-tt8-get-token", "true");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v.trim();
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/*: parts split at "--boundary", headers up to the blank line, content after. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, Part> into) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) throw new Refusal(400, "The multipart request has no boundary");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = null, fileName = null, type = "";
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attr(line, "name");
                    fileName = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (name != null) into.put(name, new Part(name, fileName, type, data));
            pos = next;
        }
    }

    private static String attr(String line, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) {
        try (in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
