/*
 * Each init call re-runs ActivityTracker.init with the new context and asks DeviceInfo for the
 * device id. Only the first call creates and starts the heartbeat timer. The lock keeps two
 * threads from starting two timers.
 */
package sdk.core.common.utils;

import android.content.Context;

import app.sdk.analytics.HeartbeatTimer;
import app.util.device.DeviceInfo;

/**
 * What init and login start before anything else: the activity tracker, the device id and, once,
 * the heartbeat.
 */
public class SdkInitializer {
    private static final SdkInitializer INSTANCE = new SdkInitializer();
    private HeartbeatTimer heartbeatTimer;

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        ActivityTracker.init(context);
        DeviceInfo.getDeviceId();
        if (heartbeatTimer == null) {
            heartbeatTimer = new HeartbeatTimer();
            heartbeatTimer.restart();
        }
    }
}
