/*
 * Turns activity start and stop events into app-level foreground and background events. init
 * registers one shared instance with the Application; later calls return that instance without
 * registering again. The started counter is shared by the two callbacks. For example, when
 * activity A opens B, B starts (2) before A stops (1), so the count never touches 0 and listeners
 * hear nothing. Only the last stop (1 to 0) sends onBecameBackground.
 */
package com.app.common_mg.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the started activities and tells the listeners when the app comes to the foreground
 * (0 to 1) and goes to the background (1 to 0).
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * Created and registered by the first init call; stays null before that.
     */
    private static ForegroundCallbacks instance;
    /**
     * A copy-on-write list, so a listener can be added while another thread is iterating over the
     * list to notify listeners.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The number of started, not yet stopped, activities seen since init; it is only ever changed
     * on the lifecycle callbacks.
     */
    private int started;

    public static ForegroundCallbacks init(Application application) {
        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Pre-increment: only the start that moves the count from 0 to 1 notifies the listeners.
        if (++started == 1) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // An activity started before init was not counted, so its stop is not either.
        if (started > 0 && --started == 0) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
