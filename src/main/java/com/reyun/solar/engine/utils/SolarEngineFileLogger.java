/*
 * Writes log lines to files under the app's external files directory on Android 10 and later,
 * through one shared instance. init resolves and creates the directory, prunes history files and
 * opens a file named from the current time. writeLog then queues each line on a single-thread
 * executor, which checks that the file is writable, rotates it once it reaches the size limit and
 * appends the formatted line. Rotation renames the current file with a _history marker, opens a
 * new file and keeps only the newest history file. writeToFile, rotateLogFile, createNewLogFile
 * and clearAllLogs synchronize on the instance, so file swaps and appends do not interleave.
 */
package com.reyun.solar.engine.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SolarEngineFileLogger {

    public static final String TAG = "SESDK.FLogger";
    public static final String LOG_DIR_NAME = "SolarEngine";
    /**
     * Rotation threshold in bytes: 1024 * 1024 = 1,048,576. It is checked before each write, so a
     * file can pass it by the size of the last line written before the check.
     */
    public static final long MAX_FILE_SIZE = 1024 * 1024; // 1MB
    public static final String LOG_FILE_PREFIX = "solar_engine_";
    public static final String LOG_FILE_SUFFIX = ".log";

    /**
     * File names have one-second resolution, so two files created within the same second get the
     * same name; createNewLogFile then reuses the existing file instead of failing.
     */
    public static final SimpleDateFormat FILE_NAME_FORMAT;
    public static final SimpleDateFormat LOG_TIME_FORMAT;
    public static final String LEVEL_DEBUG = "DEBUG";
    public static final String LEVEL_INFO = "INFO";
    public static final String LEVEL_WARN = "WARN";
    public static final String LEVEL_ERROR = "ERROR";

    /**
     * Number of _history files cleanOldLogFiles keeps; with 1, only the most recently modified one
     * survives.
     */
    public static final int MAX_HISTORY_FILES = 1;

    public File mLogDir;
    public File mCurrentLogFile;
    /**
     * Gates writeLog: set at the end of a successful init and cleared by shutdown.
     */
    public boolean mIsInitialized = false;

    /**
     * 单线程池，只处理日志写入
     */
    public ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static SolarEngineFileLogger sInstance;

    static {
        FILE_NAME_FORMAT = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        LOG_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    }

    /**
     * Creates the shared instance under the class lock on first use; the second null check inside
     * the lock keeps two racing first callers from each creating one.
     */
    public static SolarEngineFileLogger getInstance() {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (SolarEngineFileLogger.class) {
            if (sInstance == null) {
                sInstance = new SolarEngineFileLogger();
            }
            return sInstance;
        }
    }

    /**
     * 初始化文件日志，仅支持 Android 10 及以上
     */
    public void init(Context context) {
        // After shutdown this flag is false again, so a later init runs in full and opens a new
        // file.
        if (mIsInitialized) {
            return;
        }

        Context appContext = context.getApplicationContext();

        // Android 10+ doesn't need storage permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Log.d(TAG, "Android 10+ doesn't need storage permission, " +
                    "systems below 10 don't support this feature");
            // Returning here leaves mIsInitialized false, so every writeLog call on these versions
            // does nothing.
            return;
        }

        // Null when getExternalFilesDir gives null or throws.
        mLogDir = getLogDirectory(appContext);
        if (mLogDir == null) {
            Log.e(TAG, "Failed to get log directory");
            return;
        }

        // Passes only if the path is, or can be made, a writable directory; a plain file already
        // at that path fails.
        if (!createLogDirectory(mLogDir)) {
            Log.e(TAG, "Failed to create log directory: " +
                    mLogDir.getAbsolutePath());
            return;
        }

        // The new file has no _history marker, so pruning never touches the file about to be
        // written.
        cleanOldLogFiles();

        if (!createNewLogFile()) {
            Log.e(TAG, "Failed to create log file");
            return;
        }

        // A logger shut down earlier gets a new write thread.
        if (mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
        // Set last, so writeLog queues work only once the directory, the file and a live executor
        // are all in place.
        mIsInitialized = true;
        Log.i(TAG, "File logger initialized, log directory: " +
                mLogDir.getAbsolutePath());
    }

    /**
     * 写入单条日志，使用线程池处理
     */
    public void writeLog(String level, String tag, String message) {
        // Before init completes, after shutdown, or below Android 10, lines are dropped here.
        if (!mIsInitialized || mCurrentLogFile == null) {
            return;
        }

        if (level == null || tag == null || message == null) {
            Log.w(TAG, "Invalid log parameters: level=" + level + ", tag=" +
                    tag + ", message=" + message);
            return;
        }

        // 将写日志任务提交到线程池
        mExecutor.execute(() -> {
            // The task runs on the executor's single thread, so lines reach the file in the order
            // writeLog was called. The timestamp is taken inside the task, at write time rather
            // than call time.
            try {
                // 写前检查文件可写性
                if (!isFileWritable()) {
                    Log.w(TAG, "Log file is not writable, skipping log " +
                            "write");
                    return;
                }

                // 检查是否需要轮转
                if (mCurrentLogFile.length() >= MAX_FILE_SIZE) {
                    // rotateLogFile returns true even when the rename fails, as long as a current
                    // file can be opened afterwards; a false return drops this line.
                    if (!rotateLogFile()) {
                        Log.w(TAG, "Failed to rotate log file, skipping " +
                                "log write");
                        return;
                    }
                }

                String logContent = formatLogContent(level, tag, message);
                writeToFile(logContent);
            } catch (Exception e) {
                Log.e(TAG, "Failed to write log to file", e);
            }
        });
    }

    /**
     * Builds one line, e.g. level INFO, tag SE.Net, message ok gives "[<time>] [INFO] [SE.Net] ok"
     * plus a newline. Messages that contain newlines, such as stack traces, span several lines in
     * the file.
     */
    private String formatLogContent(String level, String tag, String message) {
        String timestamp = LOG_TIME_FORMAT.format(new Date());
        return String.format("[%s] [%s] [%s] %s\n", timestamp, level, tag,
                message);
    }

    /**
     * Opens the current file in append mode for each line and closes it again, so no handle is
     * held across rotation or clearAllLogs. The lock keeps mCurrentLogFile from being swapped
     * mid-write.
     */
    private synchronized void writeToFile(String content) throws IOException {
        try (FileWriter fileWriter = new FileWriter(mCurrentLogFile,
                true); PrintWriter writer = new PrintWriter(fileWriter)) {
            writer.print(content);
            writer.flush(); // 确保立即写入
        }
    }

    /**
     * Fails only when there is no current file, no new file can be opened, or an exception is
     * thrown.
     */
    private synchronized boolean rotateLogFile() {
        if (mCurrentLogFile == null || !mCurrentLogFile.exists()) {
            return false;
        }

        try {
            // Inserts the marker before the suffix: solar_engine_T.log becomes
            // solar_engine_T_history.log.
            String newName = mCurrentLogFile.getName().replace(LOG_FILE_SUFFIX, "_history" + LOG_FILE_SUFFIX);
            File renamedFile = new File(mLogDir, newName);
            // A failed rename is only logged. The code still opens a new file, and the old file
            // keeps a name without the marker, which cleanOldLogFiles does not match.
            if (mCurrentLogFile.renameTo(renamedFile)) {
                Log.i(TAG, "Log file rotated: " + renamedFile.getName());
            } else {
                Log.w(TAG, "Failed to rename log file for rotation");
            }

            if (!createNewLogFile()) {
                Log.e(TAG, "Failed to create new log file after rotation");
                return false;
            }

            // Runs after the rename, so the just-rotated file is ranked against older history
            // files by modification time.
            cleanOldLogFiles();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Failed to rotate log file", e);
            return false;
        }
    }

    private void cleanOldLogFiles() {
        // Matches only names with both the prefix and _history, so the active file is never
        // deleted here.
        File[] historyFiles =
                mLogDir.listFiles((dir, name) -> name.startsWith(LOG_FILE_PREFIX) && name.contains("_history"));

        // listFiles gives null when the directory is missing or cannot be read.
        if (historyFiles == null) {
            return;
        }

        // Newest first by lastModified, so index 0 is the most recently modified file.
        Arrays.sort(historyFiles, (f1, f2) -> Long.compare(f2.lastModified(),
                f1.lastModified()));

        // Deletes from index MAX_HISTORY_FILES onward: with three history files and a limit of 1,
        // indexes 1 and 2 go. A file whose delete fails stays.
        for (int i = MAX_HISTORY_FILES; i < historyFiles.length; i++) {
            if (historyFiles[i].delete()) {
                Log.i(TAG, "Deleted old log file: " + historyFiles[i].getName());
            }
        }
    }

    private boolean createLogDirectory(File logDir) {
        try {
            if (logDir.exists()) {
                return logDir.isDirectory() && logDir.canWrite();
            }
            return logDir.mkdirs() && logDir.canWrite();
        } catch (Exception e) {
            Log.e(TAG, "Failed to create log directory", e);
            return false;
        }
    }

    /**
     * Assigns mCurrentLogFile before checking it, so after a failure the field points at the path
     * that could not be created or written.
     */
    private synchronized boolean createNewLogFile() {
        try {
            String timestamp = FILE_NAME_FORMAT.format(new Date());
            String fileName = LOG_FILE_PREFIX + timestamp + LOG_FILE_SUFFIX;
            mCurrentLogFile = new File(mLogDir, fileName);

            // An existing file with the same name is kept and later appended to.
            if (!mCurrentLogFile.exists() && !mCurrentLogFile.createNewFile()) {
                Log.e(TAG, "Failed to create log file: " +
                        mCurrentLogFile.getAbsolutePath());
                return false;
            }

            if (!mCurrentLogFile.canWrite()) {
                Log.e(TAG, "Log file is not writable: " +
                        mCurrentLogFile.getAbsolutePath());
                return false;
            }

            return true;
        } catch (IOException e) {
            Log.e(TAG, "Failed to create log file", e);
            return false;
        }
    }

    private File getLogDirectory(Context context) {
        try {
            // App-specific external storage needs no storage permission on the supported versions;
            // the call returns null when that storage is unavailable.
            File externalDir = context.getExternalFilesDir(null);
            if (externalDir == null) {
                Log.e(TAG, "External files directory is null");
                return null;
            }
            return new File(externalDir, LOG_DIR_NAME);
        } catch (Exception e) {
            Log.e(TAG, "Failed to get log directory", e);
            return null;
        }
    }

    // 检查文件是否可写
    private boolean isFileWritable() {
        return mCurrentLogFile != null && mCurrentLogFile.exists() &&
                mCurrentLogFile.canWrite();
    }

    // Public API methods
    public String getLogDirectory() {
        // Null until init resolves a directory.
        return mLogDir != null ? mLogDir.getAbsolutePath() : null;
    }

    public String getCurrentLogFilePath() {
        return mCurrentLogFile != null ? mCurrentLogFile.getAbsolutePath() :
                null;
    }

    /**
     * Deletes the current file and all history files, then starts a fresh file. This runs on the
     * caller's thread, not the write executor, under the lock that writes and rotation hold.
     */
    public synchronized void clearAllLogs() {

        // Depends only on mLogDir, so it also works after shutdown, as long as an earlier init
        // resolved the directory.
        if (mLogDir == null || !mLogDir.exists()) {
            return;
        }

        // Matches every prefixed name, current and history files alike.
        File[] logFiles =
                mLogDir.listFiles((dir, name) -> name.startsWith(LOG_FILE_PREFIX));

        if (logFiles != null) {
            for (File file : logFiles) {
                if (file.delete()) {
                    Log.i(TAG, "Deleted log file: " + file.getName());
                }
            }
        }

        // The result is ignored: if creation fails, mCurrentLogFile names a missing file and
        // queued writes are skipped by isFileWritable.
        createNewLogFile();
    }

    /**
     * After shutdown the executor rejects new tasks until init starts a new one. Writes already
     * queued still run.
     */
    public void shutdown() {
        // 关闭线程池
        if (mExecutor != null && !mExecutor.isShutdown()) {
            mExecutor.shutdown();
        }

        // Cleared so writeLog drops new lines and a later init runs in full; mLogDir and
        // mCurrentLogFile are kept, so the path getters still report them.
        mIsInitialized = false;
    }

    /**
     * 检查文件日志功能是否可用
     */
    public boolean isFileLoggingAvailable() {
        return mIsInitialized && mCurrentLogFile != null && isFileWritable();
    }

    /**
     * 获取文件日志功能的详细状态信息
     */
    public String getFileLoggingStatus() {
        // Checks run in order, so the first failing condition is the one reported.
        if (!mIsInitialized) {
            return "File logging not initialized";
        }

        if (mCurrentLogFile == null) {
            return "Current log file is null";
        }

        if (!mCurrentLogFile.exists()) {
            return "Current log file does not exist: " +
                    mCurrentLogFile.getAbsolutePath();
        }

        if (!mCurrentLogFile.canWrite()) {
            return "Current log file is not writable: " +
                    mCurrentLogFile.getAbsolutePath();
        }

        long fileSize = mCurrentLogFile.length();
        // Locale.US keeps the number format the same on every device locale.
        return String.format(Locale.US, "File logging is available. " +
                "File: %s, Size: %d bytes", mCurrentLogFile.getAbsolutePath(), fileSize);
    }
}
