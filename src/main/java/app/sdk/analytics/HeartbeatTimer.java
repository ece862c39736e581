package app.sdk.analytics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class HeartbeatTimer {

    private static final int HEARTBEAT_MESSAGE_ID = 1;
    /**
     * 5 * 60 * 1000 = 300000 ms, so one beat every five minutes.
     */
    private static final int HEARTBEAT_INTERVAL = 5 * 60 * 1000;

    /**
     * One Handler per calling thread, all posting to the main looper. cancelHeartbeat only removes
     * messages queued through the current thread's handler.
     */
    private static final ThreadLocal<Handler> handlers = new ThreadLocal<Handler>() {

        @Override
        protected Handler initialValue() {
            return new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == HEARTBEAT_MESSAGE_ID) {
                        HeartbeatTimer timer = (HeartbeatTimer) msg.obj;
                        if (timer != null) {
                            timer.sendHeartbeat();
                            // Runs on the main thread, so each beat queues the next through the
                            // main thread's handler until cancelled.
                            timer.scheduleHeartbeat();
                        }
                    }
                }
            };
        }
    };

    private void sendHeartbeat() {
        EventReporter.reportHeartbeat();
    }

    private void cancelHeartbeat() {
        handlers.get().removeMessages(HEARTBEAT_MESSAGE_ID);
    }

    private void scheduleHeartbeat() {
        Message msg = handlers.get().obtainMessage(HEARTBEAT_MESSAGE_ID, this);
        handlers.get().sendMessageDelayed(msg, HEARTBEAT_INTERVAL);
    }

    /**
     * Cancels first so that at most one beat is pending on this thread's handler.
     */
    public void restart() {
        cancelHeartbeat();
        scheduleHeartbeat();
    }

}
