/*
 * Exercises HttpRequester against the local server. It covers shared request fields and signing,
 * and the pay-order records kept in LocalStore under ky_pay_orders while a pay request is in
 * flight. It also covers the resend of those records at init, offline short-circuits, debug-only
 * body logging and TLS refusal. Every request reports through a BaseDataLoader that appends "ok
 * <code>" or "fail <code>" to results, so each test asserts the order of outcomes as one string.
 * orders reads the saved records back as order id to stored URL.
 */
package com.app.common_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.app.commom_ky.entity.BaseApiResponse;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import app.AppConfig;
import app.http.HttpConfig;
import app.http.HttpRequester;
import app.http.api.ApiUrlProvider;
import app.http.api.ApiUrlProvider.ApiTag;
import app.sdk.base.BaseDataLoader;
import app.store.LocalStore;
import app.util.OrderUtils;
import app.util.device.DeviceInfo;

public class HttpTest extends SdkTestBase {
    /**
     * Requests sent to this base are recorded by the base class's server, so its port has to be
     * the one taken from KY_BASE_URL.
     */
    private static final String BASE = "http://127.0.0.1:18431/";
    private final List<String> results = new ArrayList<>();

    /**
     * attached is what isViewAttached answers. A detached loader is expected to get neither
     * success nor failure, which is why the first test waits for two requests but only one result.
     */
    private BaseDataLoader loader(final boolean attached) {
        return new BaseDataLoader() {
            @Override
            public void loadDataFail(ApiTag apiTag, int errorCode, Map params, String errorMsg) {
                results.add("fail " + errorCode);
            }

            @Override
            public boolean isViewAttached(Object body, ApiTag apiTag, Map params) {
                return attached;
            }

            @Override
            public void onLoadDataSuccess(ApiTag apiTag, BaseApiResponse response, Map params) {
                results.add("ok " + response.getCode());
            }
        };
    }

    /**
     * Pairs consecutive arguments as key and value; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private static Map<String, String> orders() {
        // Returns an empty map when nothing is stored, so tests can call isEmpty and keySet
        // without a null check.
        Map<String, String> orders = new Gson().fromJson(LocalStore.getString("ky_pay_orders"), Map.class);
        return orders == null ? new HashMap<>() : orders;
    }

    @Test
    public void getRequestsCarrySharedFieldsSignedLastAndSkipDetachedLoaders() {
        // HttpRequester reads the static AppConfig.context, which the base class clears before
        // each test, so each test sets it again.
        AppConfig.context = app;
        reply("/user/guest_login", 200, "{\"code\":7}");
        reply("/app/info/v2", 200, "{\"code\":8}");
        // The caller's own appid "mine" is expected to be replaced by the configured 10001, while
        // an unrelated key like x passes through.
        new HttpRequester().getData(params("appid", "mine", "x", "1"), ApiTag.Http_Tag_Guest_Login, BaseApiResponse.class, loader(true));
        new HttpRequester().getPathData(params(), ApiTag.Http_Tag_App_Info, "/v2", BaseApiResponse.class, loader(false));
        await(() -> requests.size() == 2 && results.size() == 1);
        // After the first result, waits a further 300 ms so that a late callback to the detached
        // loader would reach results before the check.
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);

        Req get = requestsTo("/user/guest_login").get(0);
        assertEquals("GET", get.method);
        assertEquals("10001", get.params.get("appid"));
        assertEquals("1", get.params.get("x"));
        assertEquals(KingNetSdk.getUuid(), get.params.get("device_id"));
        assertEquals("com.app.common_mg", get.params.get("package_name"));
        assertEquals(ConfigTest.expectedSign(get.params), get.params.get("sign"));
        assertEquals(ConfigTest.expectedSign(requestsTo("/app/info/v2").get(0).params), requestsTo("/app/info/v2").get(0).params.get("sign"));
        assertEquals("[ok 7]", results.toString());
    }

    @Test
    public void notifyRecordsLastUntilAnsweredAndFailuresClearAll() {
        AppConfig.context = app;
        // Pre-saves an unrelated record to show that a successful notify removes only its own
        // entry.
        OrderUtils.saveOrder("old", BASE + "old");
        reply("/pay/notify_mycard", 200, "{\"code\":0}");
        // The n1 record is saved synchronously, before the reply: the notify URL, then "#" and the
        // DATA value.
        new HttpRequester().postNotifyData(params("order_id", "n1", "DATA", "d1"), ApiTag.Http_Tag_Notify_Mycard, BASE, BaseApiResponse.class, loader(true));
        assertEquals(BASE + "pay/notify_mycard#d1", orders().get("n1"));
        await(() -> results.size() == 1);
        assertEquals("[old]", orders().keySet().toString());
        assertEquals("d1", requests.get(0).params.get("DATA"));

        reply("/pay/notify_mycard", 500, "");
        // A failed notify clears every saved record, including the earlier "old" one, and reports
        // -2.
        new HttpRequester().postNotifyData(params("order_id", "n2", "DATA", "d2"), ApiTag.Http_Tag_Notify_Mycard, BASE, BaseApiResponse.class, loader(true));
        await(() -> results.size() == 2);
        assertTrue(orders().isEmpty());
        assertEquals("[ok 0, fail -2]", results.toString());
    }

    @Test
    public void orderRecordsKeepTheQueryAndOfflineSendsNothing() {
        AppConfig.context = app;
        reply("/pay/send_order", 200, "{\"code\":0}");
        new HttpRequester().getOrderData(params("order_id", "s1"), ApiTag.Htt_Tag_Send_Order, BASE, BaseApiResponse.class, loader(true));
        // A GET order record is the full URL with its query string, saved before the request
        // completes.
        assertEquals(BASE + "pay/send_order?order_id=s1", orders().get("s1"));
        await(() -> results.size() == 1);
        assertFalse(orders().containsKey("s1"));
        // Pieces are joined as given: with a base that already ends in "?v=1&", the separator
        // before order_id becomes "&" where a plain base gave "?".
        new HttpRequester().getOrderData(params("order_id", "s2"), ApiTag.Htt_Tag_Check_Consume_Order, BASE + "?v=1&", BaseApiResponse.class, loader(true));
        assertEquals(BASE + "?v=1&pay/check_consume&order_id=s2", orders().get("s2"));

        // Without an active network all three calls fail with -1, and none records an order, so s3
        // never enters the map.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Map<String, String> sent = params("order_id", "s3");
        new HttpRequester().getOrderData(sent, ApiTag.Htt_Tag_Send_Order, BASE, BaseApiResponse.class, loader(true));
        new HttpRequester().getData(params(), ApiTag.Http_Tag_Event, BaseApiResponse.class, loader(true));
        new HttpRequester().postEncryptedData(params(), ApiTag.Http_Tag_Event, BaseApiResponse.class, loader(true));
        assertTrue(orders().isEmpty());
        assertEquals("[ok 0, fail -1, fail -1, fail -1]", results.toString());
    }

    @Test
    public void refreshResendsSavedOrdersAndDropsTheAnsweredOnes() {
        AppConfig.context = app;
        // Three saved records: a GET with its query, a POST notify whose payload follows "#", and
        // one whose route will answer 500.
        OrderUtils.saveOrder("g", BASE + "pay/send_order?order_id=g");
        OrderUtils.saveOrder("p", BASE + "pay/notify_mycard#payload");
        OrderUtils.saveOrder("x", BASE + "pay/get_order?order_id=x");
        reply("/pay/send_order", 200, "{\"code\":0}");
        reply("/pay/notify_mycard", 200, "{\"code\":0}");
        reply("/pay/get_order", 500, "");
        // Init resends every saved record. The answered ones are removed and the one that got 500
        // stays, so the map ends with x only.
        KingNetSdk.init(app);
        await(() -> requestsTo("/pay/get_order").size() == 1 && orders().size() == 1);
        // The text after "#" is sent back as the DATA parameter, and a GET record's query is sent
        // as its parameters.
        assertEquals("payload", requestsTo("/pay/notify_mycard").get(0).params.get("DATA"));
        assertEquals("g", requestsTo("/pay/send_order").get(0).params.get("order_id"));
        assertEquals("[x]", orders().keySet().toString());
    }

    @Test
    public void postUrlBodiesAreLoggedOnlyInDebugAndSelfSignedTlsIsRefused() throws Exception {
        List<String> log = new ArrayList<>();
        // Collects the messages written to the java.util.logging logger with this name, which the
        // HTTP layer logs to.
        Logger.getLogger("==================").addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        AppConfig.context = app;
        reply("/p", 200, "{\"code\":0}");
        // initHttp is called again after the debug flag is saved, so that the changed logging
        // applies to the second request.
        HttpConfig.initHttp(app);
        new HttpRequester().postUrl(params("quiet", "1"), ApiTag.Http_Tag_Event, BASE + "p", BaseApiResponse.class, loader(true));
        await(() -> results.size() == 1);
        // The POST body arrives intact either way; only the logging differs.
        assertEquals(params("quiet", "1"), requests.get(0).params);
        LocalStore.saveFlag("ky_sdk_debug", true);
        HttpConfig.initHttp(app);
        new HttpRequester().postUrl(params("loud", "1"), ApiTag.Http_Tag_Event, BASE + "p", BaseApiResponse.class, loader(true));
        await(() -> results.size() == 2);
        assertFalse(log.toString().contains("quiet=1"));
        assertTrue(log.toString().contains("loud=1"));

        // A self-signed certificate for 127.0.0.1, made by the JDK's keytool.
        File keys = File.createTempFile("ky-tls", ".p12");
        // keytool fails on an existing empty keystore file, so the temp file is deleted and only
        // its unique path is kept.
        keys.delete();
        // Exit code 0 confirms keytool wrote the key pair before the keystore is loaded.
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-dname", "CN=127.0.0.1", "-keystore", keys.getPath(), "-storepass", "secret1").start().waitFor());
        // The keystore is now held in memory, so the file can be deleted at once.
        KeyStore store = KeyStore.getInstance(keys, "secret1".toCharArray());
        keys.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(store, "secret1".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only the server side needs a key. Passing null trust managers and a null random source
        // leaves those to the JSSE defaults.
        tls.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", exchange -> exchange.sendResponseHeaders(200, -1));
        https.start();
        try {
            new HttpRequester().postUrl(params(), ApiTag.Http_Tag_Event, "https://127.0.0.1:" + https.getAddress().getPort() + "/",
                    BaseApiResponse.class, loader(true));
            // The client refuses the self-signed certificate, so the call fails with -2 and logs
            // the certificate message checked below.
            await(() -> results.size() == 3);
        } finally {
            // Stopped in finally so a timed-out wait does not leave the server bound.
            https.stop(0);
        }
        assertEquals("fail -2", results.get(2));
        assertTrue(log.toString(), log.toString().contains("Certificate not valid or trusted."));
    }
}
