package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the shop's backend, which can't be had here: the blade-* REST API, the live API
 * (/liveappapi/*.cgi) and the live static JSON host. One JDK HTTP server on 127.0.0.1 and a free
 * port, started in the test JVM.
 * <p>
 * A path answers from its route in code when one is registered ({@link #on}), else with the file
 * data/&lt;path&gt;.json under stubs/server (the whole body, in the envelope that path's parser
 * reads; "{{host}}" in it stands for this server's base URL, without the trailing slash), else
 * 404 JSON. Images and other files that the data names are served as they are from data/files/.
 * Every request is kept in memory for the run ({@link #calls}); routes keep
 * what the app posts in {@link #store} so that later reads answer from it.
 */
public class BackendStandIn {

    /** A route in code: answers one path. A String result is sent as it is, anything else as JSON. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** One request as the app sent it. */
    public static class Call {
        public final String method, path, body;
        public final Map<String, String> query;
        /** Fields of a form body (application/x-www-form-urlencoded). */
        public final Map<String, String> form;
        public final Map<String, List<String>> headers;
        /** HTTP status of the answer, 200 unless the route changes it. */
        public int status = 200;

        Call(String method, String path, Map<String, String> query, Map<String, String> form, String body,
             Map<String, List<String>> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.body = body;
            this.headers = headers;
        }

        /** A form field, else a query parameter, else null. */
        public String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }

        /** The body read as a JSON object (raw JSON posts); empty when it is no JSON object. */
        public JSONObject json() {
            try {
                JSONObject o = JSON.parseObject(body, Feature.OrderedField);
                return o == null ? new JSONObject(true) : o;
            } catch (RuntimeException e) {
                return new JSONObject(true);
            }
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + " " + (form.isEmpty() ? body : form);
        }
    }

    private final File mDataDir;
    private final Map<String, Route> mRoutes = new ConcurrentHashMap<>();
    private final List<Call> mCalls = new CopyOnWriteArrayList<>();
    private final Map<String, List<JSONObject>> mStore = new ConcurrentHashMap<>();
    private final AuthRoutes mAuth;
    private HttpServer mServer;
    private int mPort;
    private ExecutorService mExecutor;

    public BackendStandIn() {
        // Tests and the start run with the project folder as working directory (Surefire's default).
        this(new File(System.getProperty("server.data", "stubs/server/data")));
    }

    public BackendStandIn(File dataDir) {
        mDataDir = dataDir.getAbsoluteFile();
        mAuth = new AuthRoutes(this);
        new MemberRoutes(this, mAuth);
        new LiveHomeRoutes(this);
        // One list of ads for every place in the app: the splash (4), the home banners and the rest;
        // a first-level category page's banners (2) name their category.
        onFiltered("/blade-operate/api/appAdvertising", "isAdvertisingLocation", "advertisingLocationValue");
        new CartRoutes(this);
        // A goods' detail by its id (the share password's popup, the goods pages).
        onPicked("/blade-goods/goodsinfo/frontend/all/detail", "id", "商品不存在");
        new AppVersionRoute(this);
        new RedrainRoute(this);
        // The home's template goods: the goods of the recommendation type each template names.
        onFiltered("/blade-operate/api/recommended/frontend/recommendedTypeRelayById", "recommendedTypeId");
        new PagedRoute(this, "/blade-operate/recommended/frontend/listPageAddAdvertising", "/blade-goods/api/goodsvideoinfo/page",
                "/blade-goods/goodsbrand/frontend/all/app", "/blade-goods/goodsbrand/frontend/recommond/app");
        // The home's ad popup is shown when its id names the one the stand-in holds ("1"), else not ("0").
        on("/blade-operate/api/homeframe/frontend/validate", call -> response(200, "操作成功",
                JSON.parseObject(dataText("/blade-operate/api/homeframe/frontend/home")).getJSONObject("data").getString("id")
                        .equals(call.param("id")) ? "1" : "0"));
        new VideoArticleReviewRoutes(this);
        new GoodsListRoutes(this);
        new SearchRoutes(this);
        new WebBridgeRoutes(this);
        new OrderRoutes(this);
        new PayRoutes(this, mAuth);
        new MyPageRoutes(this);
        new AfterSaleRoutes(this, mAuth);
        new AccountExtrasRoutes(this, mAuth);
        new ScanRoutes(this);
        new ShopkeeperRoutes(this, mAuth);
        new LotteryRoutes(this, mAuth);
        new LiveRoomRoutes(this);
        new LiveAnchorRoutes(this);
        new LivePushRoutes(this);
    }

    public BackendStandIn start() throws IOException {
        return start(0);
    }

    /** Starts on the given port (0: a free one). */
    public BackendStandIn start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mPort = mServer.getAddress().getPort();
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
        return this;
    }

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:40123/ */
    public String url() {
        return "http://127.0.0.1:" + mPort + "/";
    }

    /** The port it listens on, or listened on until stopped. */
    public int port() {
        return mPort;
    }

    public void stop() {
        if (mServer != null) mServer.stop(0);
        if (mExecutor != null) mExecutor.shutdownNow();
        mServer = null;
    }

    /** The sign-in side: the tokens it has issued. */
    public AuthRoutes auth() {
        return mAuth;
    }

    /**
     * Answers a path from its data file, with the "data" list (or, for a page, its "records", whose
     * "total" follows) cut to the items whose fields equal the given query or form parameters that
     * the call sends.
     */
    public void onFiltered(String path, String... params) {
        on(path, call -> {
            String text = dataText(path);
            if (text == null) return null;
            JSONObject answer = JSON.parseObject(text, Feature.OrderedField);
            JSONObject page = answer.get("data") instanceof JSONObject ? answer.getJSONObject("data") : null;
            JSONArray kept = new JSONArray();
            for (Object item : page != null ? page.getJSONArray("records") : answer.getJSONArray("data")) {
                boolean keep = true;
                for (String p : params) {
                    String wanted = call.param(p);
                    if (wanted != null && !wanted.equals(String.valueOf(((JSONObject) item).get(p)))) keep = false;
                }
                if (keep) kept.add(item);
            }
            if (page == null) return answer.fluentPut("data", kept);
            page.fluentPut("records", kept).fluentPut("total", kept.size());
            return answer;
        });
    }

    /**
     * Answers a path from its data file, whose "data" list holds one item per id: the item whose
     * field equals the parameter the call sends, or a failure naming what was not found.
     */
    public void onPicked(String path, String param, String notFound) {
        on(path, call -> {
            String text = dataText(path);
            if (text == null) return null;
            JSONObject answer = JSON.parseObject(text, Feature.OrderedField);
            for (Object item : answer.getJSONArray("data")) {
                if (String.valueOf(((JSONObject) item).get(param)).equals(call.param(param))) {
                    return answer.fluentPut("data", item);
                }
            }
            return response(400, notFound, null);
        });
    }

    /**
     * Registers (or replaces) the route of one path, e.g. "/blade-auth/oauth/token"; a path ending
     * in "/" answers each path one step under it that has no route of its own (an id in the path).
     */
    public BackendStandIn on(String path, Route route) {
        mRoutes.put(path, route);
        return this;
    }

    /** Every request of this run to the path, oldest first. */
    public List<Call> calls(String path) {
        List<Call> out = new ArrayList<>();
        for (Call c : mCalls) if (c.path.equals(path)) out.add(c);
        return out;
    }

    public List<Call> calls() {
        return new ArrayList<>(mCalls);
    }

    /** What routes kept for the run under one name (cart, addresses, orders, ...). */
    public List<JSONObject> store(String name) {
        return mStore.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    /** The data file of a path read as JSON, or null when the path has none. */
    public Object file(String path) throws IOException {
        File f = dataFile(path);
        return f == null ? null : JSON.parse(read(f), Feature.OrderedField);
    }

    /** The Response / BaseBean envelope: {code, success, data, msg}. */
    public static JSONObject response(int code, String msg, Object data) {
        return envelope(code, data).fluentPut("msg", msg);
    }

    /** The ResponseEx envelope: {code, success, data, message}. */
    public static JSONObject responseEx(int code, String message, Object data) {
        return envelope(code, data).fluentPut("message", message);
    }

    private static JSONObject envelope(int code, Object data) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("success", code == 200).fluentPut("data", data);
    }

    private File dataFile(String path) {
        return dataFile(path, ".json");
    }

    private File dataFile(String path, String suffix) {
        File f = new File(mDataDir, path.replaceFirst("^/+", "") + suffix).getAbsoluteFile();
        return f.toPath().normalize().startsWith(mDataDir.toPath()) && f.isFile() ? f : null;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status;
        String text;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean isForm = type != null && type.startsWith("application/x-www-form-urlencoded");
            Call call = new Call(ex.getRequestMethod(), path, decode(ex.getRequestURI().getRawQuery()),
                    isForm ? decode(body) : new LinkedHashMap<>(), body, new LinkedHashMap<>(ex.getRequestHeaders()));
            mCalls.add(call);
            File file = path.startsWith("/files/") ? dataFile(path, "") : null;
            if (file != null) {
                sendFile(ex, file);
                return;
            }
            Route route = mRoutes.containsKey(path) ? mRoutes.get(path) : mRoutes.get(path.substring(0, path.lastIndexOf('/') + 1));
            File f = route == null ? dataFile(path) : null;
            Object answer = route != null ? route.answer(call) : f != null ? hosted(read(f)) : null;
            if (answer == null) {
                call.status = 404;
                answer = failure(404, "no stand-in data for " + path);
            }
            status = call.status;
            text = answer instanceof String ? (String) answer : JSON.toJSONString(answer);
        } catch (Exception e) {
            status = 500;
            text = failure(500, "stand-in error: " + e).toJSONString();
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void sendFile(HttpExchange ex, File f) throws IOException {
        byte[] bytes = Files.readAllBytes(f.toPath());
        String type = Files.probeContentType(f.toPath());
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Both text fields, so that either envelope shows the reason. */
    private static JSONObject failure(int code, String why) {
        return response(code, why, null).fluentPut("message", why);
    }

    /** The data file of a path with {{host}} filled in, or null when there is none. */
    String dataText(String path) throws IOException {
        File f = dataFile(path);
        return f == null ? null : hosted(read(f));
    }

    String hosted(String text) {
        return text.replace("{{host}}", url().replaceFirst("/$", ""));
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> decode(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            out.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(i < 0 ? "" : pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return out;
    }
}
