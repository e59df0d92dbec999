package com.reyun.solar.engine;

import org.json.JSONObject;

/**
 * 延迟深度链接回调
 */
public interface DelayDeepLinkCallback {
    /**
     * 成功回调
     * @param deferredData 携带的参数
     */
    void onReceivedSuccess(JSONObject deferredData);

    /**
     * 失败回调
     * @param code 错误码
     */
    void onReceivedFailed(int code);


}
