package ru.garnetix.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * A stand-in for the app's backend (stubs/: the real server can't be had). A small HTTP server on
 * localhost with its data in memory, seeded from stubs/server/data.json; each area of the app
 * registers its calls in a *Routes class. Every answer is the envelope the app reads:
 * {"error": {"message", "code"} or null, "data": ...}; code "401" is the auth error.
 */
public final class StubServer {

    /** A handler's failure, answered as the envelope's error. */
    public static final class Fail extends RuntimeException {
        public final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One call: its parameters (query and form), path parameters, JSON body and signed-in user. */
    public final class Request {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> path = new LinkedHashMap<>();
        public JsonElement json = JsonNull.INSTANCE;
        public byte[] file;
        public String fileName;
        public JsonObject user;

        public String param(String name) {
            String value = params.get(name);
            return value != null ? value : path.get(name);
        }

        public String param(String name, String def) {
            String value = param(name);
            return value == null || value.isEmpty() ? def : value;
        }

        public int intParam(String name, int def) {
            String value = param(name);
            try {
                return value == null || value.isEmpty() ? def : (int) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                throw new Fail("400", "Wrong value of " + name);
            }
        }

        public long longParam(String name, long def) {
            String value = param(name);
            try {
                return value == null || value.isEmpty() ? def : Long.parseLong(value);
            } catch (NumberFormatException e) {
                throw new Fail("400", "Wrong value of " + name);
            }
        }

        /** Values of indexed keys: name[0], name[1]... in order. */
        public List<String> list(String name) {
            List<String> out = new ArrayList<>();
            for (int i = 0; params.containsKey(name + "[" + i + "]"); i++) out.add(params.get(name + "[" + i + "]"));
            return out;
        }

        /** The signed-in user, or the auth error. */
        public JsonObject requireUser() {
            if (user == null) throw new Fail("401", "Sign in to continue");
            return user;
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
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            pattern = Pattern.compile(regex.toString());
        }
    }

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final Path seed;
    private JsonObject db;
    /** Files uploaded by the app, by id. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    private StubServer(int port, Path seed) throws IOException {
        this.seed = seed;
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        reset();
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        SessionRoutes.register(this);
        DealsRoutes.register(this);
        ProfileRoutes.register(this);
        BookingRoutes.register(this);
        DashboardRoutes.register(this);
        ReviewsRoutes.register(this);
        CompanyReviewsRoutes.register(this);
        CompanyRoutes.register(this);
        EntriesRoutes.register(this);
        http.start();
    }

    /** Starts the server on [port] (0: a free one) with the data of [seed]. */
    public static StubServer start(int port, Path seed) throws IOException {
        return new StubServer(port, seed);
    }

    /** Starts it with stubs/server/data.json, looked up from the working directory. */
    public static StubServer start() throws IOException {
        return start(0, Paths.get("stubs/server/data.json"));
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json"));
        System.out.println("The stub server listens at " + server.url());
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Drops all changes: the data is the seed again. */
    public synchronized void reset() throws IOException {
        // "{host}" in the seed stands for this server's address, so the seed's pictures load from it.
        String host = http == null ? "http://localhost:0" : url();
        db = JsonParser.parseString(Files.readString(seed).replace("{host}", host)).getAsJsonObject();
        files.clear();
    }

    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    // ---- data ----

    /** A table of the data (created empty when missing). */
    public synchronized JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    public List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) out.add(e.getAsJsonObject());
        return out;
    }

    public List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        return rows(table).stream().filter(filter).collect(Collectors.toList());
    }

    public JsonObject find(String table, long id) {
        for (JsonObject row : rows(table)) if (row.has("id") && row.get("id").getAsLong() == id) return row;
        return null;
    }

    /** The row with [id], or the error the app shows when it is missing. */
    public JsonObject require(String table, long id) {
        JsonObject row = find(table, id);
        if (row == null) throw new Fail("404", "Not found");
        return row;
    }

    public synchronized long nextId(String table) {
        long max = 0;
        for (JsonObject row : rows(table)) if (row.has("id")) max = Math.max(max, row.get("id").getAsLong());
        return max + 1;
    }

    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) row.addProperty("id", nextId(table));
        table(table).add(row);
        return row;
    }

    public synchronized boolean remove(String table, long id) {
        JsonArray rows = table(table);
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            if (row.has("id") && row.get("id").getAsLong() == id) {
                rows.remove(i);
                return true;
            }
        }
        return false;
    }

    /** The page of [list] that limit and offset ask for. */
    public static <T> List<T> page(List<T> list, Request request, int defaultLimit) {
        int limit = request.intParam("limit", defaultLimit), offset = request.intParam("offset", 0);
        if (offset >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(offset, Math.min(list.size(), offset + limit)));
    }

    public static Comparator<JsonObject> by(String field) {
        return Comparator.comparing(o -> o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "");
    }

    public static Comparator<JsonObject> byNumber(String field) {
        return Comparator.comparingDouble(o -> o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsDouble() : 0);
    }

    public static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            String k = (String) keysAndValues[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v == null) o.add(k, JsonNull.INSTANCE);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            Request request = new Request();
            String rawPath = exchange.getRequestURI().getPath();
            if (exchange.getRequestURI().getRawQuery() != null) parseForm(exchange.getRequestURI().getRawQuery(), request.params);
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), request.params);
            } else if (type != null && type.startsWith("application/json") && body.length > 0) {
                request.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, request);
            }
            String token = exchange.getRequestHeaders().getFirst("token");
            if (token != null && !token.isEmpty()) {
                synchronized (this) {
                    for (JsonObject u : rows("users")) if (token.equals(str(u, "token"))) request.user = u;
                }
            }
            if (rawPath.startsWith("/files/") || rawPath.startsWith("/images/")) {
                byte[] file = rawPath.startsWith("/files/") ? files.get(rawPath.substring("/files/".length()))
                        : readImage(rawPath.substring("/images/".length()));
                if (file == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.getResponseHeaders().add("Content-Type", "image/png");
                    exchange.sendResponseHeaders(200, file.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(file);
                    }
                }
                exchange.close();
                return;
            }
            Route found = null;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(rawPath);
                if (route.method.equals(exchange.getRequestMethod()) && m.matches()) {
                    for (int i = 0; i < route.names.size(); i++) request.path.put(route.names.get(i), m.group(i + 1));
                    found = route;
                    break;
                }
            }
            if (found == null) throw new Fail("404", "No such call: " + exchange.getRequestMethod() + " " + rawPath);
            Object data;
            synchronized (this) {
                data = found.handler.handle(request);
            }
            answer.add("error", JsonNull.INSTANCE);
            answer.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        } catch (Fail fail) {
            answer.add("error", obj("message", fail.getMessage(), "code", fail.code));
            answer.add("data", JsonNull.INSTANCE);
        } catch (Exception e) {
            answer.add("error", obj("message", "Server error: " + e, "code", "500"));
            answer.add("data", JsonNull.INSTANCE);
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
        exchange.close();
    }

    /** A picture of the seed, from stubs/server/images. */
    private byte[] readImage(String name) throws IOException {
        Path file = seed.resolveSibling("images").resolve(Paths.get(name).getFileName().toString());
        return Files.exists(file) ? Files.readAllBytes(file) : null;
    }

    public static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String value = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    /** Reads the parts of a multipart body: text fields into params, the file part into file. */
    private static void parseMultipart(byte[] body, String type, Request request) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (fileName.find()) {
                request.fileName = fileName.group(1);
                request.file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                request.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
