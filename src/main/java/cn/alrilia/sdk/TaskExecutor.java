/*
 * An eagerly created, process-wide singleton that forwards Runnables to a LoggingExecutor with six
 * core threads, so failures in submitted tasks get printed.
 */
package cn.alrilia.sdk;

import java.util.concurrent.ThreadPoolExecutor;

public final class TaskExecutor {

    private static TaskExecutor instance = new TaskExecutor();
    private ThreadPoolExecutor executor;

    private TaskExecutor() {
        executor = new LoggingExecutor(this, 6);
    };

    public static TaskExecutor getInstance() {
        return instance;
    }

    public final void execute(Runnable run) {
        executor.execute(run);
    }
}
