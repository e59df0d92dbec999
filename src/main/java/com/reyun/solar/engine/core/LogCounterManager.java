package com.reyun.solar.engine.core;

import android.text.TextUtils;

/**
 * Numbers the events of a session: 1 for the first event after a session starts, then 2, 3, ...
 * The count starts again whenever the session ID changes.
 */
public class LogCounterManager {

    public static String sessionID;
    public static int logCount = 0;

    public static synchronized int getLogCount() {
        String currentSessionID = SolarEngine.getInstance().getSessionID();
        if (!TextUtils.equals(sessionID, currentSessionID)) {
            sessionID = currentSessionID;
            logCount = 0;
        }
        return ++logCount;
    }
}
