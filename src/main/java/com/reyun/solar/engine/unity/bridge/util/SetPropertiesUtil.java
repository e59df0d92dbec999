/*
 * Parses a JSON object string and sets each top-level entry as a super property through
 * SolarEngineManager. The runtime type of each value chooses the matching setSuperProperties
 * overload. Malformed JSON is logged and nothing is set.
 */
package com.reyun.solar.engine.unity.bridge.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.unity.bridge.constants.LogConstants;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SetPropertiesUtil {

    private static final String TAG = "SolarEngine.SetPropertiesUtil";

    private SetPropertiesUtil(){}
    public static void setProperties(Context context, String strJson) {
        JSONObject jsonObject;
        try {
            // Android's org.json parser gives integers that fit in an int as Integer, larger ones
            // as Long and decimals as Double. For example, {"lv":3,"id":5000000000,"r":2.5}
            // reaches doProperties as Integer, Long and Double.
            jsonObject = new JSONObject(strJson);
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                // A JSON null comes back as JSONObject.NULL, not Java null, so it passes the null
                // check in doProperties and is then silently ignored because no type branch
                // matches it.
                Object value = jsonObject.get(key);
                doProperties(context, key, value);
            }

        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    private static void doProperties(Context context, String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_PROPERTIES_KEY_IS_EMPTY);
            return;
        } else {
            if (value == null) {
                Log.e(TAG, LogConstants.ErrorMessage.ERROR_MESSAGE_PROPERTIES_VALUE_IS_EMPTY);
                return;
            }
        }


        // These are separate ifs, but the types do not overlap, so each value triggers at most one
        // setSuperProperties call, and any other type triggers none.
        if (value instanceof Integer) {
            SolarEngineManager.getInstance().setSuperProperties(context, key, (int) value);
        }
        if (value instanceof Float) {
            SolarEngineManager.getInstance().setSuperProperties(context, key, (float) value);
        }
        if (value instanceof Long) {
            SolarEngineManager.getInstance().setSuperProperties(context, key, (long) value);
        }
        if (value instanceof Double) {
            SolarEngineManager.getInstance().setSuperProperties(context, key, (double) value);
        }
        if (value instanceof Boolean) {
            SolarEngineManager.getInstance().setSuperProperties(context, key, (boolean) value);
        }

        if (value instanceof String) {
            SolarEngineManager.getInstance().setSuperProperties(context, key, (String) value);
        }

        if (value instanceof JSONArray) {
            SolarEngineManager.getInstance().setSuperProperties(context, key, (JSONArray) value);
        }
        if (value instanceof JSONObject) {
            SolarEngineManager.getInstance().setSuperProperties(context, key, (JSONObject) value);
        }
    }
}
