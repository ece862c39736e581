/*
 * Validates a pay order before it goes any further, reporting the first missing field through the
 * game's pay callback.
 */
package com.app.common_mg.utils;

import android.text.TextUtils;

import com.app.common_mg.bean.KyPayInfo;
import com.app.common_mg.inters.KyPayCallback;

public class CheckPayUtil {

    /**
     * The fields a pay order cannot do without. The first empty one goes to onPayFailure with
     * code 20002, and false is returned.
     */
    public static boolean checkPayInfo(KyPayInfo params, KyPayCallback callback) {
        // params must not be null, since every field is read here before any check. The order of
        // this array sets which field is reported: with both pay_id and role_id empty, the message
        // is "pay_id is empty".
        String[][] required = {{"product_name", params.product_name}, {"pay_id", params.pay_id},
                {"pay_amount", params.pay_amount}, {"role_id", params.role_id},
                {"server_id", params.server_id}, {"app_order_id", params.app_order_id}};
        for (String[] field : required) {
            // TextUtils.isEmpty is true for both null and "", so either one fails the check.
            if (TextUtils.isEmpty(field[1])) {
                // A null callback still gets false back, just with no message.
                if (callback != null) {
                    callback.onPayFailure("20002", field[0] + " is empty");
                }
                return false;
            }
        }
        return true;
    }
}
