/*
 * An order's outcome: success, failure with a string code, or onContactService.
 */
package com.app.pay_ky.inters;

public interface PayCallBack {
    void onPaySuccess();

    void onPayFailure(String code, String msg);

    void onContactService();
}
