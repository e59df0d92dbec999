/*
 * Same shape as OnDeepLinkCallBack: an int code plus a uri string.
 */
package com.reyun.solar.engine.unity.bridge;

public interface OnDelayDeepLinkCallBack {
    void onReceived(int code, String uri);
}
