/*
 * Plain stand-in for the billing module, which is not served here. Nothing is ever charged: it
 * answers unpaid (onPayFailure, and NOT_PAID to checkReward and sendReward) unless a test's own
 * call to setPaidForTest says otherwise.
 */
package com.kingnet.pay;

import com.app.pay_ky.PayAnchor;
import com.app.pay_ky.entity.OrderPayInfo;
import com.app.pay_ky.inters.CheckCallBack;
import com.app.pay_ky.inters.PayCallBack;

public class KingNetPayAnchor extends PayAnchor {
    public static final int NOT_PAID = 30001;
    private static boolean paid;

    /**
     * For tests only.
     */
    public static void setPaidForTest(boolean paid) {
        KingNetPayAnchor.paid = paid;
    }

    @Override
    public void pay(OrderPayInfo orderPayInfo, PayCallBack callBack) {
        if (paid) {
            callBack.onPaySuccess();
        } else {
            callBack.onPayFailure(String.valueOf(NOT_PAID), "Not paid: billing stand-in");
        }
    }

    @Override
    public void checkReward(String goodsId, CheckCallBack callBack) {
        answer(callBack);
    }

    @Override
    public void sendReward(OrderPayInfo orderPayInfo, CheckCallBack callBack) {
        answer(callBack);
    }

    private void answer(CheckCallBack callBack) {
        if (paid) {
            callBack.onCallBack(0, "paid");
        } else {
            callBack.onCallBack(NOT_PAID, "Not paid: billing stand-in");
        }
    }
}
