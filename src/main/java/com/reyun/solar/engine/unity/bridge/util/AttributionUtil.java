/*
 * Passes SDK attribution results to Unity as strings, in two ways. getAttribution reads the
 * current attribution once and returns it as JSON text or null. setAttributionDataCallback
 * registers a listener on the SDK config that pushes later results to a Unity callback as a code
 * plus text. Registration needs the config, so it has to run after SDK initialization or it only
 * logs and returns.
 */
package com.reyun.solar.engine.unity.bridge.util;

import android.util.Log;

import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.unity.bridge.OnAttributionReceivedDataForUnity;
import com.reyun.solar.engine.utils.Objects;

import org.json.JSONObject;

public final class AttributionUtil {

    private static final String TAG = "SolarEngine.AttributionUtil";

    /**
     * Private constructor; the class only groups static helpers.
     */
    private AttributionUtil() {}

    /**
     * 获取归因数据。
     * get attribution .
     *
     * @return attribution as JSON string, or null
     */
    public static String getAttribution() {

        // The manager may not have attribution yet; in that case the method falls through and
        // returns null.
        JSONObject jsonObject = SolarEngineManager.getInstance().getAttribution();
        if (Objects.isNotNull(jsonObject)) {
            try {
                return jsonObject.toString();
            } catch (Exception e) {
                Log.e(TAG, "getAttribution failed,ex:" + e.toString());
                return null;
            }
        }
        return null;
    }


    public static void setAttributionDataCallback(OnAttributionReceivedDataForUnity callback) {
        // A null callback is rejected before the config is read, so nothing is registered.
        if (callback == null) {
            Log.e(TAG, "get attribution failed , callback is null");
            return;
        }

        // A null config means the SDK has not been initialized; the listener cannot be attached.
        SolarEngineConfig config = SolarEngine.getInstance().getConfig();
        if (config == null) {
            Log.e(TAG, "function setAttributionDataCallback() must be called after init SDK");
            return;
        }

        //注册

        config.setOnAttributionListener(new OnAttributionListener() {
            @Override
            public void onAttributionSuccess(JSONObject data) {
                //在这里获取到归因数据
                if (data == null) {
                    // Success is always reported with code 0, even when there is no data, so Unity
                    // has to inspect the text as well as the code.
                    callback.onResultForUnity(0,"get attribution success, but attribution is null");
                } else {
                    try {
                        callback.onResultForUnity(0,data.toString());
                    } catch (Exception e) {
                        callback.onResultForUnity(0,"get attribution success, but attribution is null");
                    }
                }
            }

            @Override
            public void onAttributionFail(int errorCode) {
                //在这里获取到归因分析异常时的错误码
                callback.onResultForUnity(errorCode,null);
            }
        });

    }

}
