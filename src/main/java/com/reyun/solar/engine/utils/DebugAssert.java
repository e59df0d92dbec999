package com.reyun.solar.engine.utils;

/**
 * Debug-only assertions: a failed check is logged as an error and never thrown, so a release
 * build keeps running.
 */
public final class DebugAssert {

    public static final String TAG = "DebugAssert";

    private DebugAssert() {
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            emit(message);
        }
    }

    public static void emit(String message) {
        SolarEngineLogger.error(TAG, "assert failed: " + message);
    }
}
