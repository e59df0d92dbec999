/*
 * Helpers for partner reporting. One turns a JSONObject into a HashMap. The other two store a list
 * of event objects as a single JSON array string under one key of a private SharedPreferences
 * file, so whatever saveEventData writes, loadEventData reads back in the same order.
 */
package com.reyun.solar.engine.partner;

import android.content.Context;
import android.content.SharedPreferences;

import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一些常用的工具方法
 *
 */
public class Utils {

    public static final String TAG = "Utils";

    public static final String PREF_NAME = "SolarEngine_event_data_storage";

    public static final String KEY_EventData = "stored_event_data";


    /**
     * 将JSON数据转换成哈希表
     * @param json JSON数据
     * @return 输出转换后的哈希表
     */
    public static HashMap<String, Object> JSONObject2HashMap(JSONObject json) {
        HashMap<String, Object> result = new HashMap<>();
        try {
            if (null == json) {
                // A null input gives an empty map, not null.
                return result;
            }
            Iterator<String> iterator = json.keys();
            String key;
            Object value;
            while (iterator.hasNext()) {
                key = iterator.next();
                Object rawValue = json.get(key);
                // JSONArray 转换为 List
                if (rawValue instanceof JSONArray) {
                    JSONArray jsonLst = (JSONArray) rawValue;
                    List<Object> valueLst = new ArrayList<>();
                    for (int i = 0; i < jsonLst.length(); i++) {
                        valueLst.add(jsonLst.get(i));
                    }
                    value = valueLst;
                } else {
                    value = rawValue;
                }
                result.put(key, value);
            }
        } catch (Exception e) {
            // On an error the map keeps the keys added before it, so the result can be partial.
            SolarEngineLogger.error(TAG, "JSONObject2HashMap exception :" + e);
        }

        return result;
    }

    /**
     * 加载存储的事件数据
     * @param context
     * @return
     */
    public static List<JSONObject> loadEventData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String jsonString = prefs.getString(KEY_EventData, "[]");
        List<JSONObject> eventList = new LinkedList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                eventList.add(jsonArray.getJSONObject(i));
            }
        } catch (Exception e) {
            // Parsing stops at the first bad entry and keeps the events read so far; an empty
            // store parses "[]" into an empty list.
            SolarEngineLogger.error(TAG, "loadEventData:" + e);
        }

        return eventList;
    }

    /**
     * 保存事件数据列表
     * @param context
     * @param eventList
     */
    public static void saveEventData(Context context, List<JSONObject> eventList) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (null == eventList) {
            // Passing null clears the stored events instead of writing an empty array.
            editor.remove(KEY_EventData);
        } else {
            synchronized (eventList) {
                // The copy is taken under the list's own monitor, so code that locks the same list
                // cannot change it mid-copy.
                eventList = new ArrayList<>(eventList);
            }
            JSONArray jsonArray = new JSONArray();
            for (JSONObject jsonObject : eventList) {
                jsonArray.put(jsonObject);
            }
            editor.putString(KEY_EventData, jsonArray.toString());
        }

        // apply writes to disk in the background, so no failure is reported here.
        editor.apply();
    }
}
