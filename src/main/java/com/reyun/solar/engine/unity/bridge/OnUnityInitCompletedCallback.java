/*
 * Receives the initialization result as a single integer error code.
 */
package com.reyun.solar.engine.unity.bridge;

public interface OnUnityInitCompletedCallback {
    void onInitializationCompleted(int errCode);
}
