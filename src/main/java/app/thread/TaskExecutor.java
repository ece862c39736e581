/*
 * Marks an Executor as one of the app's task executors without adding any methods.
 */
package app.thread;

import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {
}
