/*
 * Collects key-value pairs for one diagnostic log record in a JSONObject and, when track() is
 * called, turns it into a log event. The with(...) overloads each add one pair and return the same
 * reporter, so calls can be chained before track(). track() returns at once when log reporting is
 * off. Otherwise it goes to the log-report executor, where it adds the record type, app key, event
 * ID, timestamp and three install flags from shared preferences. It then sets the whole object as
 * the event's custom properties and hands the event to the event's own tracker.
 */
package com.reyun.solar.engine.core;

import com.reyun.solar.engine.setting.SettingManager;
import com.reyun.solar.engine.utils.ExecutorManager;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class LogReporter {

    /**
     * Tag passed to every logger call in this class.
     */
    public static final String TAG = "LogReporter";

    /**
     * Keys of the log JSON; track() itself writes record_type, user_appkey, event_id, event_time
     * and the three install keys, and the rest are not written in this class.
     */
    public static final String KEY_USER_DOMAIN = "user_domain";
    public static final String KEY_USER_APPKEY = "user_appkey";
    public static final String KEY_EVENT_ID = "event_id";
    public static final String KEY_REQUEST_TYPE = "request_type";
    public static final String KEY_EVENT_NAME = "event_name";
    public static final String KEY_EVENT_TIME = "event_time";
    public static final String KEY_FUNCTION_NAME = "function_name";
    public static final String KEY_CLASS_NAME = "class_name";
    public static final String KEY_RECORD_TYPE = "record_type";
    public static final String KEY_RECORD_MSG = "record_msg";
    public static final String KEY_RETRY = "retry";
    public static final String KEY_API_REQUEST_DURATION = "api_request_duration";
    public static final String KEY_INSTALL_INSERT = "install_insert";
    public static final String KEY_INSTALL_SEND = "install_send";
    public static final String KEY_INSTALL_STATE = "install_state";

    /**
     * The value the "allowLogEventStorage" setting must equal for the log event to be created with
     * storage allowed; the default 0 or any other value gives false.
     */
    public static final int ALLOW_LOG_EVENT_STORAGE = 1;

    /**
     * Written under record_type when track() runs, not at construction.
     */
    public final int logType;
    /**
     * One object per reporter; it becomes the event's custom property object itself, so pairs from
     * with() and from track() end up in the same JSON.
     */
    public final JSONObject logData;

    public LogReporter(int logType) {
        this.logType = logType;
        this.logData = new JSONObject();
    }

    public static LogReporter createLogReporter(int type) {
        return new LogReporter(type);
    }

    /**
     * A put with an existing key replaces its value; a JSONException is only logged, the pair is
     * dropped and the chain goes on.
     */
    public LogReporter with(String key, String value) {
        try {
            logData.put(key, value);
        } catch (JSONException e) {
            SolarEngineLogger.error(TAG, "Error adding key-value pair to log data", e);
        }
        return this;
    }

    public LogReporter with(String key, JSONObject value) {
        try {
            logData.put(key, value);
        } catch (JSONException e) {
            SolarEngineLogger.error(TAG, "Error adding key-value pair to log data", e);
        }
        return this;
    }

    public LogReporter with(String key, boolean value) {
        try {
            logData.put(key, value);
        } catch (JSONException e) {
            SolarEngineLogger.error(TAG, "Error adding key-value pair to log data", e);
        }
        return this;
    }

    public LogReporter with(String key, long value) {
        try {
            logData.put(key, value);
        } catch (JSONException e) {
            SolarEngineLogger.error(TAG, "Error adding key-value pair to log data", e);
        }
        return this;
    }

    public LogReporter with(String key, int value) {
        try {
            logData.put(key, value);
        } catch (JSONException e) {
            SolarEngineLogger.error(TAG, "Error adding key-value pair to log data", e);
        }
        return this;
    }

    /**
     * JSONObject rejects NaN and infinite doubles with a JSONException, so such a value is logged
     * and skipped, not stored.
     */
    public LogReporter with(String key, double value) {
        try {
            logData.put(key, value);
        } catch (JSONException e) {
            SolarEngineLogger.error(TAG, "Error adding key-value pair to log data", e);
        }
        return this;
    }

    /**
     * The enable check runs on the caller's thread; everything after it runs later on the
     * log-report executor.
     */
    public void track() {
        if (!SolarEngine.getInstance().isEnableLogReport()) {
            SolarEngineLogger.debug(TAG, "Log tracking is disabled");
            return;
        }

        ExecutorManager.executorLogReport(() -> {
            // The setting is read at send time, so a missing setting (default 0) creates the event
            // without storage.
            boolean allowLogEventStorage = SettingManager.getInstance().getInt("allowLogEventStorage", 0) == ALLOW_LOG_EVENT_STORAGE;
            SolarEngineEvent event = SolarEngineEventFactory.createSolarEngineLogEvent(allowLogEventStorage);
            // If any put here throws, the puts after it are skipped, yet the event is still sent
            // with whatever was written so far.
            try {
                logData.put(KEY_RECORD_TYPE, logType);
                logData.put(KEY_USER_APPKEY, SolarEngine.getInstance().getAppKey());
                logData.put(KEY_EVENT_ID, event.getEventID());
                logData.put(KEY_EVENT_TIME, event.getTimestamp());
                // The "install_track" preference is reported under the install_insert key.
                boolean installTrackSent = SharedPreferenceManager.getInstance().getBoolean("install_track", false);
                logData.put(KEY_INSTALL_INSERT, installTrackSent);

                boolean installSend = SharedPreferenceManager.getInstance().getBoolean("install_send", false);
                logData.put(KEY_INSTALL_SEND, installSend);

                int installState = SharedPreferenceManager.getInstance().getInt("install_state", 0);
                logData.put(KEY_INSTALL_STATE, installState);
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "Error adding app key", e);
            }
            // Replaces any custom properties the factory set on the event with this reporter's
            // object.
            event.setPropertyCustom(logData);
            event.getTracker().track(event);
        });
    }

}
