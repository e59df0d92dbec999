/*
 * Reads device, display, locale and app-package facts from the Android framework and keeps each in
 * a public static field, so later calls return the stored value instead of querying again. Each
 * getter treats null, zero or an empty string in its field as not yet read. On failure most
 * getters log through SolarEngineLogger and return a neutral value (0, -1, "" or false), so the
 * next call tries again; isTablet and isHarmonyOS store false instead. getTimeZone builds its text
 * through createGmtOffsetString and appendNumber.
 */
package com.reyun.solar.engine.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;

public final class OsUtil {

    public static final String TAG = "OsUtil";

    /**
     * Filled lazily by the getters below; null or empty means the value has not been read yet.
     * local holds the full Locale text, language only its language part.
     */
    public static String osVersion, channel, appName, brand, local, deviceModel, appVersion;

    public static final String
            OS_TYPE_ANDROID = "android",
            OS_TYPE_HARMONY = "harmony";

    /**
     * Empty until getOSType first runs, then one of the two constants above.
     */
    public static String osType = "";

    /**
     * Null means not checked yet, so a stored false is never checked again.
     */
    public static Boolean isHarmonyOS;

    public static int height, width, appVersionCode;

    public static float density;

    public static String language;

    public static Boolean isTablet;

    public static boolean isTablet(Context context) {
        // A null context answers false without caching, so a later call with a real context still
        // performs the check.
        if (Objects.isNull(context)) {
            return false;
        }

        if (isTablet != null) {
            return isTablet;
        }
        try {
            int screenLayout = context.getResources().getConfiguration().screenLayout;
            // Masks out the size bits of screenLayout; the large and xlarge size values are
            // numerically at or above SCREENLAYOUT_SIZE_LARGE, so both count as tablets, while
            // small and normal do not.
            isTablet = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "isTablet", e);
            // A failure is cached as false, so the check is not retried.
            isTablet = false;
        }

        return isTablet;
    }

    public static float getDensity(Context context) {
        if (Objects.isNull(context)) {
            return 0;
        }

        // 0 doubles as the unread marker, so a failed read, stored as 0, is retried on the next
        // call.
        if (density != 0) {
            return density;
        }
        try {
            DisplayMetrics metrics = context.getResources()
                    .getDisplayMetrics();
            density = metrics.density;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG,"getDensity", e);
            density = 0F;
        }
        return density;
    }

    public static int getWidth(Context context) {
        if (Objects.isNull(context)) {
            return 0;
        }

        if (width != 0) {
            return width;
        }
        try {
            // Width comes from the default display; a failure leaves 0 so the next call tries
            // again, and getHeight below works the same way.
            width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        } catch (Exception e) {
            SolarEngineLogger.error(TAG,"getWidth", e);
            width = 0;
        }
        return width;
    }

    public static int getHeight(Context context) {
        if (Objects.isNull(context)) {
            return 0;
        }

        if (height != 0) {
            return height;
        }
        try {
            height = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        } catch (Exception e) {
            SolarEngineLogger.error(TAG,"getHeight", e);
            height = 0;
        }
        return height;
    }


    public static String getDeviceModel() {
        if (!TextUtils.isEmpty(deviceModel)) {
            return deviceModel;
        }
        try {
            // Brand and model are joined with no separator, e.g. brand "Acme" and model "X1" give
            // "AcmeX1".
            deviceModel = Build.BRAND + Build.MODEL;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG,"getDeviceModel", e);
        }
        return deviceModel;
    }

    /**
     * 获取当前app的版本号
     */
    public static int getAppVersionCode(Context context) {
        if (Objects.isNull(context)) {
            return -1;
        }

        // 0 marks "not read"; the failure value -1 is returned but never stored, so a failed
        // lookup is retried.
        if (appVersionCode != 0) {
            return appVersionCode;
        }
        try {
            PackageInfo pi = getPackageInfo(context, context.getPackageName());
            if (pi != null) {
                appVersionCode = pi.versionCode;
                return appVersionCode;
            }
        } catch (Throwable t) {
            SolarEngineLogger.error(TAG, "getAppVersionCode", t);
        }

        return -1;
    }

    public static String getAppVersionString(Context context) {
        if (Objects.isNull(context)) {
            return "";
        }

        if (!TextUtils.isEmpty(appVersion)) {
            return appVersion;
        }
        try {
            PackageInfo pi = getPackageInfo(context, context.getPackageName());

            if (pi != null) {
                appVersion = pi.versionName;
                return appVersion;
            }
        } catch (Throwable t) {
            SolarEngineLogger.error(TAG,"getAppVersionString", t);
        }

        return "";
    }

    /**
     * Flags 0 request basic package info; an unknown name throws NameNotFoundException, which both
     * version getters catch. Synchronized on the class, so lookups through here run one at a time.
     */
    public synchronized static PackageInfo getPackageInfo(Context context, String pkgName) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();

        return pm.getPackageInfo(pkgName, 0);
    }

    /**
     * 获取渠道信息
     *
     * @param context    上下文
     * @param channelKey AndroidManifest.xml配置中渠道的key
     * @return 渠道值
     */
    public static String getAppChannel(Context context, String channelKey) {
        // A null context or key gives null, while a failed lookup further down gives "".
        if (context == null || TextUtils.isEmpty(channelKey)) {
            return null;
        }
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    // The metadata value is stored even when the key is absent (null), so only a
                    // non-empty value is served from the cache and other results read the manifest
                    // again.
                    channel = appInfo.metaData.getString(channelKey);
                    return channel;
                }
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG,"getAppChannel",e);
        }

        return "";

    }

    /**
     * 获取当前APP的名称
     */
    public static String getAppName(Context context) {
        if (Objects.isNull(context)) {
            return "";
        }

        if (!TextUtils.isEmpty(appName)) {
            return appName;
        }
        try {
            PackageManager packageManager = context.getPackageManager();

            if (packageManager == null) {
                return "";
            }

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (applicationInfo == null) {
                return "";
            }

            // loadLabel resolves the label through the package manager; a null label is turned
            // into "".
            CharSequence label = applicationInfo.loadLabel(packageManager);

            appName = Objects.isNull(label) ? "" : label.toString();
            return appName;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG,"getAppName",e);
        }

        return "";

    }

    /**
     * 获取包名
     */
    public static String getPackageName(Context context) {
        // Not cached; a null context gives null rather than "".
        return Objects.isNull(context) ? null : context.getPackageName();
    }

    /**
     * 获取安卓系统版本
     */
    public static String getOSVersion() {
        if (!TextUtils.isEmpty(osVersion)) {
            return osVersion;
        }

        osVersion = android.os.Build.VERSION.RELEASE;
        return osVersion;
    }

    /**
     * 获取操作系统类型
     */
    public static String getOSType() {
        // The harmony check runs only while osType is still empty.
        if (TextUtils.isEmpty(osType)) {
            osType = isHarmonyOS() ? OS_TYPE_HARMONY : OS_TYPE_ANDROID;
        }
        return osType;
    }

    /**
     * 判断操作系统是否为 harmony
     *
     * @return true 操作系统为 harmony; false 操作系统不属于 harmony
     */
    public static boolean isHarmonyOS() {
        if (isHarmonyOS != null) {
            return isHarmonyOS;
        }
        boolean isHarmony = false;
        try {
            // A build class is looked up by reflection; where it does not exist Class.forName
            // throws and the answer stays false.
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Method osBrandMethod = buildExClass.getMethod("getOsBrand");
            osBrandMethod.setAccessible(true);
            Object osBrand = osBrandMethod.invoke(buildExClass);
            // Only a brand text equal to "harmony", ignoring case, sets true.
            if (osBrand != null && OS_TYPE_HARMONY.equalsIgnoreCase(osBrand.toString())) {
                isHarmony = true;
            }
        } catch (Throwable ignored) {
            //do nothing
        }
        isHarmonyOS = isHarmony;
        return isHarmony;
    }

    /**
     * 获取设备品牌
     */
    public static String getBrand() {
        if (!TextUtils.isEmpty(brand)) {
            return brand;
        }


        brand = Build.BRAND;
        // An empty Build.BRAND yields "" and is looked up again on the next call.
        return TextUtils.isEmpty(brand) ? "" : brand;

    }

    /**
     * 获取设备制造商
     */
    public static String getManufacturer() {
        // Not cached; null becomes "" and surrounding spaces are trimmed.
        String manufacturer = Build.MANUFACTURER;
        return manufacturer == null ? "" : manufacturer.trim();
    }

    /**
     * 获取设备语言信息
     */
    public static String getLocalLanguage() {
        if (!TextUtils.isEmpty(language)) {
            return language;
        }
        try {
            // Language code only, e.g. "en"; getLocale below returns language and country, e.g.
            // "en_US".
            language = Locale.getDefault().getLanguage();
            return language;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG,"getLocalLanguage",e);
        }
        return "";
    }

    /**
     * 获取设备国家和语言信息
     */
    public static String getLocale() {
        if (!TextUtils.isEmpty(local)) {
            return local;
        }
        try {
            Locale locale = Locale.getDefault();
            local = locale.toString();
            return local;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG,"getLocale",e);
        }
        return "";
    }


    /**
     * 获取当前时间的时区
     */

    public static String getTimeZone() {
        // The raw offset leaves out daylight saving, so the text stays the zone's standard offset
        // all year.
        int rawOffset = TimeZone.getDefault().getRawOffset();
        return createGmtOffsetString(true,true,rawOffset);
    }

    public static String createGmtOffsetString(
        boolean includeGmt, boolean includeMinuteSeparator, int offsetMillis) {
        // Integer division drops leftover seconds, e.g. 19800000 ms gives 330 minutes.
        int offsetMinutes = offsetMillis / 60000;
        char sign;
        // The sign is split off so hours and minutes are formatted from a non-negative value;
        // -18000000 ms gives -300 minutes, then sign '-' and 300.
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        } else {
            sign = '+';
        }
        // Capacity 9 fits the longest form, "GMT+hh:mm".
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        // 330 minutes gives 5 hours, padded to "05", and 30 minutes, so with GMT and separator on
        // the result is "GMT+05:30".
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    public static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        // Pads with zeros up to count digits and keeps longer numbers whole, e.g. count 2 and
        // value 5 give "05", value 123 gives "123".
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }
}
