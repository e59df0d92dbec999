package com.reyun.solar.engine.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEvent;
import com.reyun.solar.engine.core.SolarEngineEventFactory;
import com.reyun.solar.engine.report.EventLibraryManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * Puts events backed up in SharedPreferences back into the event database. The backup file holds
 * one entry per event: the event ID as key and the event's JSON as value, in the uploaded form
 * with "_event_name", "properties" and "custom_properties". Each event is rebuilt by
 * SolarEngineEventFactory.createSolarEngineDatabaseRestoreEvent and tracked again, so it is
 * stored and uploaded like a new one. The file is cleared afterwards; an entry that can not be
 * rebuilt is dropped with a log.
 */
public class DatabaseRestore {

    public static final String TAG = "DatabaseRestore";
    public static final String BACKUP_SP_NAME = "se_event_backup";

    public final Context context;

    public DatabaseRestore(Context context) {
        this.context = context;
    }

    public void restore() {
        if (Objects.isNull(context)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(BACKUP_SP_NAME, Context.MODE_PRIVATE);
        Map<String, ?> backup = sharedPreferences.getAll();
        if (backup.isEmpty()) {
            return;
        }
        // With event reporting disabled there is no database; the backup waits for a later start.
        EventLibraryManager eventLibrary = SolarEngine.getInstance().getEventLibrary();
        if (Objects.isNull(eventLibrary)) {
            return;
        }
        int restored = 0;
        for (Map.Entry<String, ?> entry : backup.entrySet()) {
            try {
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                SolarEngineEvent event = SolarEngineEventFactory.createSolarEngineDatabaseRestoreEvent(
                        json.optString(Command.PropertyKey.EVENT_NAME), entry.getKey(), json);
                if (Objects.isNotNull(event)) {
                    eventLibrary.trackEvent(event);
                    restored++;
                }
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "restore event error, eventID = " + entry.getKey(), e);
            }
        }
        sharedPreferences.edit().clear().apply();
        SolarEngineLogger.debug(TAG, "restore finish, restored = " + restored + " of " + backup.size());
    }
}
