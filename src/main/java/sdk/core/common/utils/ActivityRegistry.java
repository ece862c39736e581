/*
 * Holds a set of activity classes, filled by register and read when the float ball is shown. Both
 * methods lock the instance, so registration and checks from different threads see one consistent
 * set.
 */
package sdk.core.common.utils;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's own activities, which the float ball never covers.
 */
public class ActivityRegistry {
    private static final ActivityRegistry INSTANCE = new ActivityRegistry();
    private final Set<Class<?>> activities = new HashSet<>();

    public static ActivityRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Class<? extends Activity> activityClass) {
        activities.add(activityClass);
    }

    public synchronized boolean isRegistered(Activity activity) {
        // Matches the exact runtime class, so a subclass of a registered activity is not matched.
        return activities.contains(activity.getClass());
    }
}
