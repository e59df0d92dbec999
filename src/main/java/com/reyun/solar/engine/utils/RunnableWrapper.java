/*
 * Wraps a Runnable so that any Exception it throws is logged with a thread-type label instead of
 * reaching the executing thread; Errors still propagate.
 */
package com.reyun.solar.engine.utils;

/**
 * 包装Runnable，捕获Runnable执行过程中可能的异常，防止崩溃。
 */
public class RunnableWrapper implements Runnable {

    public static final String TAG = "Runnable";

    public final Runnable runnable;
    public final String threadType;

    public RunnableWrapper(Runnable runnable, String threadType) {
        this.runnable = runnable;
        // A null label becomes "unKnown", so the log message always has a name.
        this.threadType = threadType != null ? threadType : "unKnown";
    }

    @Override
    public void run() {

        if (runnable == null) {
            return;
        }
        try {
            runnable.run();
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, String.format("Runnable %s run exception", threadType), e);
        }
    }
}
