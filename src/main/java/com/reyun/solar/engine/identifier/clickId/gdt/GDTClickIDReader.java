/*
 * Returns a click ID, preferring the copy cached in SharedPreferences under "gdt_click_id".
 * Without one it calls the static getClickID(Context) of com.qq.gdt.action.GDTAction through
 * reflection, so that library is only needed at run time. A non-empty result is cached and
 * returned, and anything else ends in an empty string.
 */
package com.reyun.solar.engine.identifier.clickId.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;

public final class GDTClickIDReader {

    public static String TAG = "GDTClickIDReader";

    public static String get(Context context) {
        // 首先尝试从SharedPreferences中获取缓存的值
        String cachedClickId = SharedPreferenceManager.getInstance().getString("gdt_click_id", null);
        SolarEngineLogger.debug(TAG, "cached GDT clickID: " + cachedClickId);

        // 如果有缓存值，直接返回
        if (!TextUtils.isEmpty(cachedClickId)) {
            return cachedClickId;
        }

        try {
            // 如果是空或者null，通过反射调用SDK的getClickID方法
            Class<?> actionClass = Class.forName("com.qq.gdt.action.GDTAction");
            java.lang.reflect.Method getClickIDMethod = actionClass.getMethod("getClickID", Context.class);
            // The receiver is null because the method is static; a non-String result, or an
            // exception thrown inside getClickID, is caught by the general catch below.
            String newClickId = (String) getClickIDMethod.invoke(null, context);

            SolarEngineLogger.debug(TAG, "GDTAction.getClickID() = " + newClickId);

            if (!TextUtils.isEmpty(newClickId)) {
                // 将新获取的clickID存入SharedPreferences
                SharedPreferenceManager.getInstance().putString("gdt_click_id", newClickId);
                return newClickId;
            }
        } catch (ClassNotFoundException e) {
            SolarEngineLogger.warn(TAG, "GDTAction class not found");
        } catch (NoSuchMethodException e) {
            SolarEngineLogger.error(TAG, "getClickID method not found");
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "Error invoking getClickID", e);
        }

        // 如果发生错误或没有找到值，返回空字符串
        return "";
    }

}
