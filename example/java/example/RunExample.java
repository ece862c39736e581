/*
 * Starts SdkServer on the port of the manifest's KY_BASE_URL and boots GameActivity in
 * Robolectric. It then pumps the main looper for up to 20 seconds, cutting the wait to one more
 * second once GameActivity.done is set. Finally it prints every intent the game started and stops
 * the server in finally.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import app.util.SystemUtils;
import server.SdkServer;

/**
 * Runs GameActivity under Robolectric, the host here, against the SDK's server stand-in on the
 * port of the game's KY_BASE_URL. It asserts nothing: it prints what the game and the server see.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        String baseUrl = SystemUtils.getMetaData(RuntimeEnvironment.getApplication(), "KY_BASE_URL");
        // The port must come from the same KY_BASE_URL that ApiUrlProvider builds routes from, or
        // the SDK's requests go elsewhere.
        SdkServer server = SdkServer.start(URI.create(baseUrl).getPort());
        try {
            Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            long end = System.currentTimeMillis() + 20_000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                // Example: done seen at second 5 moves end from 20 s to about 6 s; Math.min keeps
                // later passes from pushing it out again.
                if (GameActivity.done) {
                    // Let the last events reach the server.
                    end = Math.min(end, System.currentTimeMillis() + 1_000);
                }
                Thread.sleep(20);
            }
            // Takes started intents one at a time until the queue returns null.
            for (Intent intent; (intent = shadowOf(game).getNextStartedActivity()) != null; ) {
                System.out.println("[game] opened " + intent.getAction() + " " + intent.getDataString());
            }
        } finally {
            server.stop();
        }
    }
}
