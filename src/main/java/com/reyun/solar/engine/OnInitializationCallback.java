package com.reyun.solar.engine;

/**
 * Result of SDK initialization: 0 on success, otherwise the failure code (101 no preInit, 102
 * empty appKey, 103 null context, 105 exception in the init thread, 110 invalid custom domain).
 */
public interface OnInitializationCallback {

    void onInitializationCompleted(int code);
}
