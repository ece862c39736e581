/*
 * Subclasses implement paying an order and the two reward calls. pay answers through PayCallBack,
 * while checkReward and sendReward both answer through CheckCallBack's code and message.
 */
package com.app.pay_ky;

import com.app.pay_ky.entity.OrderPayInfo;
import com.app.pay_ky.inters.CheckCallBack;
import com.app.pay_ky.inters.PayCallBack;

/**
 * The billing module that KingNetSdk hands its orders to.
 */
public abstract class PayAnchor {
    public abstract void pay(OrderPayInfo orderPayInfo, PayCallBack callBack);

    public abstract void checkReward(String goodsId, CheckCallBack callBack);

    public abstract void sendReward(OrderPayInfo orderPayInfo, CheckCallBack callBack);
}
