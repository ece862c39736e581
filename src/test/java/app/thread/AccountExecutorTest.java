/*
 * Checks that AccountExecutor runs ten tasks in submission order on a single thread named
 * android_mg_account_0, and that it rejects a null task with IllegalArgumentException.
 */
package app.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AccountExecutorTest {

    @Test
    public void runsTasksOneAtATimeInOrderOnNamedThreads() throws InterruptedException {
        AccountExecutor executor = new AccountExecutor();
        List<String> ran = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(10);
        for (int i = 0; i < 10; i++) {
            final int task = i;
            executor.execute(() -> {
                ran.add(task + " " + Thread.currentThread().getName());
                done.countDown();
            });
        }
        // The result of await is ignored; if the tasks time out, the index reads below fail
        // instead.
        done.await(5, TimeUnit.SECONDS);
        for (int i = 0; i < 10; i++) {
            // All ten entries carry the same thread name, and their list order matches i, which
            // shows the tasks ran one at a time in order.
            assertEquals(i + " android_mg_account_0", ran.get(i));
        }
        assertThrows(IllegalArgumentException.class, () -> executor.execute(null));
    }
}
