// Stand-in for the app's backend (it can't be had here): a small HTTP server on 127.0.0.1 that serves
// the paths under /internalCarMerchantAppApi/ from state kept in memory, seeded from seed.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Executors;

public class Backend {

    public static final String BASE = "/internalCarMerchantAppApi/";

    /** A path's work: reads the call, changes the state, returns the response's data (or null). */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** Ends a call with another code than 200. */
    public static class Failure extends Exception {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its params, files, and the account its token belongs to. */
    public class Call {
        public final String path;
        public final Map<String, String> params;
        public final Map<String, byte[]> files;
        public final String token;

        Call(String path, Map<String, String> params, Map<String, byte[]> files, String token) {
            this.path = path;
            this.params = params;
            this.files = files;
            this.token = token;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String require(String name) throws Failure {
            String value = param(name);
            if (value.isEmpty()) {
                throw new Failure(400, "缺少参数" + name);
            }
            return value;
        }

        /** The logged-in account, or code 1110 (log in again) when the token is unknown. */
        public JSONObject account() throws Failure {
            JSONObject account = token == null ? null : findById("accounts", sessions.get(token));
            if (account == null) {
                throw new Failure(1110, "登录已失效，请重新登录");
            }
            return account;
        }
    }

    public final JSONObject state;
    public final List<String> log = new ArrayList<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Codes handed out, by phone: the image code and the SMS code (both also written to the log). */
    public final Map<String, String> imageCodes = new HashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    final java.util.Set<String> verifiedPhones = new java.util.HashSet<>();
    final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    private Backend(JSONObject state) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        StartRoutes.register(this);
        LoginRoutes.register(this);
        AccountRoutes.register(this);
        ServeRoutes.register(this);
        MoneyRoutes.register(this);
        MerchantRoutes.register(this);
        OrderRoutes.register(this);
        MessageRoutes.register(this);
        ServiceRoutes.register(this);
        SchoolRoutes.register(this);
        HomeRoutes.register(this);
        HistoryRoutes.register(this);
        ProfileRoutes.register(this);
    }

    /** Starts a server on a free port with the seed data. */
    public static Backend start() throws Exception {
        Backend backend = new Backend(seed());
        backend.server.start();
        return backend;
    }

    private static JSONObject seed() throws Exception {
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            JSONObject seed = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            dated(seed);
            JSONArray orders = seed.optJSONArray("orders");
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                sameOrderNames(order);
                if (order.has("daysAgo") && order.optInt("status") >= 400) {
                    HistoryRoutes.finishTime(order); // finished "daysAgo" days before the seed is loaded
                }
            }
            return seed;
        }
    }

    static final java.time.ZoneId ZONE = java.time.ZoneId.of("GMT+8");
    /** Names under which the state keeps times as ms; other times are "yyyy-MM-dd HH:mm:ss" text (GMT+8). */
    static final List<String> MS_NAMES = java.util.Arrays.asList("time", "serviceStart", "finishAt", "useTimeStamp");

    /** The seed's times "D<days> HH:mm[:ss]" (in its lists' items) are of the day the seed is loaded. */
    private static void dated(JSONObject seed) throws Exception {
        for (String list : names(seed)) {
            JSONArray items = seed.optJSONArray(list);
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                for (String key : item == null ? new ArrayList<String>() : names(item)) {
                    if (item.optString(key).matches("D-?\\d+ \\d\\d:\\d\\d(:\\d\\d)?")) {
                        long millis = millis(item.getString(key));
                        item.put(key, MS_NAMES.contains(key) ? (Object) millis : HistoryRoutes.time(millis));
                    }
                }
            }
        }
    }

    /** A time of the state in ms: kept as ms, as "yyyy-MM-dd HH:mm[:ss]" (GMT+8) or as "D<days from today> HH:mm[:ss]"; 0 for none. */
    static long millis(Object time) {
        String text = time == null ? "" : String.valueOf(time);
        if (text.matches("-?\\d*")) {
            return text.isEmpty() ? 0 : Long.parseLong(text);
        }
        String[] parts = text.split(" ");
        java.time.LocalDate day = text.startsWith("D") ? java.time.LocalDate.now(ZONE).plusDays(Integer.parseInt(parts[0].substring(1)))
                : java.time.LocalDate.parse(parts[0]);
        return day.atTime(java.time.LocalTime.parse(parts[1])).atZone(ZONE).toInstant().toEpochMilli();
    }

    /** Names the screens read the same order field by: each group holds one value under every name. */
    private static final String[][] ORDER_NAMES = {{"depCity", "startCityName", "startCity"}, {"arrCity", "endCityName", "endCity"},
            {"depAddress", "startAddress"}, {"arrAddress", "endAddress"}, {"price", "balanceAmount", "amount"},
            {"useTime", "exServiceTime"}};

    /**
     * The screens of each area read an order's fields under their own names (and the use time as ms or as
     * "yyyy-MM-dd HH:mm:ss"): an order gets each value under all of them.
     */
    static void sameOrderNames(JSONObject order) throws Exception {
        if (order.has("useTimeStamp") && !order.has("useTime") && !order.has("exServiceTime")) {
            order.put("useTime", HistoryRoutes.time(order.getLong("useTimeStamp")));
        }
        for (String[] names : ORDER_NAMES) {
            String value = null;
            for (String name : names) {
                value = value == null && order.optString(name).length() > 0 ? order.optString(name) : value;
            }
            for (String name : names) {
                if (value != null && order.optString(name).isEmpty()) {
                    order.put(name, value);
                }
            }
        }
        if (!order.has("useTimeStamp") && order.has("useTime")) {
            order.put("useTimeStamp", millis(order.getString("useTime")));
        }
    }

    /** Back to the seed data: sessions, codes and uploads are dropped. */
    public synchronized void reset() throws Exception {
        JSONObject seed = seed();
        for (String key : names(state)) {
            state.remove(key);
        }
        for (String key : names(seed)) {
            state.put(key, seed.get(key));
        }
        sessions.clear();
        imageCodes.clear();
        smsCodes.clear();
        verifiedPhones.clear();
        uploads.clear();
    }

    private static List<String> names(JSONObject object) {
        List<String> names = new ArrayList<>();
        for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            names.add(keys.next());
        }
        return names;
    }

    public void stop() {
        server.stop(0);
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public synchronized void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    public String newCode(int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    public String newToken(JSONObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account.optString("id"));
        return token;
    }

    public void endSession(String token) {
        sessions.remove(token);
    }

    public boolean isSession(String token) {
        return sessions.containsKey(token);
    }

    public void endSessionsOf(String accountId) {
        sessions.values().removeIf(accountId::equals);
    }

    /** The object of a seed list whose "id" is the given one, or null. */
    public JSONObject findById(String list, String id) {
        return find(list, "id", id);
    }

    public JSONObject find(String list, String key, String value) {
        JSONArray items = state.optJSONArray(list);
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (value != null && value.equals(item.optString(key))) {
                return item;
            }
        }
        return null;
    }

    /**
     * Pushes a notification to the device whose push alias is the given one (as the push service would; the
     * app's handlers read the payload from notification extras only); false when no device has that alias.
     * The app's push handlers get it on the main thread.
     */
    public boolean push(String alias, String title, String message, JSONObject extras) {
        if (!alias.equals(cn.jpush.android.api.PushDelivery.alias())) {
            log("push to " + alias + ": no device");
            return false;
        }
        log("push to " + alias + ": " + message);
        cn.jpush.android.api.PushDelivery.deliverNotification(org.robolectric.RuntimeEnvironment.getApplication(), title, message,
                extras == null ? null : extras.toString());
        return true;
    }

    /** A passenger books an order (see OrderRoutes.book): kept open and pushed to the on-duty drivers it fits. */
    public synchronized JSONObject book(JSONObject order) throws Exception {
        JSONObject booked = OrderRoutes.book(this, order);
        sameOrderNames(booked);
        return booked;
    }

    /** Stores an upload and gives the URL that serves it back. */
    public String store(byte[] content, String name) {
        String key = UUID.randomUUID().toString().replace("-", "") + "-" + name;
        uploads.put(key, content);
        return origin() + "/uploads/" + key;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/")) {
                reply(exchange, 200, Png.solid(path), "image/png");
                return;
            }
            if (path.startsWith("/uploads/")) {
                byte[] content = uploads.get(path.substring("/uploads/".length()));
                reply(exchange, content == null ? 404 : 200, content == null ? new byte[0] : content, "application/octet-stream");
                return;
            }
            String name = path.startsWith(BASE) ? path.substring(BASE.length()) : path;
            Route route = routes.get(name);
            if (route == null) {
                log("no route for " + path);
                reply(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            Call call = new Call(name, params, files, exchange.getRequestHeaders().getFirst("Authorization"));
            JSONObject answer = new JSONObject();
            try {
                Object data;
                synchronized (this) {
                    data = route.handle(call);
                }
                answer.put("code", 200).put("message", "成功");
                if (data != null) {
                    answer.put("data", data);
                }
            } catch (Failure failure) {
                answer.put("code", failure.code).put("message", failure.getMessage());
            }
            log(name + " " + params.keySet() + " -> " + answer.optInt("code"));
            if (answer.opt("data") instanceof byte[]) {
                byte[] content = (byte[]) answer.opt("data");
                reply(exchange, 200, content, content.length > 0 && content[0] == '<' ? "text/html;charset=utf-8" : "image/png");
            } else {
                reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
            }
        } catch (Exception e) {
            log(path + " failed: " + e);
            reply(exchange, 500, new byte[0], "text/plain");
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            String name = attribute(headers, "name");
            if (attribute(headers, "filename") != null) {
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else if (name != null) {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
