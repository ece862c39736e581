/*
 * Drives the SDK's event reporting end to end under Robolectric. Each test starts the SDK against
 * the local test server, triggers events through the KingNetSdk facade or EventReporter, and then
 * polls the recorded requests to /event/report. Requests are matched by their event parameter
 * rather than by path. events and awaitEvent read the base class's shared request list, so a count
 * only holds once the asynchronous sends have landed. login writes a saved login directly, so
 * later reports carry that user id.
 */
package com.app.common_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.app.commom_ky.entity.user.LoginInfoBean;
import com.appsflyer.AppsFlyerProperties;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.sdk.analytics.EventReporter;
import app.sdk.analytics.HeartbeatTimer;
import app.util.device.DeviceInfo;

public class AnalyticsTest extends SdkTestBase {

    /**
     * The config reply and a success reply for event reports must be registered before init,
     * because init posts to /sdk/init at once. Waiting on anchorsReady keeps later facade calls
     * from reaching an SDK that has not finished setting up.
     */
    private void initSdk() {
        replyConfig("0");
        reply("/event/report", 200, "{\"code\":0}");
        KingNetSdk.init(app);
        await(this::anchorsReady);
    }

    /**
     * Filters by the event parameter because every event shares one route. It returns an empty
     * list, not null, when none has arrived.
     */
    private List<Req> events(String name) {
        List<Req> found = new ArrayList<>();
        for (Req req : requestsTo("/event/report")) {
            if (name.equals(req.params.get("event"))) {
                found.add(req);
            }
        }
        return found;
    }

    private Req awaitEvent(String name) {
        // Polls with the main looper running until at least one matching request exists, then
        // returns the earliest, so a later duplicate is never the one checked.
        await(() -> !events(name).isEmpty());
        return events(name).get(0);
    }

    static void login(String userId) {
        // Builds the bean from JSON through Gson, splicing the user id into the user_id field; the
        // token and login type are fixed.
        DeviceInfo.saveLoginInfo(new Gson().fromJson("{\"user_id\":\"" + userId + "\",\"access_token\":\"t\",\"login_type\":\"10\"}", LoginInfoBean.class));
    }

    @Test
    public void facadeEventsReachTheEventRouteAndTheSavedRoleRidesOnPayEvents() {
        initSdk();
        KingNetSdk.sendRoleLoginEvent("r1", "5", "s1");
        Req roleLogin = awaitEvent("rolelogin");
        assertEquals("10001", roleLogin.params.get("appid"));
        // No login has been saved yet, so ouid is expected to be "-1".
        assertEquals("-1", roleLogin.params.get("ouid"));
        assertNotNull(roleLogin.params.get("ip"));
        assertEquals("r1", roleLogin.params.get("roleid"));

        KingNetSdk.sendCreateRoleEvent("r2", "1", "s2");
        KingNetSdk.sendLv2Event("r2", "2", "s2");
        KingNetSdk.sendHotUpdateStartEvent();
        KingNetSdk.sendHotUpdateEndEvent();
        KingNetSdk.sendGameEvent("custom", null);
        login("u9");
        // Sent after login and after the createrole and LV2 calls. The pay event is expected to
        // pick up u9 as ouid and the role and server of the latest role event (r2, s2), not the
        // first rolelogin's r1.
        EventReporter.reportStartPay(1, "4.99", "USD", "o1", "1", "gem");
        for (String name : new String[]{"createrole", "LV2", "hotstart", "hotend", "custom"}) {
            awaitEvent(name);
        }
        Req startPay = awaitEvent("startpay");
        assertEquals("r2", startPay.params.get("roleid"));
        assertEquals("s2", startPay.params.get("serverid"));
        assertEquals("u9", startPay.params.get("ouid"));

        HashMap<String, Object> noRole = new HashMap<>();
        noRole.put("rolename", "n");
        try {
            // A createrole map lacking roleid is expected to throw NullPointerException. The wait
            // in the catch still expects a second createrole request to arrive.
            KingNetSdk.sendGameEvent("createrole", noRole);
            fail("a createrole map without roleid throws");
        } catch (NullPointerException expected) {
            await(() -> events("createrole").size() == 2);
        }
    }

    @Test
    public void reporterRulesForCodesPurchasesAndAppsFlyer() {
        initSdk();
        // Type codes: login "30" is reported as type "2", and register "10" as "1". Login "99" is
        // expected to send nothing, which the later check of exactly one login event confirms.
        EventReporter.reportLogin("30");
        EventReporter.reportLogin("99");
        EventReporter.reportRegister("10");
        assertEquals("2", awaitEvent("login").params.get("type"));
        assertEquals("1", awaitEvent("register").params.get("type"));
        EventReporter.reportGetGift("i1");
        assertEquals("i1", awaitEvent("getgift").params.get("itemid"));

        HashMap<String, Object> frequent = new HashMap<>();
        HashMap<String, Object> other = new HashMap<>();
        // Heartbeat maps are left without _sdkserver, while other events get the SDK version put
        // into the caller's own map.
        KingNetSdk.sendGameEvent("heartbeat", frequent);
        KingNetSdk.sendGameEvent("custom", other);
        assertFalse(frequent.containsKey("_sdkserver"));
        assertEquals("1.8.3", other.get("_sdkserver"));

        login("u5");
        // Three purchases by one user. Only the first yields firstpay and the third yields
        // pay3times; none sends af_purchase on the event route. Each purchase is logged to
        // Firebase because the channel is unset.
        for (int i = 0; i < 3; i++) {
            EventReporter.reportPurchase("4.99", "USD", "o" + i, 1, "gem");
        }
        assertEquals("o0", awaitEvent("firstpay").params.get("orderid"));
        awaitEvent("pay3times");
        assertEquals(1, events("firstpay").size());
        assertEquals(1, events("login").size());
        assertTrue(events("af_purchase").isEmpty());
        assertEquals(3, firebaseLogs("ecommerce_purchase"));

        // With a channel set, the Firebase count stays at three while the saved pay count for u5
        // still rises to four.
        setChannel("google");
        EventReporter.reportPurchase("4.99", "USD", "o4", 1, "gem");
        assertEquals(3, firebaseLogs("ecommerce_purchase"));
        assertEquals(4, DeviceInfo.getPayCount("u5").getCount());
    }

    /**
     * Counts the Firebase log lines captured by ShadowLog whose message starts with the event name
     * plus a space, so an event whose name merely begins with this one is not counted.
     */
    private static int firebaseLogs(String event) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            count += item.msg.startsWith(event + " ") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void collectDataStartsAppsFlyer() {
        KingNetSdk.initCollectData(app);
        // initCollectData alone, without init, is expected to configure the AppsFlyer dev key.
        assertEquals("exampleDevKey", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY));
    }

    @Test
    public void heartbeatEveryFiveMinutesAndForegroundTimes() throws InterruptedException {
        initSdk();
        // Advancing the main looper's clock by five minutes fires the heartbeat once; each further
        // five minutes adds one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        await(() -> events("heartbeat").size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        await(() -> events("heartbeat").size() == 2);
        // restart runs on a fresh HeartbeatTimer from a background thread. The sleep gives that
        // work time to settle, and the count must then land on exactly three rather than skip past
        // it.
        Thread restart = new Thread(new HeartbeatTimer()::restart);
        restart.start();
        restart.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Thread.sleep(300);
        await(() -> events("heartbeat").size() == 3);

        // Starting an activity and stopping it after at least 200 ms is expected to report
        // enterbackground with a pagestaytime of at least 200, plus an enterfront event.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        Thread.sleep(200);
        game.pause().stop();
        assertTrue(Long.parseLong(awaitEvent("enterbackground").params.get("pagestaytime")) >= 200);
        assertNotNull(awaitEvent("enterfront"));
    }
}
