/*
 * Reads the device IMEI for SIM slots 0 and 1 and keeps each answer in SharedPreferenceManager
 * under "imei" and "imei2". The one-argument getters check the stored value first and query the
 * system only when none is stored. The two-argument getIE does the query and returns "" when the
 * context is null, IMEI collection is off in the engine config, Android is Q or newer, or
 * READ_PHONE_STATE is not granted.
 */
package com.reyun.solar.engine.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.utils.store.Util;

import java.lang.reflect.Method;

public class RegionOsUtil {

    public static String getIE(Context context) {
        SolarEngineLogger.debug("RegionOsUtil", "getIE invoked");
        String imei = SharedPreferenceManager.getInstance().getString("imei", null);
        SolarEngineLogger.debug("RegionOsUtil", "getIE from SharedPreference");
        // Null means never stored; a stored "" is returned as is, so an empty answer is not
        // queried again.
        if (imei != null) {
            return imei;
        } else {
            imei = getIE(context, 0);
            SolarEngineLogger.debug("RegionOsUtil", "getIE from System");
            // The result is saved even when empty, so the system query runs once per stored key.
            SharedPreferenceManager.getInstance().putString("imei", imei == null ? "" : imei);
            return imei == null ? "" : imei;
        }
    }

    public static String getIE(Context context, int slotId) {

        if (Objects.isNull(context)) {
            SolarEngineLogger.debug("RegionOsUtil", "getIE context is null");
            return "";
        }

        if (!(SolarEngine.getInstance().getConfig() != null && SolarEngine.getInstance().getConfig().isImeiEnabled())) {
            SolarEngineLogger.debug("RegionOsUtil", "getIE IMEI is disabled");

            return "";
        }

        // From Android Q (API 29) the call is skipped outright.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SolarEngineLogger.debug("RegionOsUtil", "getIE Android version is Q or above, returning empty string");
            return "";
        }

        if (!Util.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            SolarEngineLogger.debug("RegionOsUtil", "getIE permission READ_PHONE_STATE is not granted");
            return "";
        }

        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Objects.isNotNull(tm)) {
                // getImei(int) is looked up by reflection and invoked with the slot index; a
                // missing method throws, is logged, and ends with "".
                final Method imeiMethod = tm.getClass().getMethod("getImei", int.class);
                if (Objects.isNotNull(imeiMethod)) {
                    return (String) imeiMethod.invoke(tm, slotId);
                }
            }
        } catch (Exception e) {
            SolarEngineLogger.error("RegionOsUtil", "getIE error: " + e.getMessage());
        }
        return "";
    }

    public static String getIE2(Context context) {
        SolarEngineLogger.debug("RegionOsUtil", "getIE2 invoked");
        String imei2 = SharedPreferenceManager.getInstance().getString("imei2", null);
        SolarEngineLogger.debug("RegionOsUtil", "getIE2 from SharedPreference");
        if (imei2 != null) {
            return imei2;
        } else {
            // Same flow as getIE, with slot 1 and the key "imei2".
            imei2 = getIE(context, 1);
            SolarEngineLogger.debug("RegionOsUtil", "getIE2 from System");
            SharedPreferenceManager.getInstance().putString("imei2", imei2 == null ? "" : imei2);
            return imei2 == null ? "" : imei2;
        }
    }
}
