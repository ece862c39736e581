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
     * One Handler, shared by every calling thread and posting to the main looper, so
     * cancelHeartbeat removes the pending beat whichever thread queued it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HEARTBEAT_MESSAGE_ID) {
                HeartbeatTimer timer = (HeartbeatTimer) msg.obj;
                if (timer != null) {
                    timer.sendHeartbeat();
                    // Each beat queues the next until cancelled.
                    timer.scheduleHeartbeat();
                }
            }
        }
    };

    private void sendHeartbeat() {
        EventReporter.reportHeartbeat();
    }

    private void cancelHeartbeat() {
        handler.removeMessages(HEARTBEAT_MESSAGE_ID);
    }

    private void scheduleHeartbeat() {
        Message msg = handler.obtainMessage(HEARTBEAT_MESSAGE_ID, this);
        handler.sendMessageDelayed(msg, HEARTBEAT_INTERVAL);
    }

    /**
     * Cancels first so that at most one beat is pending.
     */
    public void restart() {
        cancelHeartbeat();
        scheduleHeartbeat();
    }

}
