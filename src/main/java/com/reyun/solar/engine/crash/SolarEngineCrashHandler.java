/*
 * Captures uncaught exceptions. init puts this handler in front of an existing default handler.
 * uncaughtException then writes a trimmed stack trace and reports it as a crash event only when
 * the trace mentions the SDK package. It then pauses briefly and hands the exception to the
 * previous handler, or ends the process when there is none.
 */
package com.reyun.solar.engine.crash;

import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEvent;
import com.reyun.solar.engine.core.SolarEngineEventFactory;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public final class SolarEngineCrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";

    public static final int PRINT_NUM = 20;

    /**
     * Pause in milliseconds between reporting the crash and handing off or exiting.
     */
    public static final long CRASH_SLEEP_MAX_TIME = 500l;

    public static final String SE_PCK_NAME = "com.reyun.solar.engine";

    /**
     * Set only by init; while it is null, uncaughtException ends the process itself instead of
     * delegating.
     */
    public Thread.UncaughtExceptionHandler mDefaultExceptionHandler;

    // 进程退出
    private void killProcessAndExit() {
        try {
            // Kills the current process, then also calls System.exit with status 10; any exception
            // here is swallowed.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        } catch (Exception e) {
        }
    }

    private void printlnCause(StackTraceElement[] stackTraceElements, PrintWriter pw) {
        if (Objects.isNull(stackTraceElements) || Objects.isNull(pw)) {
            return;
        }
        // Caps output at PRINT_NUM frames: a 25-frame trace prints 20 frames and then "... 5
        // more".
        int printSize = Math.min(stackTraceElements.length, PRINT_NUM);
        // 打印异常堆栈，最多打印PRINT_NUM条
        for (int i = 0; i < printSize; i++) {
            pw.println("\tat " + stackTraceElements[i]);
        }
        // 没有打印全，提醒还剩几条
        if (stackTraceElements.length > PRINT_NUM) {
            pw.println("\t... " + (stackTraceElements.length - PRINT_NUM) + " more");
        }
    }

    public void init() {
        try {
            Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            // Installs itself only when a default handler already exists and is not another
            // instance of this class, so it never chains to itself; with no default handler set,
            // init changes nothing.
            if (defaultHandler != null && !(defaultHandler instanceof SolarEngineCrashHandler)) {
                this.mDefaultExceptionHandler = defaultHandler;
                Thread.setDefaultUncaughtExceptionHandler(this);
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "Error in init", e);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            SolarEngineLogger.error(TAG, "Uncaught exception in thread: " + t.getName(), e);
            if (Objects.isNull(e)) {
                return;
            }
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            if (Objects.isNull(pw)) {
                return;
            }
            StackTraceElement[] stackTraceElements = e.getStackTrace();
            if (Objects.isNull(stackTraceElements)) {
                return;
            }
            pw.println(e);
            printlnCause(stackTraceElements, pw);
            // Only the direct cause is printed, with its frames capped the same way; deeper causes
            // are not followed.
            Throwable cause = e.getCause();
            if (cause != null) {
                pw.println("Caused by: " + cause);
                printlnCause(cause.getStackTrace(), pw);
            }
            // 完成堆栈打印
            pw.close();
            // 堆栈信息转化为string
            String exception = sw.toString();
            SolarEngineLogger.error(TAG, "exception: " + exception);
            // exception中为堆栈信息，如果不是当前包下的，暂不做统计
            if (Objects.isNotEmpty(exception) && exception.contains(SE_PCK_NAME)) {
                JSONObject properties = new JSONObject();
                properties.put("sesdk_crash_msg", exception);
                SolarEngineEvent event = SolarEngineEventFactory.createSolarEngineEventCrash(properties);
                SolarEngineLogger.error(TAG, "track exception: " + exception);
                SolarEngine.getInstance().track(event);
            }
        } catch (Exception ex) {
            SolarEngineLogger.error(TAG, "Error in uncaughtException", ex);
        }
        try {
            Thread.sleep(CRASH_SLEEP_MAX_TIME);
        } catch (InterruptedException ex) {
            SolarEngineLogger.error(TAG, "Error in sleep", ex);
        }
        // The original thread and throwable are passed on, so the previous handler sees the same
        // arguments as if it had been called directly.
        if (Objects.isNotNull(mDefaultExceptionHandler)) {
            mDefaultExceptionHandler.uncaughtException(t, e);
        } else {
            killProcessAndExit();
        }
    }
}
