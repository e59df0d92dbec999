/*
 * Owns two lazily created thread pools: one for tracking work through execute and one for
 * reporting through report. Every task is wrapped so that an exception is logged instead of
 * escaping the worker.
 */
package com.reyun.solar.engine.report;

import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorManager {
    public static final String TRACK_THREAD_NAME = "EventLibraryThread";
    /**
     * Core and maximum size are both 4, so each pool grows to four threads under load. With core
     * timeout left off, those threads stay alive regardless of the zero keep-alive.
     */
    public static final int TRACK_THREAD_CORE_SIZE = 4;
    public static final int TRACK_THREAD_MAX_SIZE = 4;
    public static final long TRACK_THREAD_KEEP_ALIVE_TIME = 0L;
    public volatile ThreadPoolExecutor executor;
    public volatile ThreadPoolExecutor executorReport;

    /**
     * 执行任务。
     *
     * @param runnable 任务
     */
    public synchronized void execute(
            final Runnable runnable
    ) {
        if (executor == null) {
            executor = createTrackExecutorThreadPool();
        }
        // Once the pool is shut down, tasks are silently dropped. Because the queue is unbounded,
        // the DiscardPolicy only comes into play after shutdown.
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(new RunnableWrapper(runnable));
    }

    public synchronized void report(
            final Runnable runnable
    ) {
        if (executorReport == null) {
            executorReport = createReportExecutorThreadPool();
        }
        if (executorReport.isShutdown()) {
            return;
        }
        executorReport.execute(new RunnableWrapper(runnable));
    }

    /**
     * A separate pool keeps report tasks from queuing behind tracking tasks. Both pools name their
     * threads EventLibraryThread.
     */
    private ThreadPoolExecutor createReportExecutorThreadPool() {
        return new ThreadPoolExecutor(TRACK_THREAD_CORE_SIZE, TRACK_THREAD_MAX_SIZE,
                TRACK_THREAD_KEEP_ALIVE_TIME,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                runnable -> new Thread(runnable, TRACK_THREAD_NAME),
                new ThreadPoolExecutor.DiscardPolicy());
    }

    private ThreadPoolExecutor createTrackExecutorThreadPool() {
        return new ThreadPoolExecutor(TRACK_THREAD_CORE_SIZE, TRACK_THREAD_MAX_SIZE,
                TRACK_THREAD_KEEP_ALIVE_TIME,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                runnable -> new Thread(runnable, TRACK_THREAD_NAME),
                new ThreadPoolExecutor.DiscardPolicy());
    }

    public static final class RunnableWrapper implements Runnable {
        public final Runnable runnable;

        public RunnableWrapper(
                Runnable runnable
        ) {
            this.runnable = runnable;
        }

        /**
         * Catches Exception only, so an Error still propagates out of the worker.
         */
        @Override
        public void run() {
            if (Utils.isNull(runnable)) {
                return;
            }
            try {
                runnable.run();
            } catch (Exception e) {
                SolarEngineLogger.error(Common.TAG, "execute error", e);
            }
        }
    }
}
