/*
 * load must run before the rest of the SDK: it sets the shared context that LocalStore,
 * ApiUrlProvider and others read, sets up HTTP, then requests the config.
 */
package app;

import android.app.Application;
import android.content.Context;

import app.http.HttpConfig;
import app.sdk.callback.ConfigCallback;
import app.sdk.config.SdkConfigLoader;

/**
 * Holds the application context that the whole SDK reads, and loads the SDK's config.
 */
public class AppConfig {
    public static Context context;

    public static void load(Application application, ConfigCallback callback) {
        context = application;
        HttpConfig.initHttp(application);
        new SdkConfigLoader(callback).requestConfig();
    }
}
