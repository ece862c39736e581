package com.app.login_ky.callback;

/**
 * Internal login outcome: success, an account change, failure with a code, or exit.
 */
public interface BaseLoginCallBack {
    void onLoginSuccess();

    void onLoginChange();

    void onLoginFailure(int code, String info);

    void exitGame();
}
