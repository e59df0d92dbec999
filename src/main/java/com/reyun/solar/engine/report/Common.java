/*
 * Shared constants for event reporting: limits, batch size, the database name pattern and the
 * schema version.
 */
package com.reyun.solar.engine.report;

public class Common {
    public static boolean DEBUG = false;

    public static final String TAG = "TrackManager";

    /**
     * Seven days in milliseconds, which is 604,800,000 and still within int range.
     */
    public static final int REPORT_EVENT_MAX_TIMEOUT = 1000 * 60 * 60 * 24 * 7;

    public static final int REPORT_RETRY_COUNT = 200;
    public static final int REPORT_MAX_TIMEOUT_DEFAULT = 1000 * 15;
    public static final int REPORT_MAX_EVENT_SIZE_DEFAULT = 50;

    public static final String DATABASE_NAME = "%s.db";
    public static final int DATABASE_VERSION = 2;
}
