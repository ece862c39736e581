/*
 * Receives the outcome of AppConfig.load's config request: success, or failure with an error code.
 */
package app.sdk.callback;

public interface ConfigCallback {
    void onConfigSuccess();

    void onConfigFail(int errorCode);
}
