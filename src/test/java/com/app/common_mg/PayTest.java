package com.app.common_mg;

import com.app.common_mg.bean.KyPayInfo;
import com.app.common_mg.inters.KyPayCallback;

import java.util.List;

public class PayTest extends SdkTestBase {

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
}
