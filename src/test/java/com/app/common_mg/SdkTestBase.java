/*
 * Shared harness for the SDK tests. Before each test it clears the SDK's static state by
 * reflection and starts a JDK HttpServer on the port of KY_BASE_URL; after each test it stops the
 * server. The handler decodes each request's query and body into a Req, appends it to requests,
 * and answers from replies by exact path. Tests register replies before triggering a call, then
 * use await to pump the main looper until the SDK's asynchronous work shows up in requests.
 */
package com.app.common_mg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.util.SystemUtils;
import server.SdkServer;
import sdk.core.common.utils.SdkInitializer;

/**
 * A fresh SDK for each test, and the SDK's server on the port of the game's KY_BASE_URL: each
 * route answers what the test put in {@link #replies} (404 otherwise), and each request is kept.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Application app;
    protected HttpServer server;
    /**
     * Keyed by exact request path. A later reply for the same path replaces the earlier one, which
     * is how tests switch a route from success to failure.
     */
    protected final Map<String, Object[]> replies = new HashMap<>();
    /**
     * Copy-on-write because the server thread appends while test code iterates the list.
     */
    protected final List<Req> requests = new CopyOnWriteArrayList<>();

    /**
     * One recorded request; params is a LinkedHashMap, so parameters keep the order they were
     * decoded in.
     */
    public static class Req {
        public String method;
        public String path;
        public Map<String, String> params = new LinkedHashMap<>();
        public Map<String, List<String>> headers;
    }

    @Before
    public void startSdkAndServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The SDK keeps its state in static fields, which outlive a test.
        for (String field : new String[]{"com.app.common_mg.KingNetSdk.mBaseAnchor", "com.app.common_mg.KingNetSdk.mPayAnchor",
                "app.AppConfig.context", "app.util.device.DeviceInfo.uuid", "sdk.core.common.utils.ActivityTracker.application",
                "sdk.core.common.utils.ActivityTracker.topActivity", "com.app.common_mg.utils.ForegroundCallbacks.instance",
                "sdk.core.common.utils.FloatBallManager.ball", "app.sdk.analytics.EventReporter.firebaseAnalytics",
                "com.kingnet.pay.KingNetPayAnchor.paid", "sdk.core.common.utils.SdkInitializer.heartbeatTimer"}) {
            // Each entry is a class name and a field name; the last dot splits them.
            int dot = field.lastIndexOf('.');
            Field f = Class.forName(field.substring(0, dot)).getDeclaredField(field.substring(dot + 1));
            f.setAccessible(true);
            // Static fields are cleared with a null target, but heartbeatTimer is cleared on the
            // SdkInitializer singleton instance. Boolean fields are set to false, because setting
            // a primitive to null throws IllegalArgumentException.
            f.set(f.getDeclaringClass() == SdkInitializer.class ? SdkInitializer.getInstance() : null, f.getType() == boolean.class ? false : null);
        }
        // Binding the port from KY_BASE_URL lets the SDK reach this server through its configured
        // URL.
        int port = URI.create(SystemUtils.getMetaData(app, "KY_BASE_URL")).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Req req = new Req();
            req.method = exchange.getRequestMethod();
            req.path = exchange.getRequestURI().getPath();
            req.headers = exchange.getRequestHeaders();
            // The raw query and the UTF-8 body are both decoded into the same params map, query
            // first.
            SdkServer.decode(exchange.getRequestURI().getRawQuery(), req.params);
            SdkServer.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), req.params);
            requests.add(req);
            // Unregistered paths answer 404 with an empty body.
            Object[] reply = replies.getOrDefault(req.path, new Object[]{404, ""});
            byte[] body = ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no response body; 0 would mean a chunked
            // body.
            exchange.sendResponseHeaders((Integer) reply[0], body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Stopping with no delay frees the port for the next test's server.
        server.stop(0);
    }

    /**
     * Sets the game's KY_CHANNEL; unset, it reads "null" and events also go to Firebase, which
     * only init sets up.
     */
    protected void setChannel(String channel) {
        // Edits the package's metadata in place through the shadow package manager, so later reads
        // of KY_CHANNEL see the new value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("KY_CHANNEL", channel);
    }

    /**
     * Init counts as done once mBaseAnchor is non-null. Setup clears it first, so each test waits
     * on its own init.
     */
    protected boolean anchorsReady() {
        try {
            Field field = KingNetSdk.class.getDeclaredField("mBaseAnchor");
            field.setAccessible(true);
            return field.get(null) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected void reply(String path, int status, String body) {
        replies.put(path, new Object[]{status, body});
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    protected static void await(BooleanSupplier condition) {
        // Each pass idles the main looper so posted callbacks run; the 20 ms sleep leaves time for
        // background threads and the server.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected List<Req> requestsTo(String path) {
        List<Req> found = new ArrayList<>();
        for (Req req : requests) {
            if (req.path.equals(path)) {
                found.add(req);
            }
        }
        return found;
    }

    /**
     * upgradeSwitch becomes switch_upgrade_account; the other values are those ConfigTest expects
     * to find in LocalStore.
     */
    protected void replyConfig(String upgradeSwitch) {
        reply("/sdk/init", 200, "{\"code\":0,\"data\":{\"switch_upgrade_account\":\"" + upgradeSwitch + "\",\"game_id\":\"g7\","
                + "\"client_id\":\"c9\",\"user_privacy_protocol\":\"https://p.test/privacy\",\"user_protocol\":\"https://p.test/user\","
                + "\"user_subscribe_service\":\"https://p.test/subscribe\",\"py_currency\":\"USD\",\"py_url\":\"https://pay.test/\","
                + "\"share\":{\"facebook\":{\"appid\":\"fb1\",\"oauth_callback\":\"fbcb\"}}}}");
    }

    /**
     * Guest login reply for user u42; loginType is passed through as the reply's login_type.
     */
    protected void replyLogin(String loginType) {
        reply("/user/guest_login", 200, "{\"code\":0,\"data\":{\"username\":\"guest42\",\"user_id\":\"u42\","
                + "\"access_token\":\"tok42\",\"game_url\":\"https://game.test\",\"login_type\":\"" + loginType + "\"}}");
    }
}
