/*
 * Validates remote-config inputs before they are stored: each check logs the first bad entry it
 * finds and returns false. Event and user properties share checkProperties. The default-config
 * array is checked item by item against the name and value shape that
 * UserDefaultHelper.setRemoteDefaultConfig reads.
 */
package com.reyun.remote.config.util;

import android.text.TextUtils;

import com.reyun.remote.config.flow.UserDefaultHelper;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Description 远程配置入参校验：不合法的入参由 RemoteConfigManager 忽略
 */
public class RCCheckUtil {
    public static final String TAG = "RCCheckUtil";

    /**
     * @return 事件属性非空，且每个属性名非空、属性值为字符串、数字或布尔值时为 true
     */
    public static boolean checkEventProperties(JSONObject eventProperties) {
        return checkProperties("eventProperties", eventProperties);
    }

    /**
     * @return 用户属性非空，且每个属性名非空、属性值为字符串、数字或布尔值时为 true
     */
    public static boolean checkUserProperties(JSONObject userProperties) {
        return checkProperties("userProperties", userProperties);
    }

    /**
     * @return 默认配置非空，且每个元素都是带非空字符串 name 和非 null value 的 JSONObject 时为 true
     */
    public static boolean checkDefaultConfig(JSONArray defaultConfig) {
        if (defaultConfig == null || defaultConfig.length() == 0) {
            SolarEngineLogger.error(TAG, "defaultConfig is empty");
            return false;
        }
        for (int i = 0; i < defaultConfig.length(); i++) {
            JSONObject item = defaultConfig.optJSONObject(i);
            // The instanceof test rejects names that optString would turn into text, such as the
            // number 5; isNull rejects both a missing value and a JSON null.
            if (item == null || !(item.opt(UserDefaultHelper.KEY_NAME) instanceof String)
                    || TextUtils.isEmpty(item.optString(UserDefaultHelper.KEY_NAME)) || item.isNull(UserDefaultHelper.KEY_VALUE)) {
                SolarEngineLogger.error(TAG, "defaultConfig item " + i + " is invalid: " + defaultConfig.opt(i));
                return false;
            }
        }
        return true;
    }

    /**
     * An empty object passes, since the loop has no key to reject; only null fails before the
     * loop.
     */
    private static boolean checkProperties(String name, JSONObject properties) {
        if (properties == null) {
            SolarEngineLogger.error(TAG, name + " is null");
            return false;
        }
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = properties.opt(key);
            // JSONObject.NULL, nested objects and arrays fail the type test, and the first failing
            // key ends the check.
            if (TextUtils.isEmpty(key) || !(value instanceof String || value instanceof Number || value instanceof Boolean)) {
                SolarEngineLogger.error(TAG, name + " has an invalid property: " + key + " = " + value);
                return false;
            }
        }
        return true;
    }
}
