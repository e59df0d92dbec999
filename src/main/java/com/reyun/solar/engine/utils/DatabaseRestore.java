package com.reyun.solar.engine.utils;

import android.content.Context;

/**
 * Init's step "SharedPreferences 备份数据库恢复": puts a SharedPreferences backup of the event
 * database back. No code in this SDK writes such a backup and its form is not known, so there is
 * nothing to restore: events waiting in the database itself are restored by ReportManager.restore.
 */
public class DatabaseRestore {

    public final Context context;

    public DatabaseRestore(Context context) {
        this.context = context;
    }

    public void restore() {
        SolarEngineLogger.debug("DatabaseRestore", "no event backup to restore");
    }
}
