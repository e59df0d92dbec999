/*
 * Callback that passes attribution results to Unity as a code and a JSON string.
 */
package com.reyun.solar.engine.unity.bridge;

public interface OnAttributionReceivedDataForUnity {
    void onResultForUnity(int code, String jsonStr);
}
