// Stand-in for the app's servers, which can't be reached here: the catalogue API
// (api.wallpaper.example/api.php), the vendor hosts (parameter.vendor.example/app_encrypt.php,
// analysis.vendor.example/app_api.php and /app_encrypt.php, event.vendor.example/app_entry.php) and the
// media files the catalogue points to. The app reaches it through the JVM property wallpaper.server
// (e.g. http://127.0.0.1:8089), which replaces scheme, host and port of every URL, so this server tells
// the endpoints apart by path (and api.php by its action). Answers are computed from the catalogue in
// stubs/catalogue/ (or the folder the property wallpaper.catalogue names) and from the request; likes,
// downloads, logins and retrieved uploads change the catalogue in memory until the next start.
// Encoded parts are Base64 of UTF-8 text, as in unnamed.CryptoUtils. Every request is recorded.
// Run: java -cp <classes>:<gson jar> standin.server.StandInServer [port]   (default 8089)
package standin.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class StandInServer implements HttpHandler {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /** Media URLs keep the catalogue API's host; wallpaper.server routes them back here. */
    private static final String MEDIA_URL = "https://api.wallpaper.example/media/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<Request>());

    private static HttpServer server;
    private static ExecutorService executor;

    /** One request as received: method, path, api.php's action (else null), form/query/JSON fields, raw body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String action;
        public final Map<String, String> params;
        public final String body;

        Request(String method, String path, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.action = "/api.php".equals(path) ? params.get("action") : null;
            this.params = Collections.unmodifiableMap(params);
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (action != null ? " action=" + action : "") + " " + params;
        }
    }

    /** Starts the server on 127.0.0.1 (port 0: a free one) with a fresh catalogue; returns its URL for wallpaper.server. */
    public static synchronized String start(int port) throws IOException {
        stop();
        StandInServer handler = new StandInServer(catalogueDir());
        HttpServer created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        created.createContext("/", handler);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "stand-in-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        created.setExecutor(executor);
        created.start();
        server = created;
        return url();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The running server's URL, e.g. http://127.0.0.1:8089, or null when stopped. */
    public static synchronized String url() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Everything received since the start or the last clear, oldest first. */
    public static List<Request> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    /** The requests to a path ("/app_entry.php") or with an api.php action ("search"). */
    public static List<Request> requests(String pathOrAction) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests()) {
            if (pathOrAction.equals(request.path) || pathOrAction.equals(request.action)) {
                found.add(request);
            }
        }
        return found;
    }

    public static void clearRequests() {
        REQUESTS.clear();
    }

    public static void main(String[] args) throws Exception {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in server at " + url + " (run the app with -Dwallpaper.server=" + url + ")");
        Thread.currentThread().join();
    }

    /** The property wallpaper.catalogue, else stubs/catalogue in the working folder or the nearest parent that has one. */
    private static File catalogueDir() throws IOException {
        String configured = System.getProperty("wallpaper.catalogue");
        if (configured != null && configured.trim().length() > 0) {
            return new File(configured.trim());
        }
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/catalogue");
            if (new File(candidate, "catalogue.json").isFile()) {
                return candidate;
            }
        }
        throw new IOException("no stubs/catalogue/catalogue.json above " + System.getProperty("user.dir"));
    }

    // ---- the catalogue ----

    static final class Catalogue {
        List<Category> categories;
        List<Topic> topics;
        List<String> hotKeys;
        int homePageSize;
        List<Item> items;
        JsonObject config;
    }

    static final class Category {
        int pxId;
        int parentId;
        String title;
        String icon;
    }

    static final class Topic {
        int pxId;
        String title;
        String intro;
        String bg;
        String icon;
        String bgColor;
    }

    static final class Item {
        int id;
        int type;
        String file;
        String thumb;
        int width;
        int height;
        List<Integer> categories;
        List<String> keywords;
        List<String> topics;
        int likes;
        int downloads;
        String author;
        int isSound;
        int isLock;
    }

    private final File mediaDir;
    private final Catalogue catalogue;
    private final Map<String, String> userByPlatId = new HashMap<>();
    private final Map<String, Long> loginTimeByUser = new HashMap<>();
    private final Set<String> likes = new HashSet<>();

    private StandInServer(File dir) throws IOException {
        mediaDir = new File(dir, "media");
        String text = new String(Files.readAllBytes(new File(dir, "catalogue.json").toPath()), UTF_8);
        catalogue = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create().fromJson(text, Catalogue.class);
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(readAll(exchange.getRequestBody()), UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            JsonObject json = null;
            if (contentType != null && contentType.contains("json")) {
                try {
                    json = new JsonParser().parse(body).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                        if (entry.getValue().isJsonPrimitive()) {
                            params.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                } catch (RuntimeException notAnObject) {
                    json = null;
                }
            } else {
                parseForm(body, params);
            }
            REQUESTS.add(new Request(exchange.getRequestMethod(), path, params, body));

            if (path.startsWith("/media/")) {
                serveMedia(exchange, path.substring("/media/".length()));
                return;
            }
            JsonObject reply;
            synchronized (this) {
                if ("/api.php".equals(path)) {
                    reply = api(params);
                } else if ("/app_encrypt.php".equals(path)) {
                    // parameter.vendor.example (server config) and analysis.vendor.example (channel)
                    // share this path; only the channel post carries a referrer.
                    reply = params.containsKey("referrer") ? channel(params) : serverConfig(params);
                } else if ("/app_api.php".equals(path)) {
                    reply = basePost(params);
                } else if ("/app_entry.php".equals(path)) {
                    reply = events(json);
                } else {
                    send(exchange, 404, "text/plain; charset=utf-8", ("no such endpoint: " + path).getBytes(UTF_8));
                    return;
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * /media/NAME serves media/NAME; /media/ID_NAME serves media/NAME when NAME is item ID's file or
     * thumbnail (items share files, but the app stores each under the URL's last segment).
     */
    private void serveMedia(HttpExchange exchange, String name) throws IOException {
        File file = null;
        if (!name.contains("/") && !name.startsWith(".")) {
            if (new File(mediaDir, name).isFile()) {
                file = new File(mediaDir, name);
            } else if (name.matches("\\d+_.+")) {
                int cut = name.indexOf('_');
                String rest = name.substring(cut + 1);
                Item item;
                synchronized (this) {
                    item = item(Integer.parseInt(name.substring(0, cut)));
                }
                if (item != null && (rest.equals(item.file) || rest.equals(item.thumb))) {
                    file = new File(mediaDir, rest);
                }
            }
        }
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain; charset=utf-8", ("no such file: " + name).getBytes(UTF_8));
            return;
        }
        String lower = file.getName().toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") ? "image/jpeg"
                : lower.endsWith(".mp4") ? "video/mp4" : lower.endsWith(".zip") ? "application/zip"
                : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    // ---- api.php ----

    private JsonObject api(Map<String, String> p) {
        String action = p.get("action");
        if (action == null) {
            return failure(1, "no action");
        }
        switch (action) {
            case "get_homepage_data": {
                // is_new is recorded with the request; new and returning users get the same page.
                JsonObject data = new JsonObject();
                JsonArray banners = new JsonArray();
                for (Topic topic : catalogue.topics) {
                    banners.add(banner(topic));
                }
                data.add("banner", banners);
                // The app takes this list as the recommend topic's pages 1-3 and pulls page 4 next (MainFragment).
                data.add("recommend", items(page(inTopic("recommend"), 1, 3 * catalogue.homePageSize), true, true));
                return success(data);
            }
            case "get_page_data": {
                int category = intParam(p, "obj_id", 0);
                int type = intParam(p, "type", 0);
                String keyword = p.get("obj_type");
                List<Item> found = new ArrayList<>();
                for (Item item : catalogue.items) {
                    if ((category == 0 ? !item.categories.isEmpty() : item.categories.contains(category))
                            && (type == 0 || item.type == type)
                            && (keyword == null || keyword.trim().isEmpty() || matches(item, keyword))) {
                        found.add(item);
                    }
                }
                return success(items(page(found, intParam(p, "pg", 1), intParam(p, "ps", 20)), true, true));
            }
            case "get_category_list": {
                JsonArray data = new JsonArray();
                for (Category category : catalogue.categories) {
                    JsonObject o = new JsonObject();
                    o.addProperty("px_id", category.pxId);
                    o.addProperty("parent_id", category.parentId);
                    o.addProperty("title", category.title);
                    o.addProperty("type_list", typeList(category.pxId));
                    o.addProperty("icon_url", MEDIA_URL + category.icon);
                    data.add(o);
                }
                return success(data);
            }
            case "get_hot_keys": {
                JsonArray data = new JsonArray();
                for (String key : catalogue.hotKeys) {
                    data.add(key);
                }
                return success(data);
            }
            case "get_new_topic": {
                // topic_list: the topic ids the app knows; the answer is the newest topic not among them.
                Set<String> known = new HashSet<>(split(p.get("topic_list")));
                Topic newest = null;
                for (Topic topic : catalogue.topics) {
                    if (!known.contains(String.valueOf(topic.pxId)) && (newest == null || topic.pxId > newest.pxId)) {
                        newest = topic;
                    }
                }
                if (newest == null) {
                    return failure(1, "no new topic");
                }
                JsonObject data = banner(newest);
                data.addProperty("intro", newest.intro);
                return success(data);
            }
            case "get_recommend_data":
                return success(items(recommend(split(p.get("id_list")), split(p.get("ignore_id_list")), intParam(p, "ps", 1)), true, false));
            case "get_topic_data": {
                // topic_list: "topic,pg,ps", possibly several such triples; each topic's page under its name.
                List<String> parts = split(p.get("topic_list"));
                if (parts.isEmpty() || parts.size() % 3 != 0) {
                    return failure(1, "topic_list must be topic,pg,ps");
                }
                JsonObject data = new JsonObject();
                for (int i = 0; i < parts.size(); i += 3) {
                    String topic = parts.get(i);
                    if (!topicExists(topic)) {
                        return failure(1, "no such topic: " + topic);
                    }
                    int pg = parseInt(parts.get(i + 1), 1);
                    int ps = parseInt(parts.get(i + 2), 20);
                    data.add(topic, items(page(inTopic(topic), pg, ps), true, true));
                }
                return success(data);
            }
            case "search": {
                String keyword = p.get("keyword");
                if (keyword == null || keyword.trim().isEmpty()) {
                    return failure(1, "no keyword");
                }
                int type = intParam(p, "type", 0);
                List<Item> found = new ArrayList<>();
                for (Item item : catalogue.items) {
                    if (!item.categories.isEmpty() && (type == 0 || item.type == type) && matches(item, keyword)) {
                        found.add(item);
                    }
                }
                return success(items(page(found, intParam(p, "pg", 1), intParam(p, "ps", 20)), false, false));
            }
            case "just_like": {
                Item item = item(intParam(p, "obj_id", -1));
                if (item == null) {
                    return failure(1, "no such item");
                }
                String user = p.get("user_no") == null ? "" : p.get("user_no");
                boolean like = "1".equals(p.get("is_like"));
                if ("download".equals(p.get("type"))) {
                    item.downloads++;
                } else if ("like".equals(p.get("type"))) {
                    // A user's like counts once; an unnamed user's every time.
                    String key = user + "/" + item.id;
                    if (like && (user.isEmpty() || likes.add(key))) {
                        item.likes++;
                    } else if (!like && (user.isEmpty() ? item.likes > 0 : likes.remove(key))) {
                        item.likes--;
                    }
                } else {
                    return failure(1, "unknown type");
                }
                return success(null);
            }
            case "event_statistics": {
                String type = p.get("type");
                if (item(intParam(p, "obj_id", -1)) == null) {
                    return failure(1, "no such item");
                }
                if (!"preview".equals(type) && !"download".equals(type) && !"set".equals(type)) {
                    return failure(1, "unknown type");
                }
                return success(null);
            }
            case "login": {
                String platId = p.get("plat_id") == null ? "" : p.get("plat_id");
                String user = userByPlatId.get(platId);
                if (user == null) {
                    user = String.valueOf(10001 + userByPlatId.size());
                    userByPlatId.put(platId, user);
                    loginTimeByUser.put(user, System.currentTimeMillis() / 1000);
                }
                JsonObject data = new JsonObject();
                data.addProperty("no", user);
                return success(data);
            }
            case "get_audit_time": {
                // The user's uploads were last looked at when the user was made (no uploads come in).
                Long time = loginTimeByUser.get(p.get("user_no"));
                if (time == null) {
                    return failure(1, "no such user");
                }
                JsonObject data = new JsonObject();
                data.addProperty("datetime", time);
                return success(data);
            }
            case "retrieve_upload": {
                Item item = item(intParam(p, "id", -1));
                if (!loginTimeByUser.containsKey(p.get("user_no")) || item == null) {
                    return failure(1, "no such user or item");
                }
                catalogue.items.remove(item);
                return success(null);
            }
            default:
                return failure(1, "unknown action: " + action);
        }
    }

    private static JsonObject success(JsonElement data) {
        JsonObject reply = status(0);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static JsonObject failure(int code, String message) {
        JsonObject reply = status(code);
        reply.getAsJsonObject("status").addProperty("msg", message);
        return reply;
    }

    private static JsonObject status(int code) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        JsonObject reply = new JsonObject();
        reply.add("status", status);
        return reply;
    }

    private static JsonObject banner(Topic topic) {
        JsonObject o = new JsonObject();
        o.addProperty("px_id", topic.pxId);
        o.addProperty("bg_url", MEDIA_URL + topic.bg);
        o.addProperty("icon_url", MEDIA_URL + topic.icon);
        o.addProperty("title", topic.title);
        o.addProperty("bg_color", topic.bgColor == null ? "" : topic.bgColor);
        return o;
    }

    /** The item shape the parsers read; search leaves out author and is_lock, recommend is_lock. */
    private static JsonArray items(List<Item> list, boolean withAuthor, boolean withLock) {
        JsonArray array = new JsonArray();
        for (Item item : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", item.id);
            o.addProperty("img_v", MEDIA_URL + item.id + "_" + item.thumb);
            o.addProperty("url", MEDIA_URL + item.id + "_" + item.file);
            o.addProperty("type", item.type);
            o.addProperty("is_sound", item.isSound);
            o.addProperty("num_of_likes", item.likes);
            o.addProperty("width", item.width);
            o.addProperty("height", item.height);
            o.addProperty("download", item.downloads);
            if (withAuthor) {
                o.addProperty("author", item.author);
            }
            if (withLock) {
                o.addProperty("is_lock", item.isLock);
            }
            array.add(o);
        }
        return array;
    }

    private static <T> List<T> page(List<T> all, int pg, int ps) {
        long start = (long) (Math.max(pg, 1) - 1) * Math.max(ps, 0);
        if (ps <= 0 || start >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList((int) start, (int) Math.min(start + ps, all.size()));
    }

    private Item item(int id) {
        for (Item item : catalogue.items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    private List<Item> inTopic(String topic) {
        List<Item> found = new ArrayList<>();
        for (Item item : catalogue.items) {
            if (item.topics.contains(topic)) {
                found.add(item);
            }
        }
        return found;
    }

    private boolean topicExists(String name) {
        for (Topic topic : catalogue.topics) {
            if (name.equals(String.valueOf(topic.pxId))) {
                return true;
            }
        }
        for (Item item : catalogue.items) {
            if (item.topics.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /** Every word of the query is part of the item's keywords, category titles or author (any case). */
    private boolean matches(Item item, String query) {
        StringBuilder text = new StringBuilder(item.author).append(' ');
        for (String keyword : item.keywords) {
            text.append(keyword).append(' ');
        }
        for (Category category : catalogue.categories) {
            if (item.categories.contains(category.pxId)) {
                text.append(category.title).append(' ');
            }
        }
        String haystack = text.toString().toLowerCase(Locale.ROOT);
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!haystack.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** The types a category's items have, e.g. "100,102,103"; the first category (px_id 0) has all listed items. */
    private String typeList(int pxId) {
        List<Integer> types = new ArrayList<>();
        for (Item item : catalogue.items) {
            boolean in = pxId == 0 ? !item.categories.isEmpty() : item.categories.contains(pxId);
            if (in && !types.contains(item.type)) {
                types.add(item.type);
            }
        }
        Collections.sort(types);
        StringBuilder list = new StringBuilder();
        for (Integer type : types) {
            list.append(list.length() > 0 ? "," : "").append(type);
        }
        return list.toString();
    }

    /**
     * Listed items outside both id lists, those sharing most categories and keywords with the
     * id_list items first, then by likes.
     */
    private List<Item> recommend(List<String> ids, List<String> ignored, int ps) {
        final Map<Item, Integer> score = new HashMap<>();
        for (Item candidate : catalogue.items) {
            String id = String.valueOf(candidate.id);
            if (candidate.categories.isEmpty() || ids.contains(id) || ignored.contains(id)) {
                continue;
            }
            int shared = 0;
            for (String seenId : ids) {
                Item seen = item(parseInt(seenId, -1));
                if (seen == null) {
                    continue;
                }
                for (Integer category : seen.categories) {
                    shared += candidate.categories.contains(category) ? 1 : 0;
                }
                for (String keyword : seen.keywords) {
                    shared += candidate.keywords.contains(keyword) ? 1 : 0;
                }
            }
            score.put(candidate, shared);
        }
        List<Item> ranked = new ArrayList<>(score.keySet());
        Collections.sort(ranked, (a, b) -> score.get(a).equals(score.get(b))
                ? Integer.compare(b.likes, a.likes) : Integer.compare(score.get(b), score.get(a)));
        return page(ranked, 1, ps);
    }

    // ---- the vendor hosts ----

    /** parameter.vendor.example: the config of the catalogue, encoded (encrypt 1). */
    private JsonObject serverConfig(Map<String, String> p) {
        JsonObject reply = vendorStatus(0);
        JsonObject status = reply.getAsJsonObject("status");
        status.addProperty("country_code", country(p.get("language")));
        status.addProperty("encrypt", 1);
        reply.addProperty("data", encode(GSON.toJson(catalogue.config)));
        return reply;
    }

    /** analysis.vendor.example/app_encrypt.php: the channel the referrer names (utm_source, utm_medium), else the one sent. */
    private JsonObject channel(Map<String, String> p) {
        Map<String, String> referrer = new HashMap<>();
        try {
            parseForm(p.get("referrer"), referrer);
        } catch (IOException | IllegalArgumentException e) {
            return topLevel(1);
        }
        JsonObject channel = new JsonObject();
        channel.addProperty("ch", firstNonEmpty(referrer.get("utm_source"), p.get("ch"), "gp_new"));
        channel.addProperty("sub_ch", firstNonEmpty(referrer.get("utm_medium"), p.get("sub_ch"), "empty"));
        JsonObject reply = topLevel(0);
        reply.addProperty("msg", encode(GSON.toJson(channel)));
        return reply;
    }

    /** analysis.vendor.example/app_api.php: the daily post counts when it carries its launch records. */
    private JsonObject basePost(Map<String, String> p) {
        boolean complete = parseLong(p.get("first_launch_time")) != null && parseLong(p.get("launch_number")) != null
                && parseLong(p.get("first_install_ver")) != null && parseLong(p.get("first_server_time")) != null;
        return topLevel(complete ? 0 : 1);
    }

    /** event.vendor.example/app_entry.php: a batch counts when its body is an object with an events array. */
    private JsonObject events(JsonObject body) {
        boolean ok = body != null && body.has("events") && body.get("events").isJsonArray();
        return vendorStatus(ok ? 0 : 1);
    }

    private static JsonObject vendorStatus(int code) {
        JsonObject reply = status(code);
        reply.getAsJsonObject("status").addProperty("timestamp", System.currentTimeMillis() / 1000);
        return reply;
    }

    private static JsonObject topLevel(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("timestamp", System.currentTimeMillis() / 1000);
        return reply;
    }

    /** The protocol's encoding (unnamed.CryptoUtils): Base64 of the UTF-8 text. */
    static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(UTF_8));
    }

    /** "en-US" gives "US"; no country gives "". */
    private static String country(String language) {
        int dash = language == null ? -1 : language.indexOf('-');
        return dash < 0 ? "" : language.substring(dash + 1).toUpperCase(Locale.ROOT);
    }

    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    private static List<String> split(String list) {
        List<String> parts = new ArrayList<>();
        if (list != null) {
            for (String part : list.split(",")) {
                if (!part.trim().isEmpty()) {
                    parts.add(part.trim());
                }
            }
        }
        return parts;
    }

    private static int intParam(Map<String, String> p, String key, int fallback) {
        return parseInt(p.get(key), fallback);
    }

    private static int parseInt(String value, int fallback) {
        Long parsed = parseLong(value);
        return parsed == null ? fallback : (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, parsed));
    }

    private static Long parseLong(String value) {
        try {
            return value == null ? null : Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
