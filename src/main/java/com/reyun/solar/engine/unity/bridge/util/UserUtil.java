/*
 * Parses JSON strings into objects or key arrays and forwards them to the matching
 * SolarEngineManager user-property operation: update, init, add, append or unset. The methods are
 * independent and need no call order. Each one logs and returns on null or empty input, and logs
 * parse failures instead of throwing them.
 */
package com.reyun.solar.engine.unity.bridge.util;

import android.text.TextUtils;
import android.util.Log;

import com.reyun.solar.engine.SolarEngineManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户属性相关操作类
 */
public final class UserUtil {
    private static final String TAG = "SolarEngine.UserUtil";

    private UserUtil() {}

    /**
     * 更新用户属性
     * @param eventData 用户属性数据，json字符串
     */
    public static void userUpdate(String eventData) {
        // Null or empty input is dropped with a log. Anything that is not a JSON object throws in
        // the constructor and is logged below.
        if (TextUtils.isEmpty(eventData)) {
            Log.e(TAG, "properties can not be empty");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(eventData);
            SolarEngineManager.getInstance().userUpdate(jsonObject);
        } catch (Exception e) {
            // The log text names sendUserUpdateTrack, so search for that name, not the method
            // name, when reading logs.
            Log.e(TAG, "sendUserUpdateTrack failed , see the details : " + e.toString());
        }
    }

    /**
     * 初始化用户属性
     * @param eventData 用户属性数据，json字符串
     */
    public static void userInit(String eventData) {
        // Same validation as userUpdate: the input must be a non-empty JSON object string.
        if (TextUtils.isEmpty(eventData)) {
            Log.e(TAG, "properties can not be empty");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(eventData);
            SolarEngineManager.getInstance().userInit(jsonObject);
        } catch (Exception e) {
            Log.e(TAG, "sendUserInitTrack failed , see the details : " + e.toString());
        }
    }


    /**
     * 累加用户属性
     * @param eventData 用户属性数据，json字符串
     */
    public static void userAdd(String eventData) {
        // Same validation as userUpdate; the parsed object goes to userAdd.
        if (TextUtils.isEmpty(eventData)) {
            Log.e(TAG, "properties can not be empty");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(eventData);
            SolarEngineManager.getInstance().userAdd(jsonObject);
        } catch (Exception e) {
            Log.e(TAG, "sendUserAddTrack failed , see the details : " + e.toString());
        }
    }


    /**
     * 追加用户属性
     * @param eventData 用户属性数据，json字符串
     */
    public static void userAppend(String eventData) {
        // Same validation as userUpdate; the parsed object goes to userAppend.
        if (TextUtils.isEmpty(eventData)) {
            Log.e(TAG, "properties can not be empty");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(eventData);
            SolarEngineManager.getInstance().userAppend(jsonObject);
        } catch (Exception e) {
            Log.e(TAG, "sendUserAppendTrack failed , see the details : " + e.toString());
        }
    }

    /**
     * 清除用户属性
     * @param keys 用户属性名称，json数组字符串
     */
    public static void userUnset(String keys) {
        // Keys must be a JSON array of strings; for example ["age","city"] becomes the array
        // {"age","city"}.
        if (TextUtils.isEmpty(keys)) {
            Log.e(TAG, "useunset keys must no be null");
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(keys);
            // The array is sized from the parsed length, so the loop fills every index.
            String[] result = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                result[i] = jsonArray.getString(i);
            }
            SolarEngineManager.getInstance().userUnset(result);
        } catch (JSONException e) {
            // Only JSONException is caught. A non-array input such as {} fails in the JSONArray
            // constructor, and the whole keys string is logged together with the stack trace.
            Log.e(TAG, "Failed to parse keys: " + keys, e);
        }
    }
}
