/*
 * Wraps another init callback, logs each result and then forwards errCode unchanged. A null inner
 * callback makes every call a no-op with nothing logged.
 */
package com.reyun.solar.engine.unity.bridge;

import android.util.Log;

public class OnUnityInitCompletedCallbackWrapper implements OnUnityInitCompletedCallback {

    private final OnUnityInitCompletedCallback mInitCompletedCallback;

    public OnUnityInitCompletedCallbackWrapper(OnUnityInitCompletedCallback callback) {
        this.mInitCompletedCallback = callback;
    }

    @Override
    public void onInitializationCompleted(int errCode) {
        if (mInitCompletedCallback != null) {
            Log.d("SolarEngine.UnityAndroidSeSDKManager", "onInitializationCompleted: " + errCode);
            mInitCompletedCallback.onInitializationCompleted(errCode);
        }
    }

}
