/*
 * Stand-in for the SDK's game server and analytics log server, which cannot be had here: one small
 * HTTP server on 127.0.0.1 that keeps its state in memory and computes every answer from the requests
 * it got. Each area of the SDK registers the paths it calls with route().
 */
package server;

import com.base.util.io.FileUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.base.util.WebUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
    /** The loopback port the test assets' api_host names. */
    public static final int PORT = 18777;
    public static final String HOST = "http://127.0.0.1:" + PORT + "/";
    public static final String EVENT_PATH = "clientlog/client_log";
    public static final String TIME_PATH = "time";

    private static GameServer instance;

    /** One request as it arrived. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public JSONObject json() {
            try {
                return new JSONObject(body);
            } catch (Exception e) {
                return new JSONObject();
            }
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** Answers one path; the returned text is the response body (status 200). */
    public interface Handler {
        String handle(Request request) throws Exception;
    }

    /** The account and purchase paths, with their state. */
    public final AccountRoutes accounts;
    public final PurchaseRoutes purchases;
    /** The distributor the last SDK init ("get") named; it picks the payment methods offered. */
    public volatile String distributor = "";

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
    private final List<Request> requests = new CopyOnWriteArrayList<Request>();
    private final List<JSONObject> events = new CopyOnWriteArrayList<JSONObject>();

    private GameServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        route(EVENT_PATH, request -> {
            JSONArray posted = request.json().getJSONArray("events");
            for (int i = 0; i < posted.length(); i++) {
                events.add(posted.getJSONObject(i));
            }
            return new JSONObject().put("code", 0).put("received", posted.length()).toString();
        });
        route(TIME_PATH, request -> new JSONObject().put("time", System.currentTimeMillis()).toString());
        AdRoutes.register(this);
        signedRoute("get", request -> {
            JSONObject body = request.json();
            distributor = body.getJSONObject("pub_info").optString("distributor");
            String pkg = body.getJSONObject("package_info").optString("package_name");
            return envelope(0, "ok", new JSONObject().put("open_params", new JSONObject()
                    .put("askRating", new JSONObject().put("isEnableRating", true).put("rating_pgk", pkg))
                    .put("social", new JSONObject().put("addChatGroupUrl", HOST + "chatgroup/" + pkg))));
        });
        accounts = new AccountRoutes(this);
        purchases = new PurchaseRoutes(this);
        http.start();
    }

    /** Starts the server on PORT once per process and returns it. */
    public static synchronized GameServer start() {
        if (instance == null) {
            try {
                instance = new GameServer(PORT);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server cannot listen on " + PORT, e);
            }
            System.out.println("[server] listening on " + HOST);
        }
        return instance;
    }

    /** Registers the handler of a path and returns the one it replaces, if any. */
    public Handler route(String path, Handler handler) {
        return routes.put(path, handler);
    }

    /** Registers a path whose JSON body must carry the SDK's "sign"; an unsigned one is answered with code 4001. */
    public void signedRoute(String path, Handler handler) {
        route(path, request -> {
            JSONObject body = request.json();
            boolean signed = body.optString("sign").equals(WebUtil.encryptSHA256ReturnSign(body, "secret", "YOUR_APP_SECRET"));
            return signed ? handler.handle(request) : envelope(4001, "bad sign", null);
        });
    }

    /** The SDK server's reply: {"state":{"code","msg"},"data":{...}}. */
    public static String envelope(int code, String msg, JSONObject data) throws JSONException {
        return envelopeJson(code, msg, data).toString();
    }

    static JSONObject envelopeJson(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("state", new JSONObject().put("code", code).put("msg", msg))
                .put("data", data == null ? new JSONObject() : data);
    }

    public List<Request> requests() {
        return new ArrayList<Request>(requests);
    }

    /** The analytics events that arrived, in order. */
    public List<JSONObject> events() {
        return new ArrayList<JSONObject>(events);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> headers = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        Request request = new Request(exchange.getRequestMethod(), path, headers, FileUtils.readFileAsString(exchange.getRequestBody()));
        requests.add(request);
        Handler handler = routes.get(path);
        int status = 200;
        String answer;
        if (handler == null) {
            status = 404;
            answer = "{\"error\":\"no such path\"}";
        } else {
            try {
                answer = handler.handle(request);
            } catch (Exception e) {
                status = 500;
                answer = JSONObject.quote(String.valueOf(e));
            }
        }
        System.out.println("[server] " + request.method + " /" + path + " -> " + status);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
