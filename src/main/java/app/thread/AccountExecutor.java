/*
 * Runs submitted tasks on a ThreadPoolExecutor whose threads are named android_mg_account_
 * followed by a counter. The LinkedBlockingQueue is unbounded, and the pool adds threads above its
 * core size only when the queue refuses a task, which never happens here. Tasks therefore run on
 * one thread in submission order.
 */
package app.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AccountExecutor implements TaskExecutor {
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    private final BlockingQueue<Runnable> taskQueue;
    private final ThreadFactory threadFactory;
    private final ThreadPoolExecutor threadPool;

    private static class AccountThreadFactory implements ThreadFactory {
        /**
         * Post-incremented in newThread, so the first thread is named android_mg_account_0.
         */
        private int threadCount;

        private AccountThreadFactory() {
            this.threadCount = 0;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "android_mg_account_" + this.threadCount++);
        }
    }

    public AccountExecutor() {
        this.taskQueue = new LinkedBlockingQueue<>();
        this.threadFactory = new AccountThreadFactory();
        // Core size 1, maximum 5 and keep-alive 20 seconds. The keep-alive applies only to threads
        // above the core, which the unbounded queue never lets the pool create.
        this.threadPool = new ThreadPoolExecutor(1, 5, 20, keepAliveUnit, this.taskQueue, this.threadFactory);
    }

    @Override
    public void execute(Runnable runnable) {
        if (runnable == null) {
            // Rejects null up front with IllegalArgumentException instead of the
            // NullPointerException the pool would throw.
            throw new IllegalArgumentException("Runnable to execute cannot be null");
        }
        this.threadPool.execute(runnable);
    }
}
