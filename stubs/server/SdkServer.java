/*
 * Plain stand-in for the SDK's own server, which cannot be had here: a JDK HttpServer on
 * 127.0.0.1 that answers each route the SDK calls from the request it gets, and prints each
 * request. Accounts live in memory, one guest account per device_id.
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class SdkServer {
    private final HttpServer server;
    private final String base;
    private final Map<String, Map<String, String>> accountsByDevice = new HashMap<>();

    private SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + port + "/";
        server.createContext("/", this::handle);
    }

    public static SdkServer start(int port) throws IOException {
        SdkServer sdkServer = new SdkServer(port);
        sdkServer.server.start();
        return sdkServer;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath();
        System.out.println("[server] " + exchange.getRequestMethod() + " " + path + " " + params);
        Object data;
        switch (path) {
            case "/sdk/init":
                data = config();
                break;
            case "/app/info":
                data = map("version", params.get("app_version"), "url", base + "download", "force", "0");
                break;
            case "/user/guest_login":
                data = login(params.get("device_id"));
                break;
            case "/user/upgrade":
                data = upgrade(params.get("token"));
                break;
            default:
                // Events, orders and pay notices are taken as they come.
                data = path.startsWith("/event/") || path.startsWith("/pay/") ? map() : null;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("code", data == null ? 1001 : 0);
        body.put("msg", data == null ? "unknown request" : "ok");
        body.put("data", data);
        reply(exchange, body);
    }

    private Map<String, Object> config() {
        Map<String, Object> config = new HashMap<>(map("switch_upgrade_account", "1", "game_id", "1", "client_id", "1",
                "user_privacy_protocol", base + "protocol/privacy", "user_protocol", base + "protocol/user",
                "user_subscribe_service", base + "protocol/subscribe", "py_currency", "KRW", "py_url", base + "pay/"));
        config.put("sw_protocol", true);
        return config;
    }

    /**
     * The device's guest account, with a new token for each login.
     */
    private Map<String, String> login(String deviceId) {
        Map<String, String> account = accountsByDevice.get(deviceId);
        if (account == null) {
            String userId = String.valueOf(Math.abs((long) deviceId.hashCode()));
            account = map("user_id", userId, "username", "guest_" + userId, "login_type", "10", "game_url", base + "game");
            accountsByDevice.put(deviceId, account);
        }
        account.put("access_token", UUID.randomUUID().toString());
        return account;
    }

    private Map<String, String> upgrade(String token) {
        for (Map<String, String> account : accountsByDevice.values()) {
            if (account.get("access_token").equals(token)) {
                account.put("login_type", "30");
                return account;
            }
        }
        return null;
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * Adds the pairs of a query or form body to into.
     */
    public static void decode(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static void reply(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
