package com.reyun.solar.engine.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's three shared executors, one thread each: common work, event tracking and log
 * reporting. A single thread per executor keeps each kind of task in submission order, so events
 * are tracked in the order they were called. Every task is wrapped in RunnableWrapper, so an
 * exception is logged instead of ending the thread.
 */
public final class ExecutorManager {

    public static final String THREAD_TYPE_COMMON = "common";
    public static final String THREAD_TYPE_TRACK_EVENT = "track-event";
    public static final String THREAD_TYPE_LOG_REPORT = "log-report";

    public static final ExecutorService commonExecutor = newExecutor(THREAD_TYPE_COMMON);
    public static final ExecutorService trackEventExecutor = newExecutor(THREAD_TYPE_TRACK_EVENT);
    public static final ExecutorService logReportExecutor = newExecutor(THREAD_TYPE_LOG_REPORT);

    private ExecutorManager() {
    }

    private static ExecutorService newExecutor(String threadType) {
        return Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, Command.THREAD_PREFIX + threadType));
    }

    public static void executorCommon(Runnable runnable) {
        execute(commonExecutor, runnable, THREAD_TYPE_COMMON);
    }

    public static void executeTrackEvent(Runnable runnable) {
        execute(trackEventExecutor, runnable, THREAD_TYPE_TRACK_EVENT);
    }

    public static void executorLogReport(Runnable runnable) {
        execute(logReportExecutor, runnable, THREAD_TYPE_LOG_REPORT);
    }

    /**
     * A null task is dropped.
     */
    private static void execute(ExecutorService executor, Runnable runnable, String threadType) {
        if (runnable == null) {
            return;
        }
        executor.execute(new RunnableWrapper(runnable, threadType));
    }
}
