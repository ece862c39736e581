/*
 * Robolectric tests of the account flow, run through the SDK's static entry calls. Server replies
 * are stubbed by path through the base class, and requestsTo reads back what was sent. One
 * KyLoginCallBack writes each login answer, failure and logout as a string into results. Each test
 * waits on the size of results, then checks the entries in order. loggedIn sets up a guest login
 * with a chosen upgrade switch and is where most tests start.
 */
package com.app.common_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;

import com.app.common_mg.bean.KyUserInfo;
import com.app.common_mg.inters.KyLoginCallBack;
import com.app.login_ky.callback.ShareCallback;
import com.kingnet.pay.PayCenterActivity;
import com.nhn.android.naverlogin.ui.OAuthLoginInAppBrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import sdk.core.account.ui.dialog.UpgradeDialog;
import sdk.core.common.utils.user.UserManager;

public class AccountTest extends SdkTestBase {
    /**
     * Entries arrive in call order; index 0 is always the first login answer.
     */
    private final List<String> results = new ArrayList<>();
    private final KyLoginCallBack callBack = new KyLoginCallBack() {
        @Override
        public void onLoginSuccess(KyUserInfo user) {
            results.add(user.getUsername() + " " + user.getUser_id() + " " + user.getAccess_token() + " " + user.getGame_url());
        }

        @Override
        public void onLoginFailure(int code, String msg) {
            results.add(code + " " + msg);
        }

        @Override
        public void onLogout() {
            results.add("logout");
        }

        @Override
        public void exitGame() {
        }
    };

    /**
     * The float ball is the only view these tests put in the content frame, so 1 means it is shown
     * and 0 means it is gone.
     */
    static int children(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
    }

    /** Login before init, on a channel (see setChannel). */
    private Activity loggedIn(String upgradeSwitch) {
        setChannel("google");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // These replies must be in place before login. Login type "10" is the guest code that
        // UserManager checks, which is what lets the upgrade test ask for an upgrade.
        replyConfig(upgradeSwitch);
        replyLogin("10");
        reply("/event/report", 200, "{\"code\":0}");
        KingNetSdk.login(callBack, game);
        // Waits for the one login answer before the game activity is handed back.
        await(() -> results.size() == 1);
        return game;
    }

    @Test
    public void loginBeforeInitLoadsConfigBehindDialogThenLogsInAsGuest() {
        Activity game = loggedIn("0");
        assertEquals("guest42 u42 tok42 https://game.test", results.get(0));
        // The first dialog shown is the loading dialog; by the time login answers it is closed.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertFalse(loading.isShowing());
        assertEquals(1, children(game));
        // The guest login request carries the SDK's uuid as device_id.
        assertEquals(KingNetSdk.getUuid(), requestsTo("/user/guest_login").get(0).params.get("device_id"));

        // A second login reuses the loaded config, so init is requested only once, and it sends
        // the token from the first login.
        KingNetSdk.login(callBack, game);
        await(() -> results.size() == 2);
        assertEquals(1, requestsTo("/sdk/init").size());
        assertEquals("tok42", requestsTo("/user/guest_login").get(1).params.get("token"));
    }

    @Test
    public void loginFailures() {
        setChannel("google");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A null activity sends nothing, as the request count of one below shows.
        KingNetSdk.login(callBack, null);
        reply("/sdk/init", 500, "");
        KingNetSdk.login(callBack, game);
        await(() -> results.size() == 1);
        // A failed init ends login with code 20005, and the guest login is never requested.
        assertEquals("20005 SDK initialization failed", results.get(0));
        assertEquals(1, requests.size());

        replyConfig("0");
        // A reply with code 1002 and no data fails with the server's code and message, and no
        // login is stored.
        reply("/user/guest_login", 200, "{\"code\":1002,\"msg\":\"banned\"}");
        KingNetSdk.login(callBack, game);
        await(() -> results.size() == 2);
        assertEquals("1002 banned", results.get(1));
        assertNull(UserManager.getLoginInfo());
    }

    @Test
    public void logoutClearsTheLoginAndTellsTheGame() {
        Activity game = loggedIn("0");
        KingNetSdk.logout(game);
        assertNull(UserManager.getLoginInfo());
        assertEquals("logout", results.get(1));
        assertEquals(0, children(game));
        // Awaited because the logout event reaches the server only after logout returns.
        await(() -> requestsTo("/event/report").stream().anyMatch(r -> "logout".equals(r.params.get("event"))));
    }

    @Test
    public void floatBallShowsOnceHidesAndNeverCoversSdkPages() {
        Activity game = loggedIn("0");
        KingNetSdk.showFloatBall(game);
        assertEquals(1, children(game));
        KingNetSdk.dispatchTouchEvent();
        ViewGroup content = game.findViewById(android.R.id.content);
        // A touch leaves the ball at half alpha; clicking it then sends the clickball event.
        assertEquals(0.5f, content.getChildAt(0).getAlpha(), 0f);
        content.getChildAt(0).performClick();
        await(() -> requestsTo("/event/report").stream().anyMatch(r -> "clickball".equals(r.params.get("event"))));
        KingNetSdk.hideFloatBall(game);
        assertEquals(0, children(game));

        Activity payPage = Robolectric.buildActivity(PayCenterActivity.class).setup().get();
        KingNetSdk.showFloatBall(payPage);
        // The pay page is an SDK activity, so it gets no ball.
        assertEquals(0, children(payPage));

        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        KingNetSdk.showFloatBall(other.get());
        assertEquals(1, children(other.get()));
        // Pausing the activity that holds the ball removes the ball.
        other.pause();
        assertEquals(0, children(other.get()));
    }

    @Test
    public void pagesOpenWithTheConfiguredUrls() {
        Activity game = loggedIn("0");
        ShadowActivity shadow = shadowOf(game);
        KingNetSdk.goCustomerService(game);
        // Customer service opens the URL from the API provider, while the two protocol pages open
        // the configured URLs.
        assertEquals("http://127.0.0.1:18431/service/customer", shadow.getNextStartedActivity().getDataString());
        KingNetSdk.goPersonProtocol(game);
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://p.test/privacy", privacy.getDataString());
        KingNetSdk.goSubscribeProtocol(game);
        assertEquals("https://p.test/subscribe", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void sharingFailsWithoutTheAppAndOtherwiseAnswersThroughActivityResult() {
        Activity game = loggedIn("0");
        ShareCallback share = new ShareCallback() {
            @Override
            public void onShareSuccess() {
                results.add("shared");
            }

            @Override
            public void onShareFailure(String msg) {
                results.add("share failed");
            }
        };
        // Nothing resolves the target package here, so the failure arrives at once and nothing is
        // started.
        KingNetSdk.shareTwitter(game, "hi", "https://game.test", null, share);
        assertEquals("share failed", results.get(1));

        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "ShareActivity";
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.facebook.katana");
        // Registering a resolver for exactly the intent the SDK builds makes the target package
        // resolve.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(intent, facebook);
        KingNetSdk.shareFacebook(game, "hi", "https://game.test", share);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("hi https://game.test", started.intent.getStringExtra(Intent.EXTRA_TEXT));
        // The result goes back with the request code the SDK used, which is the only code that
        // reaches the share callback.
        KingNetSdk.onActivityResult(started.requestCode, Activity.RESULT_OK, null);
        assertEquals("shared", results.get(2));
    }

    @Test
    public void naverBrowserCreatedInPortraitTurnsLandscape() {
        loggedIn("0");
        Activity browser = Robolectric.buildActivity(OAuthLoginInAppBrowserActivity.class).create().get();
        // Creating the login browser activity after login leaves it requesting landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, browser.getRequestedOrientation());
    }

    @Test
    public void guestAccountUpgradesThroughTheDialog() {
        loggedIn("1");
        // The reply swaps token tok42 for tok43 and guest type "10" for "30", which ends the
        // upgrade need.
        reply("/user/upgrade", 200, "{\"code\":0,\"data\":{\"username\":\"guest42\",\"user_id\":\"u42\",\"access_token\":\"tok43\",\"login_type\":\"30\"}}");
        KingNetSdk.isAccountUpgrade();
        UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        // A back press leaves the upgrade dialog showing.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ky_upgrade_button).performClick();
        await(() -> !dialog.isShowing());
        assertFalse(UserManager.needAccountUpgrade());
        // The upgrade request carries the guest's token from the first login.
        assertEquals("tok42", requestsTo("/user/upgrade").get(0).params.get("token"));
        await(() -> requestsTo("/event/report").stream().anyMatch(r -> "upaccount".equals(r.params.get("event"))));
    }
}
