/*
 * Static logging front end: each call prints to Logcat, with debug lines printed only while the
 * debug flag is set, and passes the same line to the file logger. Until setFileLoggingEnabled
 * runs, lines go into a bounded in-memory cache instead. That call either starts the file logger
 * and flushes the cache into it, or discards the cache. After that, lines reach the file only
 * while file logging is enabled. Tags become SE.<tag> for both Logcat and the file.
 */
package com.reyun.solar.engine.utils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SolarEngineLogger {

    /**
     * At the cap the oldest entry is dropped for each new one, so the 1001st entry evicts the
     * first.
     */
    public static final int MAX_TEMP_LOG_SIZE = 1000;


    /**
     * timestamp is recorded but flushTempLogs does not pass it on, so flushed lines carry the time
     * they are written to the file.
     */
    public static class LogEntry {
        public final String level;
        public final String tag;
        public final String message;
        public final long timestamp;

        public LogEntry(String level, String tag, String message) {
            this.level = level;
            this.tag = tag;
            this.message = message;
            this.timestamp = System.currentTimeMillis();
        }
    }

    public static boolean ENABLE_FILE_LOGGING = false;

    /**
     * Format pattern: String.format(TAG, "Net") gives "SE.Net".
     */
    public static final String TAG = "SE.%s";
    /**
     * Supplied through config; while it is null, isDebug returns the last value left in
     * shouldPrintLog, false by default.
     */
    public static AtomicBoolean DEBUG;

    public static boolean shouldPrintLog;


    /**
     * Volatile because writeToFile reads it without a lock on its fast path.
     */
    public static volatile boolean sIsInitialized = false;

    // 临时日志缓存列表
    public static final List<LogEntry> sTempLogCache =
            new ArrayList<>();

    public static void config(AtomicBoolean debug) {
        SolarEngineLogger.DEBUG = debug;
    }

    /**
     * Only the Logcat output depends on isDebug; debug lines are still cached or written to the
     * file.
     */
    public static void debug(String tag, String msg) {
        if (isDebug()) {
            Log.d(String.format(TAG, tag), msg);
        }
        writeToFile("DEBUG", tag, msg);
    }

    public static void debug(String tag, String msg, Throwable throwable) {
        if (isDebug()) {
            Log.d(String.format(TAG, tag), msg, throwable);
        }

        // The stack trace is folded into the message, so the file line carries it.
        String fullMessage = msg + "\n" + Log.getStackTraceString(throwable);
        writeToFile("DEBUG", tag, fullMessage);
    }

    public static void info(String tag, String msg) {
        Log.i(String.format(TAG, tag), msg);
        writeToFile("INFO", tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(String.format(TAG, tag), msg);
        writeToFile("WARN", tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(String.format(TAG, tag), msg);
        writeToFile("ERROR", tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(String.format(TAG, tag), msg, throwable);

        String fullMessage = msg + "\n" + Log.getStackTraceString(throwable);
        writeToFile("ERROR", tag, fullMessage);
    }

    public static boolean isDebug() {
        if (DEBUG != null) {
            shouldPrintLog = DEBUG.get();
        }

        return shouldPrintLog;
    }

    // 设置文件日志开关
    public static void setFileLoggingEnabled(boolean enabled, Context context) {
        // sIsInitialized is set even when disabling, so from then on lines are no longer cached;
        // with file logging off they are not written at all.
        ENABLE_FILE_LOGGING = enabled;
        sIsInitialized = true;

        // With enabled true but a null context, the cache is cleared and the file logger is never
        // started while ENABLE_FILE_LOGGING stays true; later writes reach a writeLog that returns
        // early.
        if (enabled && context != null) {
            // 初始化文件日志器
            SolarEngineFileLogger.getInstance().init(context.getApplicationContext());

            // 立即刷入之前的临时日志
            flushTempLogs();
        } else {
            // 如果不启用文件日志，可以清空临时日志缓存
            clearTempLogs();
        }
    }

    // 写入文件日志
    public static void writeToFile(String level, String tag, String message) {
        if (!sIsInitialized) {
            // Checked again under the cache's lock, which the flush holds: an entry cached after
            // the flush would never be written.
            synchronized (sTempLogCache) {
                if (!sIsInitialized) {
                    // 未初始化完成，将日志存入临时缓存
                    addTempLog(level, String.format(TAG, tag), message);
                    return;
                }
            }
        }

        // The tag is formatted here, and cached entries were formatted when cached, so both reach
        // the file as SE.<tag>.
        if (ENABLE_FILE_LOGGING) {
            try {
                SolarEngineFileLogger.getInstance().writeLog(level,
                        String.format(TAG, tag), message);
            } catch (Exception e) {
                Log.e(String.format(TAG, "Logger"), "Failed to write log to file", e);
            }
        }
    }

    /**
     * 添加日志到临时缓存
     */
    public static void addTempLog(String level, String tag, String message) {
        // Callers pass the already formatted tag, because flushTempLogs writes entry.tag as
        // stored.
        synchronized (sTempLogCache) {
            // 限制缓存大小，避免内存泄漏
            if (sTempLogCache.size() >= MAX_TEMP_LOG_SIZE) {
                sTempLogCache.remove(0); // 移除最旧的日志
            }
            sTempLogCache.add(new LogEntry(level, tag, message));
        }
    }

    /**
     * 将临时日志刷入文件
     */
    public static void flushTempLogs() {
        // Holding the cache lock stops writeToFile from adding entries mid-iteration; writeLog
        // only queues work, so the lock is held briefly. If the file logger failed to initialize,
        // each writeLog returns early and the entries are cleared unwritten.
        synchronized (sTempLogCache) {
            if (sTempLogCache.isEmpty()) {
                return;
            }

            // 批量写入临时日志
            for (LogEntry entry : sTempLogCache) {
                try {
                    SolarEngineFileLogger.getInstance().writeLog(entry.level,
                            entry.tag, entry.message);
                } catch (Exception e) {
                    Log.e(String.format(TAG, "Logger"), "Failed to flush temp log", e);
                }
            }

            // 清空临时缓存
            sTempLogCache.clear();
        }
    }

    /**
     * 检查是否已初始化
     */
    public static boolean isInitialized() {
        return sIsInitialized;
    }

    /**
     * 获取当前日志文件路径
     */
    public static String getCurrentLogFilePath() {
        // These delegates create the file logger instance on first use even if file logging was
        // never enabled; its path getters then return null.
        return SolarEngineFileLogger.getInstance().getCurrentLogFilePath();
    }

    /**
     * 获取日志目录
     */
    public static String getLogDirectory() {
        return SolarEngineFileLogger.getInstance().getLogDirectory();
    }

    /**
     * 清空所有日志文件
     */
    public static void clearAllLogs() {
        SolarEngineFileLogger.getInstance().clearAllLogs();
    }

    /**
     * 关闭文件日志
     */
    public static void shutdownFileLogging() {
        SolarEngineFileLogger.getInstance().shutdown();
    }

    /**
     * 检查文件日志功能是否可用
     */
    public static boolean isFileLoggingAvailable() {
        return SolarEngineFileLogger.getInstance().isFileLoggingAvailable();
    }

    /**
     * 获取文件日志功能的状态信息
     */
    public static String getFileLoggingStatus() {
        return SolarEngineFileLogger.getInstance().getFileLoggingStatus();
    }

    /**
     * 手动刷入临时日志缓存到文件
     * 在初始化完成后调用，确保所有临时日志都被写入文件
     */
    public static void flushTempLogsManually() {
        // Does nothing before setFileLoggingEnabled or while file logging is off; after a
        // successful enable the cache is normally already empty.
        if (sIsInitialized && ENABLE_FILE_LOGGING) {
            flushTempLogs();
        }
    }

    /**
     * 获取临时日志缓存大小
     */
    public static int getTempLogCacheSize() {
        synchronized (sTempLogCache) {
            return sTempLogCache.size();
        }
    }

    /**
     * 清空临时日志缓存
     */
    public static void clearTempLogs() {
        synchronized (sTempLogCache) {
            sTempLogCache.clear();
        }
    }

}
