/*
 * Reports how a share ended; a failure comes with a message.
 */
package com.app.login_ky.callback;

public interface ShareCallback {
    void onShareSuccess();

    void onShareFailure(String msg);
}
