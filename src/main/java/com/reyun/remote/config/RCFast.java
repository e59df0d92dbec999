/*
 * Keeps the last server answer of remote config parameters in memory and in SharedPreferences
 * under RC_CACHE_KEY. It answers lookups synchronously by laying that answer over the developer
 * defaults from UserDefaultHelper. restoreCache reloads the saved answer and updateRemoteConfig
 * replaces and saves it. Each lookup builds a new merged object, so a newer default or answer
 * shows up on the next call. Typed lookups convert the found value to the class of the caller's
 * default, and every public access goes through the singleton's lock.
 */
package com.reyun.remote.config;

import android.text.TextUtils;

import com.reyun.remote.config.flow.UserDefaultHelper;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Description 同步（快速）获取远程配置：服务端最近一次下发的参数（持久化缓存），未下发的参数取开发者的默认配置
 */
public class RCFast {
    public static final String TAG = "RCFast";

    public static final String RC_CACHE_KEY = "remote_config_cache";

    public static volatile RCFast instance;

    /**
     * The parameters of the last server answer; empty until a fetch succeeds or the cache is
     * restored.
     */
    private JSONObject remoteConfig = new JSONObject();

    public static RCFast getInstance() {
        if (instance == null) {
            synchronized (RCFast.class) {
                if (instance == null) {
                    instance = new RCFast();
                }
            }
        }
        return instance;
    }

    public synchronized void restoreCache() {
        String cache = SharedPreferenceManager.getInstance().getString(RC_CACHE_KEY, "");
        if (TextUtils.isEmpty(cache)) {
            return;
        }
        try {
            remoteConfig = new JSONObject(cache);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "restoreCache exception", e);
        }
    }

    /**
     * Replaces the server parameters with a new answer and caches it.
     */
    public synchronized void updateRemoteConfig(JSONObject config) {
        // The object is kept as passed, not copied, and the cached text is taken from it at this
        // moment.
        remoteConfig = config;
        SharedPreferenceManager.getInstance().putString(RC_CACHE_KEY, config.toString());
    }

    /**
     * @return 默认配置与服务端参数的合集，同名参数以服务端为准
     */
    public synchronized JSONObject getRemoteConfigValueFast() {
        JSONObject merged = new JSONObject();
        try {
            // Defaults go in first and server values second, so the server wins on a shared name:
            // default {"a":1} and server {"a":2} give a = 2.
            putAll(merged, UserDefaultHelper.getInstance().getRemoteDefaultConfig());
            putAll(merged, remoteConfig);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "getRemoteConfigValueFast exception", e);
        }
        return merged;
    }

    /**
     * @return 参数值，云控和默认配置都没有时为 null
     */
    public synchronized Object getRemoteConfigValueFromKeyFast(String paramKey) {
        if (TextUtils.isEmpty(paramKey)) {
            return null;
        }
        JSONObject merged = getRemoteConfigValueFast();
        // isNull is true both for a missing key and for JSONObject.NULL, so a server value of null
        // counts as absent.
        return merged.isNull(paramKey) ? null : merged.opt(paramKey);
    }

    /**
     * @return 转为默认值类型的参数值；没有该参数或无法转换时返回默认值
     */
    @SuppressWarnings("unchecked")
    public synchronized <V> V getRemoteConfigValueFromKeyFast(String paramKey, V defaultValue) {
        Object value = getRemoteConfigValueFromKeyFast(paramKey);
        // With a null default there is no type to convert to, so the raw value is returned as V;
        // with a null value the default comes back.
        if (value == null || defaultValue == null) {
            return value == null ? defaultValue : (V) value;
        }
        // getClass gives the boxed type, e.g. Integer for a default of 5, so a server 5.0 becomes
        // 5 and "7" becomes 7; a failed conversion falls back to the default.
        Object converted = convert(value, defaultValue.getClass());
        return converted == null ? defaultValue : (V) converted;
    }

    private static void putAll(JSONObject target, JSONObject source) throws Exception {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            target.put(key, source.get(key));
        }
    }

    /**
     * Server values come as JSON types (a Unity default always as a String), so a value is turned
     * into the default's type; null when it cannot be.
     */
    private static Object convert(Object value, Class<?> type) {
        // A value already of the default's type is returned as is.
        if (type.isInstance(value)) {
            return value;
        }
        String text = String.valueOf(value);
        try {
            if (type == String.class) {
                return text;
            } else if (type == Integer.class) {
                // Numbers are narrowed with intValue, so 3.9 gives 3 and an out-of-range long
                // wraps; other values are trimmed and parsed, and a parse failure is caught below.
                return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text.trim());
            } else if (type == Long.class) {
                return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text.trim());
            } else if (type == Double.class) {
                return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text.trim());
            } else if (type == Float.class) {
                return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(text.trim());
            } else if (type == Boolean.class) {
                // Only true or false in any letter case convert; values such as 1 or yes give
                // null, so the default is used.
                return "true".equalsIgnoreCase(text) ? Boolean.TRUE : "false".equalsIgnoreCase(text) ? Boolean.FALSE : null;
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "convert " + value + " to " + type.getSimpleName() + " failed");
        }
        // Reached on a failed parse and for any default type not listed, e.g. a JSONObject default
        // met with a string value.
        return null;
    }
}
