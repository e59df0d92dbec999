package com.reyun.solar.engine.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Deep copies of JSON values, so a copy can be read or stored while the original keeps changing.
 * Callers hold the original's lock while copying.
 */
public final class JSONUtils {

    public static final String TAG = "JSONUtils";

    private JSONUtils() {
    }

    /**
     * Nested objects and arrays are copied too; a null object gives null.
     */
    public static JSONObject deepCopy(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONObject copy = new JSONObject();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                copy.put(key, copyValue(jsonObject.opt(key)));
            } catch (JSONException e) {
                // Only a value the original could not hold fails here, so the key is skipped.
                SolarEngineLogger.error(TAG, "deepCopy skipped key " + key, e);
            }
        }
        return copy;
    }

    public static JSONArray deepCopy(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        JSONArray copy = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            copy.put(copyValue(jsonArray.opt(i)));
        }
        return copy;
    }

    /**
     * The text of a deep copy; a null object gives null.
     */
    public static String deepCopyToString(JSONObject jsonObject) {
        JSONObject copy = deepCopy(jsonObject);
        return copy == null ? null : copy.toString();
    }

    private static Object copyValue(Object value) {
        if (value instanceof JSONObject) {
            return deepCopy((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return deepCopy((JSONArray) value);
        }
        return value;
    }
}
