package com.reyun.remote.config;

/**
 * 异步获取单个远程配置参数（任意类型）的回调
 */
public interface OnRemoteConfigReceivedData {

    /**
     * @param value 参数值，云控和默认配置都没有该参数时为 null
     */
    void onResult(Object value);
}
