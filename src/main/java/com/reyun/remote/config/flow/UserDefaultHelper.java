/*
 * Turns the developer's default config array into a name-to-value JSONObject that RCFast merges
 * beneath the server parameters. The object is rebuilt on each set and swapped in whole under the
 * lock, so a reader never sees a half-built map.
 */
package com.reyun.remote.config.flow;

import com.reyun.solar.engine.utils.SolarEngineLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description 开发者设置的默认配置：元素形如 {"name":"参数名","value":参数值} 的 JSONArray，
 * 服务端没有下发的参数取这里的值
 */
public class UserDefaultHelper {
    public static final String TAG = "UserDefaultHelper";

    public static final String KEY_NAME = "name";

    public static final String KEY_VALUE = "value";

    public static volatile UserDefaultHelper instance;

    private JSONObject remoteDefaultConfig = new JSONObject();

    public static UserDefaultHelper getInstance() {
        if (instance == null) {
            synchronized (UserDefaultHelper.class) {
                if (instance == null) {
                    instance = new UserDefaultHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the previous defaults; the array has passed RCCheckUtil.checkDefaultConfig.
     */
    public synchronized void setRemoteDefaultConfig(JSONArray defaultConfig) {
        JSONObject config = new JSONObject();
        try {
            for (int i = 0; i < defaultConfig.length(); i++) {
                JSONObject item = defaultConfig.getJSONObject(i);
                // A repeated name keeps the last item's value: two items named a with values 1
                // then 2 leave a = 2.
                config.put(item.getString(KEY_NAME), item.get(KEY_VALUE));
            }
            // Assigned only after every item converts, so a malformed array leaves the earlier
            // defaults in place.
            remoteDefaultConfig = config;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "setRemoteDefaultConfig exception", e);
        }
    }

    /**
     * @return 参数名到默认值的映射
     */
    public synchronized JSONObject getRemoteDefaultConfig() {
        // Returns the held object itself, not a copy; RCFast only reads from it.
        return remoteDefaultConfig;
    }
}
