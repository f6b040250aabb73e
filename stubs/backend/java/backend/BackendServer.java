/* Stand-in for the app's backend HTTP server (the backend is not available here): answers POST /web/ for both of the app's API hosts, the update check page, the APK it offers and placeholder images, from the in-memory Store. */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app posts a JSON object as the form field "data" to /web/; "route" and "method" pick the
 * operation (see Store). GET /images/NAME.png (and /icon/NAME.png) serves a solid-colour placeholder for each image the
 * seed names, GET /apkdownload/apkupdatestate.html the version record of the update check, GET of its
 * download path the published APK (a placeholder archive), GET /sns/... the WeChat sign-in service's
 * stand-in (WeChatSignIn). Bound to 127.0.0.1 only.
 */
public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final String baseUrl;

    private BackendServer(HttpServer server, ExecutorService executor, Store store) {
        this.server = server;
        this.executor = executor;
        this.store = store;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the seeded store. */
    public static BackendServer start(int port) {
        Store store = Store.loadSeed();
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        BackendServer backend = new BackendServer(server, executor, store);
        server.createContext("/web/", backend::serveApi);
        server.createContext("/images/", backend::serveImage);
        server.createContext("/icon/", backend::serveImage);
        server.createContext("/apkdownload/apkupdatestate.html", backend::serveUpdateRecord);
        // WeChat's own servers answer its sign-in calls under /sns/; in this stub the same local
        // server answers them alongside the shop routes, from Store.wechat.
        server.createContext("/sns/", backend::serveWeChat);
        server.createContext(store.apkPath(), backend::serveApk);
        server.setExecutor(executor);
        server.start();
        return backend;
    }

    /** Scheme, host and port of this server, e.g. "http://127.0.0.1:8089". */
    public String baseUrl() {
        return baseUrl;
    }

    /** Copies of the store's orders, for a test to see what the app stored. */
    public JsonArray orders() {
        return store.orders();
    }

    /** The SMS code last sent to tel and not used yet (null if none), as its owner reads it off the phone. */
    public String smsCode(String tel) {
        return store.smsCode(tel);
    }

    /** A WeChat sign-in code for the seeded account openid, as the WeChat app gets it when its user allows. */
    public String wechatCode(String openid) {
        return store.wechat.code(openid);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Serves on the port in args[0] (default 8089) until the process is ended. */
    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(backend.baseUrl());
    }

    private void serveApi(HttpExchange exchange) throws IOException {
        try {
            if (!"/web/".equals(exchange.getRequestURI().getPath())) {
                sendError(exchange, 404, "not found");
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                sendError(exchange, 405, "POST the form field data");
                return;
            }
            Map<String, String> form = formFields(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String data = form.get("data");
            if (data == null) {
                sendError(exchange, 400, "missing form field: data");
                return;
            }
            JsonElement request;
            try {
                request = JsonParser.parseString(data);
            } catch (JsonParseException e) {
                sendError(exchange, 400, "data is not JSON");
                return;
            }
            if (!request.isJsonObject()) {
                sendError(exchange, 400, "data is not a JSON object");
                return;
            }
            sendJson(exchange, 200, store.handle(request.getAsJsonObject(), baseUrl));
        } finally {
            exchange.close();
        }
    }

    private void serveUpdateRecord(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                sendError(exchange, 405, "GET only");
                return;
            }
            byte[] body = GSON.toJson(store.updateRecord(baseUrl)).getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, "text/html; charset=utf-8", body);
        } finally {
            exchange.close();
        }
    }

    private void serveWeChat(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                sendError(exchange, 405, "GET only");
                return;
            }
            String query = exchange.getRequestURI().getRawQuery();
            sendJson(exchange, 200, store.wechat.reply(exchange.getRequestURI().getPath(),
                    formFields(query == null ? "" : query), baseUrl));
        } finally {
            exchange.close();
        }
    }

    /** Publishes a new version of the app on this server (see Store.publishVersion). */
    public void publishVersion(int versionCode, boolean force, String notes) {
        store.publishVersion(versionCode, force, notes);
    }

    private void serveApk(HttpExchange exchange) throws IOException {
        try {
            if (!store.apkPath().equals(exchange.getRequestURI().getPath())) {
                sendError(exchange, 404, "not found");
            } else if (!"GET".equals(exchange.getRequestMethod())) {
                sendError(exchange, 405, "GET only");
            } else {
                send(exchange, 200, "application/vnd.android.package-archive", store.apk());
            }
        } finally {
            exchange.close();
        }
    }

    private void serveImage(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(exchange.getHttpContext().getPath().length());
            if (!name.endsWith(".png") || !store.hasImage(name.substring(0, name.length() - 4))) {
                sendError(exchange, 404, "no such image");
                return;
            }
            if (!"GET".equals(exchange.getRequestMethod())) {
                sendError(exchange, 405, "GET only");
                return;
            }
            send(exchange, 200, "image/png", Placeholder.png(name.substring(0, name.length() - 4)));
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> formFields(String body) throws UnsupportedEncodingException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static void sendError(HttpExchange exchange, int status, String msg) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "error");
        reply.addProperty("msg", msg);
        sendJson(exchange, status, reply);
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
