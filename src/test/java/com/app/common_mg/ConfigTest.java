/*
 * Checks how the SDK loads its remote configuration and its upgrade info. Init's POST must be
 * encrypted and signed, and its reply must be stored in LocalStore. Failed loads must reach the
 * ConfigCallback with the right codes. The upgrade GET must be signed, and its parsed reply handed
 * to the caller. expectedSign recomputes the signature independently and is reused by HttpTest.
 */
package com.app.common_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.app.commom_ky.entity.config.AppUpgradeInfo;
import com.app.commom_ky.entity.pay.CurrencyBean;

import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.symmetric.XXTEA;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.AppConfig;
import app.sdk.callback.ConfigCallback;
import app.store.LocalStore;

public class ConfigTest extends SdkTestBase {

    /** What SignUtil must give: MD5 of the sorted k=v pairs joined by "&", then the app key. */
    static String expectedSign(Map<String, String> params) {
        // Example: appid=10001 and x=1 give the text "appid=10001&x=1" followed directly by the
        // app key, with no separator. The sign entry itself is skipped, so a request that already
        // carries one can be passed in.
        StringBuilder text = new StringBuilder();
        // The TreeMap orders keys by String natural order, which is case-sensitive: upper-case
        // keys sort before lower-case ones.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return SecureUtil.md5(text + "example-app-key");
    }

    @Test
    public void initPostsEncryptedSignedRequestAndStoresTheConfig() {
        replyConfig("1");
        KingNetSdk.init(app);
        // Init returns before the config is stored, so the test waits for the game id from
        // replyConfig to appear.
        await(() -> "g7".equals(LocalStore.getString("ky_game_id")));

        Req req = requestsTo("/sdk/init").get(0);
        assertEquals("POST", req.method);
        assertEquals("xxtea", req.headers.get("Encrypt-type").get(0));
        XXTEA xxtea = new XXTEA("example-app-key".getBytes(StandardCharsets.UTF_8));
        Map<String, String> plain = new TreeMap<>();
        // Each parameter value is decrypted separately with XXTEA under the app key, and the
        // signature is then checked over the decrypted values.
        req.params.forEach((k, v) -> plain.put(k, xxtea.decryptStr(v, StandardCharsets.UTF_8)));
        assertEquals("10001", plain.get("appid"));
        assertEquals("1.8.3", plain.get("sdk_version"));
        assertEquals(expectedSign(plain), plain.get("sign"));

        assertEquals("c9", LocalStore.getString("ky_client_id"));
        assertEquals("https://p.test/privacy", LocalStore.getString("KY_USER_PRIVATE_PROTOCOL"));
        assertEquals("https://p.test/user", LocalStore.getString("KY_USER_PROTOCOL"));
        assertEquals("https://p.test/subscribe", LocalStore.getString("KY_USER_SUBSCRIBE_SERVICE"));
        assertEquals("https://pay.test/", LocalStore.getString("KY_PAY_BASE_URL"));
        assertEquals("fb1", LocalStore.getString("ky_facebook_qq_appid"));
        // The reply's py_currency ends up in a static field of CurrencyBean.
        assertEquals("USD", CurrencyBean.KRW_TYPE);
    }

    @Test
    public void failedConfigLoadsGiveTheLoaderCodes() {
        List<Integer> codes = new ArrayList<>();
        ConfigCallback callback = new ConfigCallback() {
            @Override
            public void onConfigSuccess() {
                codes.add(0);
            }

            @Override
            public void onConfigFail(int errorCode) {
                codes.add(errorCode);
            }
        };
        // Expected codes: a nonzero server code and a 500 with an empty body both give -1, and a
        // 500 carrying a JSON error gives -2.
        reply("/sdk/init", 200, "{\"code\":3,\"msg\":\"no config\"}");
        AppConfig.load(app, callback);
        await(() -> codes.size() == 1);
        reply("/sdk/init", 500, "");
        AppConfig.load(app, callback);
        await(() -> codes.size() == 2);
        reply("/sdk/init", 500, "{\"code\":500,\"msg\":\"down\"}");
        AppConfig.load(app, callback);
        await(() -> codes.size() == 3);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network the failure is -2 and is reported synchronously, with no await
        // before the assertion. No request is sent, so only three reach the server.
        AppConfig.load(app, callback);
        assertEquals("[-1, -1, -2, -2]", codes.toString());
        assertEquals(3, requests.size());
    }

    @Test
    public void initUpgradeSendsSignedGetAndHandsOnTheServersInfo() {
        // The force flag in this reply is 1 and should reach the caller unchanged.
        reply("/app/info", 200, "{\"code\":0,\"data\":{\"version\":\"2.0\",\"url\":\"https://store.test/game\",\"force\":1}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUpgradeInfo[] got = new AppUpgradeInfo[1];
        KingNetSdk.initUpgrade(activity, info -> got[0] = info);
        await(() -> got[0] != null);

        Req req = requestsTo("/app/info").get(0);
        assertEquals("GET", req.method);
        assertEquals("10001", req.params.get("appid"));
        assertEquals("1.0", req.params.get("app_version"));
        assertEquals("1.8.3", req.params.get("sdk_version"));
        // The GET signs its query parameters the same way the POST signs its decrypted ones.
        assertEquals(expectedSign(req.params), req.params.get("sign"));
        assertEquals("2.0", got[0].getVersion());
        assertEquals("https://store.test/game", got[0].getUrl());
        assertEquals(1, got[0].getForce());
        assertNotNull(KingNetSdk.getAppsflyerId());
        reply("/app/info", 500, "");
        KingNetSdk.initUpgrade(activity, info -> got[0] = info);
        // got[0] still holds the first info here, so this wait passes only once the failed call
        // hands null to the callback.
        await(() -> got[0] == null);
    }
}
