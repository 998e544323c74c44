/*
 * A scheduled thread pool that prints every task failure, including exceptions a Future would
 * otherwise hold until get is called.
 */
package cn.alrilia.sdk;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

final class LoggingExecutor extends ScheduledThreadPoolExecutor {
    LoggingExecutor(TaskExecutor taskExecutor, int corePoolSize) {
        super(6);
    }
    @Override
    protected final void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        Throwable error = t;
        // On a ScheduledThreadPoolExecutor, execute wraps each task in a Future, so task
        // exceptions arrive here with t null and must be pulled out through get.
        if (t == null && (r instanceof Future<?>)) {
            try {
                Future<?> future = (Future<?>) r;
                // Calling get only when isDone is true means the worker thread never blocks here.
                if (future.isDone()) {
                    future.get();
                }
            } catch (CancellationException ce)
            {
                error = ce;
            } catch (ExecutionException ee)
            {
                // Unwraps the exception to the one the task itself threw.
                error = ee.getCause(); // 真正抛出的异常
            } catch (InterruptedException ie)
            {
                // catch interrupt exception to prevent further propagation
                Thread.currentThread().interrupt();
            }
        }
        if (error != null) {
            error.printStackTrace();
        }
    }
};
