/*
 * Keeps one static reference to the current activity. onActivityResumed writes it and
 * onActivityPaused clears it, so getTopActivity returns null between one activity's pause and the
 * next one's resume. init must run first. It registers one tracker per Application, and calling it
 * again with another Activity only moves the reference.
 */
package sdk.core.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Knows the game's resumed activity, the one that SDK pages and the float ball go on.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static Application application;
    private static Activity topActivity;

    /**
     * Watches the application's activities from now on; an activity given here is taken as the
     * resumed one, since its own resume has already passed.
     */
    public static synchronized void init(Context context) {
        if (context instanceof Activity) {
            topActivity = (Activity) context;
        }
        Application app = (Application) context.getApplicationContext();
        // Comparing with the last Application seen keeps repeated init calls from registering a
        // second tracker; a different Application registers again.
        if (application != app) {
            application = app;
            app.registerActivityLifecycleCallbacks(new ActivityTracker());
        }
    }

    public static Activity getTopActivity() {
        return topActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only a pause of the tracked activity clears it. A pause of any other activity leaves the
        // current one in place.
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
