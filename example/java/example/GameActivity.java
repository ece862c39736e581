/*
 * Runs one game session against the SDK from onCreate. It sets up data collection, the SDK and the
 * upgrade check, then logs in. On success, play() reports a role login and an event, shows the
 * float ball and protocol screen, places two orders, checks a reward and logs out. Every callback
 * prints its result, and the login callback sets done on failure or logout so the runner can stop
 * waiting.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.app.common_mg.KingNetSdk;
import com.app.common_mg.bean.KyPayInfo;
import com.app.common_mg.bean.KyUserInfo;
import com.app.common_mg.inters.KyLoginCallBack;
import com.app.common_mg.inters.KyPayCallback;

import java.util.HashMap;

/**
 * A game's use of the SDK: start it, log in, report, pay and log out, printing what each
 * callback returns.
 */
public class GameActivity extends Activity {
    /**
     * RunExample reads this from its own loop; volatile makes a write from whichever thread runs
     * the callbacks visible there.
     */
    public static volatile boolean done;

    private static void print(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KingNetSdk.initCollectData(getApplication());
        KingNetSdk.init(getApplication());
        KingNetSdk.initUpgrade(this, info -> print(info == null ? "initUpgrade: failed"
                : "initUpgrade: newest version " + info.getVersion() + " at " + info.getUrl()));
        KingNetSdk.login(new KyLoginCallBack() {
            @Override
            public void onLoginSuccess(KyUserInfo user) {
                print("login: " + user.getUsername() + " (user " + user.getUser_id() + ", token " + user.getAccess_token() + ")");
                // Everything after login starts here, so play() only ever runs with a logged-in
                // user.
                play();
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                print("login failed: " + code + " " + msg);
                done = true;
            }

            @Override
            public void onLogout() {
                print("logout: back to the title screen");
                done = true;
            }

            @Override
            public void exitGame() {
                print("exitGame");
            }
        }, this);
    }

    private void play() {
        KingNetSdk.sendRoleLoginEvent("role_1", "1", "server_1");
        HashMap<String, Object> values = new HashMap<>();
        values.put("stage", "1-1");
        KingNetSdk.sendGameEvent("stage_clear", values);
        KingNetSdk.showFloatBall(this);
        KingNetSdk.goPersonProtocol(this);

        KyPayCallback payCallback = new KyPayCallback() {
            @Override
            public void onPaySuccess() {
                print("pay: paid");
            }

            @Override
            public void onPayFailure(String code, String msg) {
                print("pay failed: " + code + " " + msg);
            }
        };
        KyPayInfo order = new KyPayInfo();
        order.product_name = "100 gems";
        order.pay_id = "gem_100";
        order.pay_amount = "1.99";
        order.role_id = "role_1";
        order.server_id = "server_1";
        // The millisecond clock keeps the id different on each run: "order_" followed by the
        // current millisecond count.
        order.app_order_id = "order_" + System.currentTimeMillis();
        KingNetSdk.pay(order, payCallback);
        // A mistake a game can make: an order without a product name.
        order.product_name = "";
        // The same object is sent again, so this order keeps the first one's app_order_id and
        // differs only in its name.
        KingNetSdk.pay(order, payCallback);
        KingNetSdk.checkReward("gem_100", (code, msg) -> print("checkReward: " + code + " " + msg));
        KingNetSdk.logout(this);
    }
}
