/*
 * One-method callback taking an int result code and a uri string.
 */
package com.reyun.solar.engine.unity.bridge;

public interface OnDeepLinkCallBack {
    void onReceived(int code, String uri);
}
