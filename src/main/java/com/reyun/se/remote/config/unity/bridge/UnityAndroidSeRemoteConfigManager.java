/*
 * Static entry points that the Unity side calls: each one logs its arguments under one tag and
 * hands them unchanged to RCUtil, which does the parsing, the checks and the calls into
 * RemoteConfigManager. JSON travels as strings in both directions, and results come back either as
 * a return value or through the Unity callback interfaces.
 */
package com.reyun.se.remote.config.unity.bridge;

import android.util.Log;

import com.reyun.se.remote.config.unity.bridge.util.RCUtil;

public final class UnityAndroidSeRemoteConfigManager {

    private static final String TAG = "SolarEngine.UnityAndroidSeSDKManager";

    // 设置默认的远程的配置
    // 通过 Android 中的 JSONArray 来实现，所以这里传递字符串就可以
    public static void setRemoteDefaultConfig(String defaultConfigJSONArrayString) {

        // Logs before any check, so empty or malformed input still shows up here even though
        // RCUtil rejects it afterwards.
        Log.d(TAG, "setRemoteDefaultConfig defaultConfigJSONArrayString = " + defaultConfigJSONArrayString);

        RCUtil.setRemoteDefaultConfig(defaultConfigJSONArrayString);
    }

    // 设置自定义事件的公共属性
    // 通过 Android 中的 JSONObject 的可以来实现，所以这里传递字符串就可以
    // 这里传递的特殊定义的属性字符串
    public static void setRemoteConfigEventProperties(String eventPropertiesJSONString) {

        Log.d(TAG, "setRemoteConfigEventProperties eventPropertiesJSONString = " + eventPropertiesJSONString);

        RCUtil.setRemoteConfigEventProperties(eventPropertiesJSONString);
    }

    // 设置自定义用户的公共属性
    // 通过 Android 中的 JSONObject 的可以来实现，所以这里传递字符串就可以
    public static void setRemoteConfigUserProperties(String userPropertiesJSONString) {

        Log.d(TAG, "setRemoteConfigUserProperties userPropertiesJSONString = " + userPropertiesJSONString);

        RCUtil.setRemoteConfigUserProperties(userPropertiesJSONString);
    }

    // 快速同步获取参数 , 获取单独的 key 的 字符串值
    public static String fastFetchRemoteConfig(String key) {

        Log.d(TAG, "fastFetchRemoteConfig key = " + key);

        // Returns null, not an empty string, when key is empty, because that is what RCUtil
        // returns.
        return RCUtil.fastFetchRemoteConfig(key);
    }

    // 快速同步获取参数 , 获取单独的 key 的 字符串值，并且设置了默认值
    public static String fastFetchRemoteConfig(String key, String defaultValue) {

        Log.d(TAG, "fastFetchRemoteConfig key = " + key + " defaultValue = " + defaultValue);

        // Unlike the one-argument form, RCUtil makes no empty-key check here; key and default go
        // straight to RemoteConfigManager.
        return RCUtil.fastFetchRemoteConfig(key, defaultValue);
    }

    // 快速同步获取所有的参数 , 获取所有的
    // JSON 返回
    public static String fastFetchRemoteConfig() {

        Log.d(TAG, "fastFetchRemoteConfig");

        return RCUtil.fastFetchRemoteConfig();
    }

    // 异步获取，对应单独的 key 获取
    // 回调返回参数值的字符串形式
    public static void asyncFetchRemoteConfig(String key, OnRemoteConfigReceivedDataForUnity callBack) {

        Log.d(TAG, "asyncFetchRemoteConfig key = " + key);

        // Returns nothing; a null callBack is only logged, and an empty key answers the callback
        // at once with an empty string.
        RCUtil.asyncFetchRemoteConfig(key, callBack);

    }

    // 异步获取 , 获取所有的
    // JSON 返回
    public static void asyncFetchRemoteConfig(OnRemoteConfigReceivedAllDataForUnity callBack) {

        Log.d(TAG, "asyncFetchRemoteConfig");

        RCUtil.asyncFetchAllRemoteConfig(callBack);

    }

}
