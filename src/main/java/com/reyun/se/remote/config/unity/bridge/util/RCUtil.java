/*
 * Turns the string arguments from the Unity bridge into JSON objects or arrays for
 * RemoteConfigManager, and turns its results back into strings. Every setter ignores empty input
 * and swallows parse failures with a log line, so nothing reaches the manager unless it parsed.
 * Fetches map missing data to an empty string, and async fetches wrap the caller's callback in the
 * manager's own listener and convert the value inside it.
 */
package com.reyun.se.remote.config.unity.bridge.util;

import android.text.TextUtils;
import android.util.Log;

import com.reyun.remote.config.OnRemoteConfigReceivedData;
import com.reyun.remote.config.OnRemoteConfigReceivedGenericsData;
import com.reyun.remote.config.RemoteConfigManager;
import com.reyun.se.remote.config.unity.bridge.OnRemoteConfigReceivedAllDataForUnity;
import com.reyun.se.remote.config.unity.bridge.OnRemoteConfigReceivedDataForUnity;
import com.reyun.se.remote.config.unity.bridge.constants.RCLogConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RCUtil {

    private static final String TAG = "SolarEngine.RCUtil";

    // 设置自定义事件的公共属性
    // 通过 Android 中的 JSONObject 的可以来实现，所以这里传递字符串就可以
    // 这里传递的特殊定义的属性字符串
    public static void setRemoteConfigEventProperties(String eventPropertiesJSONString) {

        // TextUtils.isEmpty treats null and "" alike, so both log and return without touching the
        // manager.
        if (TextUtils.isEmpty(eventPropertiesJSONString)) {
            Log.e(TAG, RCLogConstants.ErrorMessage.ERROR_MESSAGE_EVENT_PROPERTIES_IS_EMPTY);
            return;
        }

        try {

            // Throws on text that is not a JSON object, such as "[1]"; the catch below then logs,
            // and the manager's properties stay unchanged.
            JSONObject jsonObject = new JSONObject(eventPropertiesJSONString);

            RemoteConfigManager.getInstance().setRemoteConfigEventProperties(jsonObject);

        } catch (Exception e) {

            Log.e(TAG, "setRemoteConfigEventProperties failed , see the details : " + e.toString());

        }
    }

    // 设置自定义用户的公共属性
    // 通过 Android 中的 JSONObject 的可以来实现，所以这里传递字符串就可以
    public static void setRemoteConfigUserProperties(String userPropertiesJSONString) {

        if (TextUtils.isEmpty(userPropertiesJSONString)) {
            Log.e(TAG, RCLogConstants.ErrorMessage.ERROR_MESSAGE_USER_PROPERTIES_IS_EMPTY);
            return;
        }

        try {

            JSONObject jsonObject = new JSONObject(userPropertiesJSONString);

            RemoteConfigManager.getInstance().setRemoteConfigUserProperties(jsonObject);

        } catch (Exception e) {

            Log.e(TAG, "setRemoteConfigUserProperties failed , see the details : " + e.toString());

        }


    }

    // 设置默认配置，传入 JSONArray 字符串
    public static void setRemoteDefaultConfig(String defaultConfigJSONArrayString) {

        if (TextUtils.isEmpty(defaultConfigJSONArrayString)) {
            Log.e(TAG, RCLogConstants.ErrorMessage.ERROR_MESSAGE_DEFAULT_CONFIG_IS_EMPTY);
            return;
        }

        try {

            // Needs a JSON array at the top level; an object string such as "{}" fails here, and
            // nothing is set.
            JSONArray jsonArray = new JSONArray(defaultConfigJSONArrayString);

            RemoteConfigManager.getInstance().setRemoteDefaultConfig(jsonArray);

        } catch (Exception e) {

            Log.e(TAG, "setRemoteDefaultConfig failed , see the details : " + e.toString());

        }

    }

    // 快速同步获取参数
    // 获取单独 key 的字符串值
    public static String fastFetchRemoteConfig(String key) {

        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, RCLogConstants.ErrorMessage.ERROR_MESSAGE_PARAMKEY_IS_EMPTY);
            // Returns null here, while the other failure paths in this class return an empty
            // string, so callers must check for both.
            return null;
        }

        Object value = RemoteConfigManager.getInstance().fastFetchRemoteConfig(key);

        try{

            // String.valueOf calls the value's toString, so the number 5 comes back as "5"; a
            // missing value gives an empty string, and so does a toString that throws.
            return value == null ? "" : String.valueOf(value);

        }catch (Exception e){

            return "";

        }
    }

    // 快速同步获取参数
    // 同步获取所有的数据
    public static String fastFetchRemoteConfig() {

        JSONObject jsonObject = RemoteConfigManager.getInstance().fastFetchRemoteConfig();

        // When there is no config yet, this returns an empty string rather than "{}".
        if (jsonObject == null){
            return "";
        }else {
            return jsonObject.toString();
        }

    }

    // 异步获取
    // key 方式调用，回调返回字符串
    public static void asyncFetchRemoteConfig(String key, OnRemoteConfigReceivedDataForUnity callBack) {

        // Checked first because the empty-key path below must call the callback.
        if (callBack == null) {
            Log.e(TAG, RCLogConstants.ErrorMessage.ERROR_MESSAGE_CALLBACK_IS_NULL);
            return;
        }

        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, RCLogConstants.ErrorMessage.ERROR_MESSAGE_PARAMKEY_IS_EMPTY);
            // Answers synchronously on the caller's thread instead of going through the manager.
            callBack.onResultForUnity("");
            return;
        }

        RemoteConfigManager.getInstance().asyncFetchRemoteConfig(key, new OnRemoteConfigReceivedData() {
            @Override
            public void onResult(Object value) {

                try{
                    // Uses the same string conversion as the synchronous fetch; the callback gets
                    // an empty string for a missing value or if the conversion throws.
                    callBack.onResultForUnity(value == null ? "" : String.valueOf(value));
                }catch (Exception e){
                    callBack.onResultForUnity("");
                }

            }
        });

    }

    // 快速同步获取参数
    // 设置默认值
    public static String fastFetchRemoteConfig(String key, String defaultValue) {

        // Makes no empty-key check and no string conversion; the manager's result is returned as
        // it is.
        return RemoteConfigManager.getInstance().fastFetchRemoteConfig(key, defaultValue);
    }

    // 异步获取所有的数据
    public static void asyncFetchAllRemoteConfig(OnRemoteConfigReceivedAllDataForUnity callBack) {

        if (callBack == null) {
            Log.e(TAG, RCLogConstants.ErrorMessage.ERROR_MESSAGE_CALLBACK_IS_NULL);
            return;
        }

        RemoteConfigManager.getInstance().asyncFetchRemoteConfig(new OnRemoteConfigReceivedGenericsData<JSONObject>() {
            @Override
            public void onResult(JSONObject jsonObject) {
                String data ;
                // A null result is passed on as an empty string, so the Unity callback always
                // receives a string.
                if (jsonObject != null){
                    data = jsonObject.toString();
                }else {
                    data = "";
                }

                callBack.onResultForUnity(data);
            }
        });

    }


}
