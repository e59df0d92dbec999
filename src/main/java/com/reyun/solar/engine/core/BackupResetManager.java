package com.reyun.solar.engine.core;

import android.content.Context;
import android.text.TextUtils;

import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;

/**
 * Tells a plain install from one whose backed-up SDK data (the distinct ID kept in the backup
 * store) was restored by Android backup: the SDK's first start then already finds a distinct ID.
 * The result is sent as install_type: 0 plain install, 1 restored install.
 */
public class BackupResetManager {

    public static final String TAG = "BackupResetManager";
    public static final int INSTALL_TYPE_COMMON = 0;
    public static final int INSTALL_TYPE_REFRESH = 1;

    public void init(Context context) {
        SharedPreferenceManager preferences = SharedPreferenceManager.getInstance();
        // Runs before init clears "is_first_sdk_start", so a first start is still seen as one.
        if (context == null || !preferences.getBoolean("is_first_sdk_start", true)) {
            return;
        }
        boolean isRefreshInstall = !TextUtils.isEmpty(preferences.getString("distinct_id", ""));
        preferences.putBoolean("is_refresh_install", isRefreshInstall);
        preferences.putBoolean("is_common_install", !isRefreshInstall);
        SolarEngineLogger.debug(TAG, "first start, isRefreshInstall = " + isRefreshInstall);
    }

    public static int getInstallType() {
        return SharedPreferenceManager.getInstance().getBoolean("is_refresh_install", false)
                ? INSTALL_TYPE_REFRESH : INSTALL_TYPE_COMMON;
    }
}
