package com.reyun.solar.engine.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Install facts of the host app.
 */
public final class PackageInfoUtil {

    public static final String TAG = "PackageInfoUtil";

    private PackageInfoUtil() {
    }

    /**
     * The time the app was first installed, in milliseconds. It stays the same across updates and
     * changes on a reinstall. Returns 0 for a null context or a failed lookup.
     */
    public static long getFirstInstallTime(Context context) {
        if (Objects.isNull(context)) {
            return 0;
        }
        try {
            PackageInfo packageInfo = OsUtil.getPackageInfo(context, context.getPackageName());
            if (packageInfo != null) {
                return packageInfo.firstInstallTime;
            }
        } catch (Throwable t) {
            SolarEngineLogger.error(TAG, "getFirstInstallTime", t);
        }
        return 0;
    }
}
