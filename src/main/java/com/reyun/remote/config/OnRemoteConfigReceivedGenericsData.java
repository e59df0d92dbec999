package com.reyun.remote.config;

/**
 * 异步获取远程配置的回调，参数值为调用方给出的默认值的类型；获取全部配置时为 JSONObject
 */
public interface OnRemoteConfigReceivedGenericsData<T> {

    /**
     * @param value 参数值，未命中时为传入的默认值
     */
    void onResult(T value);
}
