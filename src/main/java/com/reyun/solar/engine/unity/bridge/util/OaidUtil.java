/*
 * Hands an OAID string to an optional plugin through reflection, so this bridge compiles and runs
 * whether or not the plugin class is on the classpath. Every failure, including a missing class or
 * method, is caught and logged and never reaches the caller.
 */
package com.reyun.solar.engine.unity.bridge.util;

import android.util.Log;

import com.reyun.solar.engine.utils.Objects;

import java.lang.reflect.Method;

public class OaidUtil {

    private static final String TAG = "SolarEngine.OaidUtil";

    private OaidUtil() {

    }

    public static void setOaid(String oaid) {
        // Null or empty input is ignored silently, without logging.
        if (Objects.isEmpty(oaid)) {
            return;
        }
        try {
            Class<?> getOaidManagerCls = Class.forName("com.reyun.plugin.oaid.GetOaidManager");
            Method getInstanceMth = getOaidManagerCls.getDeclaredMethod("getInstance");
            // getInstance is static, so it is invoked with a null receiver.
            Object oaidObject = getInstanceMth.invoke(null);

            Method setOaidMth = getOaidManagerCls.getDeclaredMethod("setOaid", String.class);
            setOaidMth.invoke(oaidObject, oaid);
            Log.e(TAG, "setOaid success !");

        } catch (Exception e) {
            Log.e(TAG, "setOaid failed , see the details : " + e.toString());
        }
    }
}
