/*
 * Stand-in for the app's HTTP back end (which can't be had): a small server on 127.0.0.1 with
 * in-memory state seeded from stubs/backend/data.json. Each route computes its reply from the
 * request and the state, in the envelopes the app reads: {"resultCode","msg","data"} (plus
 * "idnName" on lists) for the app's own server, {"code":number,"message","data"} for UHome.
 * Point the app at it with the system property welmelor.server (see
 * com.welmelor.common.okhttp.ServerSetting). Run: java ... com.welmelor.backend.BackendServer [port]
 */
package com.welmelor.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BackendServer {
    /** A route: computes the reply of one path. */
    public interface Route {
        JsonObject handle(Request request);
    }

    /** One request as the routes see it. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;

        Request(String path, Map<String, String> params, Map<String, String> headers) {
            this.path = path;
            this.params = params;
            this.headers = headers;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String header(String name) {
            String value = headers.get(name.toLowerCase());
            return value == null ? "" : value;
        }
    }

    public static final Gson GSON = new Gson();

    /** The whole state: one JSON object of tables, as read from the data file and changed since. */
    public final JsonObject state;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer server;

    public BackendServer(File dataFile) throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        AccountRoutes.register(this);
        UHomeRoutes.register(this);
        PayRoutes.register(this);
        DoorRoutes.register(this);
        HomeRoutes.register(this);
        SmartHomeRoutes.register(this);
        SmartDoorRoutes.register(this);
        CameraRoutes.register(this);
    }

    public BackendServer() throws IOException {
        this(new File(System.getProperty("welmelor.backend.data", "stubs/backend/data.json")));
    }

    /** Routes of the app's server are "app/<name>", the UHome ones "uhome/<name>". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base address to put in the welmelor.server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // The route is named by the last two path segments, whatever base path the app's URL has.
        String[] parts = path.split("/");
        String key = parts.length >= 2 ? parts[parts.length - 2] + "/" + parts[parts.length - 1] : path;
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        Route route = routes.get(key);
        int status = 200;
        JsonObject reply;
        if (route == null) {
            status = 404;
            reply = fail("404", "no such path: " + path);
        } else {
            synchronized (state) {
                reply = route.handle(new Request(key, params, headers));
            }
            if (reply.has("error")) {
                status = 400; // an OAuth error (uhome/getAccessToken) goes with its HTTP status
            }
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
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

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq >= 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Text parts become parameters; a file part is recorded by its field name as "file:<name>". */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            int n = headers.indexOf("name=\"");
            if (n < 0) continue;
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            int f = headers.indexOf("filename=\"");
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            into.put(name, f >= 0 ? "file:" + headers.substring(f + 10, headers.indexOf('"', f + 10))
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /* ---------- state helpers shared by the routes ---------- */

    public JsonArray table(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** The first row of the table whose field equals the value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement row : table(table)) {
            JsonElement v = row.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    public int nextId(String table) {
        int max = 0;
        for (JsonElement row : table(table)) {
            JsonElement id = row.getAsJsonObject().get("id");
            if (id != null) max = Math.max(max, id.getAsInt());
        }
        return max + 1;
    }

    /** The user whose token the request carries (Authorization header), or null. */
    public JsonObject user(Request request) {
        String token = request.header("Authorization");
        return token.isEmpty() ? null : find("users", "token", token);
    }

    public static JsonObject ok(Object data) {
        JsonObject reply = fail("0", "success");
        if (data instanceof JsonElement) {
            reply.add("data", (JsonElement) data);
        } else if (data != null) {
            reply.add("data", GSON.toJsonTree(data));
        }
        return reply;
    }

    public static JsonObject fail(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    /** A route's reply for a request without a valid session token. */
    public static JsonObject notLoggedIn() {
        return fail("40301", "Please log in again");
    }

    public static JsonObject uhomeOk(JsonElement data) {
        JsonObject reply = uhomeFail(0, "success");
        reply.add("data", data);
        return reply;
    }

    public static JsonObject uhomeFail(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Back-end stand-in at " + server.url());
    }
}
