/*
 * Collects and caches device identifiers for events. requestAndroidID and requestUserAgent fill
 * volatile fields. getAndroidID reads the ID again whenever its cache is empty, and getUserAgent
 * falls back to the copy kept in shared preferences by an earlier run. IMEI reads go to
 * RegionOsUtil, and requestIE discards their results.
 */
package com.reyun.solar.engine.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.utils.RegionOsUtil;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;

/**
 * Device identifiers collected at init: the Android ID (when the config allows it), the WebView
 * user agent (kept under "ua"; its collection releases the "user_agent" dependency, found or not)
 * and the IMEIs (read and kept by RegionOsUtil).
 */
public class DeviceInfoManager {

    public static final String TAG = "DeviceInfoManager";

    public volatile String androidID;
    public volatile String userAgent;

    private static boolean isAndroidIDEnabled() {
        SolarEngineConfig config = SolarEngine.getInstance().getConfig();
        // A null config counts as enabled, so calls made before the config is set still collect
        // the Android ID.
        return config == null || config.isAndroidIDEnabled();
    }

    public void requestAndroidID(Context context) {
        // When IDs may not be reported, nothing is read and androidID keeps its earlier value.
        if (context == null || !isAndroidIDEnabled() || !SolarEngine.getInstance().isCanReportIDs()) {
            return;
        }
        try {
            androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "requestAndroidID error", e);
        }
    }

    public String getAndroidID(Context context) {
        // Returns "" when disabled, even if an ID is cached; it never returns null.
        if (!isAndroidIDEnabled()) {
            return "";
        }
        if (TextUtils.isEmpty(androidID)) {
            requestAndroidID(context);
        }
        return androidID == null ? "" : androidID;
    }

    public void requestUserAgent(Context context) {
        try {
            String ua = null;
            if (context != null) {
                // Falls back to the JVM http.agent property when there is no context or WebView
                // gives an empty string.
                ua = WebSettings.getDefaultUserAgent(context);
            }
            if (TextUtils.isEmpty(ua)) {
                ua = System.getProperty("http.agent");
            }
            if (!TextUtils.isEmpty(ua)) {
                userAgent = ua;
                SharedPreferenceManager.getInstance().putString("ua", ua);
            }
        } catch (Throwable e) {
            SolarEngineLogger.error(TAG, "requestUserAgent error", e);
        } finally {
            // Released whether or not a user agent was found, so no event waits for it forever.
            SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("user_agent");
        }
    }

    public String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            // After a restart the field is empty and the stored "ua" is used; the result is "" if
            // a user agent was never collected.
            userAgent = SharedPreferenceManager.getInstance().getString("ua", "");
        }
        return userAgent;
    }

    public void requestIE(Context context) {
        // The return values are dropped; these calls are made only for what RegionOsUtil does with
        // the values it reads.
        getIE(context);
        getIE2(context);
    }

    public String getIE(Context context) {
        return RegionOsUtil.getIE(context);
    }

    public String getIE2(Context context) {
        return RegionOsUtil.getIE2(context);
    }
}
