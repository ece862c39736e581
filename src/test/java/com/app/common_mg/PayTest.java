/*
 * Checks the order of the pay and reward guards in the KingNetSdk facade. The billing module's
 * answer is switched with KingNetPayAnchor.setPaidForTest. payInfo builds a complete order whose
 * product name can be blanked. Both callbacks record outcomes as strings in the shared results
 * list, so a whole sequence is asserted at once.
 */
package com.app.common_mg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.common_mg.bean.KyPayInfo;
import com.app.common_mg.inters.KyPayCallback;
import com.app.common_mg.inters.KySdkCallBack;
import com.kingnet.pay.KingNetPayAnchor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import sdk.core.account.ui.dialog.UpgradeDialog;

public class PayTest extends SdkTestBase {
    private final List<String> results = new ArrayList<>();
    private final KySdkCallBack sdkCallBack = (code, msg) -> results.add("code " + code);

    static KyPayInfo payInfo(String product) {
        KyPayInfo info = new KyPayInfo();
        info.product_name = product;
        info.pay_id = "p1";
        info.pay_amount = "4.99";
        info.role_id = "r1";
        info.server_id = "s1";
        info.app_order_id = "o1";
        return info;
    }

    static KyPayCallback payCallback(List<String> results) {
        return new KyPayCallback() {
            @Override
            public void onPaySuccess() {
                results.add("paid");
            }

            @Override
            public void onPayFailure(String code, String msg) {
                results.add("fail " + code);
            }
        };
    }

    @Test
    public void payChecksInitFieldsAndLoginThenAnswersAsTheBillingModuleSays() {
        // Expected codes: 20001 before init, 20002 for an empty product name, and 20004 with no
        // login.
        KingNetSdk.pay(payInfo("gem"), payCallback(results));
        replyConfig("1");
        KingNetSdk.init(app);
        await(this::anchorsReady);
        KingNetSdk.pay(payInfo(""), payCallback(results));
        KingNetSdk.pay(payInfo("gem"), payCallback(results));
        assertEquals("[fail 20001, fail 20002, fail 20004]", results.toString());

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsTest.login("u1");
        // Logged in with a game activity up, the billing module's default unpaid answer reaches
        // the callback, and one child is expected on the activity.
        KingNetSdk.pay(payInfo("gem"), payCallback(results));
        assertEquals("fail " + KingNetPayAnchor.NOT_PAID, results.get(3));
        assertEquals(1, AccountTest.children(game));

        KingNetPayAnchor.setPaidForTest(true);
        KingNetSdk.pay(payInfo("gem"), payCallback(results));
        assertEquals("paid", results.get(4));
        // With config switch "1", a successful pay is followed by an UpgradeDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
    }

    @Test
    public void rewardsAnswerThroughTheBillingModule() {
        replyConfig("0");
        KingNetSdk.init(app);
        await(this::anchorsReady);
        // Before login, sendReward answers 10000 and checkReward answers NOT_PAID. After login,
        // sendReward follows the billing module: NOT_PAID, then 0 once it is set to paid.
        KingNetSdk.sendReward(payInfo("gem"), sdkCallBack);
        KingNetSdk.checkReward("gem", sdkCallBack);
        AnalyticsTest.login("u1");
        KingNetSdk.sendReward(payInfo("gem"), sdkCallBack);
        KingNetPayAnchor.setPaidForTest(true);
        KingNetSdk.sendReward(payInfo("gem"), sdkCallBack);
        int notPaid = KingNetPayAnchor.NOT_PAID;
        assertEquals("[code 10000, code " + notPaid + ", code " + notPaid + ", code 0]", results.toString());
    }
}
