/*
 * Assembles common properties into one JSONObject: identifiers from the engine singleton and its
 * device-info manager, the advertising id from OaidManager, and device, locale and app facts from
 * OsUtil. Most string values are added only when non-empty, while screen size, density, version
 * code, device type and the platform, lib, lib version and OS type entries are always written. Any
 * exception stops the filling, is logged, and returns whatever was built so far.
 */
package com.reyun.solar.engine.utils;

import android.content.Context;

import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.identifier.oaid.OaidManager;

import org.json.JSONObject;

public class PresetPropertiesUtil {

    /**
     * 获取预置属性的json对象
     */
    public static JSONObject getPresetProperties() {
        // Stays null if the singleton or context lookup throws before the object is created, so
        // callers can receive null.
        JSONObject jsonObject = null;
        try {
            // One context, fetched first, is passed to every getter that needs it; OsUtil caches
            // most values, so calls after the first are cheap.
            Context context = SolarEngine.getInstance().getContext();
            jsonObject = new JSONObject();

            //_appkey
            String appId = SolarEngine.getInstance().getAppKey();
            // Keys are written only when the value passes Objects.isNotEmpty, so a missing value
            // leaves its key out rather than storing an empty entry.
            if (Objects.isNotEmpty(appId)) {
                jsonObject.put("_appkey", appId);
            }

            //_distinct_id
            String distinctID = SolarEngine.getInstance().getDistinctIDManager().getDistinctID();
            if (Objects.isNotEmpty(distinctID)) {
                jsonObject.put("_distinct_id", distinctID);
            }

            //_imei
            String ie = SolarEngine.getInstance().getDeviceInfoManager().getIE(context);
            if (Objects.isNotEmpty(ie)) {
                jsonObject.put("_imei", ie);
            }

            //_imei2
            String ie2 = SolarEngine.getInstance().getDeviceInfoManager().getIE2(context);
            if (Objects.isNotEmpty(ie2)) {
                jsonObject.put("_imei2", ie2);
            }

            //_oaid
            String oaid = OaidManager.getInstance().getOaid();
            if (Objects.isNotEmpty(oaid)) {
                jsonObject.put("_oaid", oaid);
            }

            //_android_id
            String androidID = SolarEngine.getInstance().getDeviceInfoManager().getAndroidID(context);
            if (Objects.isNotEmpty(androidID)) {
                jsonObject.put("_android_id", androidID);
            }

            //_ua
            String ua = SolarEngine.getInstance().getDeviceInfoManager().getUserAgent();
            if (Objects.isNotEmpty(ua)) {
                jsonObject.put("_ua", ua);
            }

            //_manufacturer
            String manufacturer = OsUtil.getManufacturer();
            if (Objects.isNotEmpty(manufacturer)) {
                jsonObject.put("_manufacturer", manufacturer);
            }

            //_account_id
            String accountID = SolarEngine.getInstance().getAccountID();
            if (Objects.isNotEmpty(accountID)) {
                jsonObject.put("_account_id", accountID);
            }

            //_visitor_id
            String visitorID = SolarEngine.getInstance().getVisitorID();
            if (Objects.isNotEmpty(visitorID)) {
                jsonObject.put("_visitor_id", visitorID);
            }

            //_session_id
            String sessionId = SolarEngine.getInstance().getSessionID();
            if (Objects.isNotEmpty(sessionId)) {
                jsonObject.put("_session_id", sessionId);
            }

            //_uuid
            String uuid = SolarEngine.getInstance().getUUID();
            if (Objects.isNotEmpty(uuid)) {
                jsonObject.put("_uuid", uuid);
            }

            //_language
            String language = OsUtil.getLocalLanguage();
            if (Objects.isNotEmpty(language)) {
                jsonObject.put("_language", language);
            }

            //_locale
            String locale = OsUtil.getLocale();
            if (Objects.isNotEmpty(locale)) {
                jsonObject.put("_locale", locale);
            }

            //_time_zone
            String timeZone = OsUtil.getTimeZone();
            if (Objects.isNotEmpty(timeZone)) {
                jsonObject.put("_time_zone", timeZone);
            }

            //_platform
            jsonObject.put("_platform", Command.Common.PLATFORM_ANDROID);

            //_os_version
            String osVersion = OsUtil.getOSVersion();
            if (Objects.isNotEmpty(osVersion)) {
                jsonObject.put("_os_version", osVersion);
            }

            //_screen_height
            jsonObject.put("_screen_height", OsUtil.getHeight(context));

            //_screen_width
            jsonObject.put("_screen_width", OsUtil.getWidth(context));

            //_density
            jsonObject.put("_density", OsUtil.getDensity(context));

            //_device_model
            String deviceModel = OsUtil.getDeviceModel();
            if (Objects.isNotEmpty(deviceModel)) {
                jsonObject.put("_device_model", deviceModel);
            }

            //_device_type
            jsonObject.put("_device_type", OsUtil.isTablet(context) ? Command.Common.ANDROID_TABLE : Command.Common.ANDROID_PHONE);

            //_app_version
            String appVersionString = OsUtil.getAppVersionString(context);
            if (Objects.isNotEmpty(appVersionString)) {
                jsonObject.put("_app_version", appVersionString);
            }

            //_app_version_code
            jsonObject.put("_app_version_code", OsUtil.getAppVersionCode(context));

            //_package_name
            String packageName = OsUtil.getPackageName(context);
            if (Objects.isNotEmpty(packageName)) {
                jsonObject.put("_package_name", packageName);
            }

            //_app_name
            String appName = OsUtil.getAppName(context);
            if (Objects.isNotEmpty(appName)) {
                jsonObject.put("_app_name", appName);
            }

            //_channel
            String channel = SolarEngine.getInstance().getChannel();
            if (Objects.isNotEmpty(channel)) {
                jsonObject.put("_channel", channel);
            }

            // These last entries are fixed constants plus the cached OS type, added without
            // checks.
            jsonObject.put("_lib", Command.Common.LIBS_ANDROID);
            jsonObject.put("_lib_version", "1.3.1.1");
            jsonObject.put("_os_type", OsUtil.getOSType());
        } catch (Exception e) {
            // Logged and swallowed; entries put before the failure stay in the returned object.
            SolarEngineLogger.error("PresetPropertiesUtil", "getPresetProperties error", e);
        }
        return jsonObject;
    }
}
