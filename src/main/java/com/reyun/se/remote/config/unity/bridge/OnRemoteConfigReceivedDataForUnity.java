package com.reyun.se.remote.config.unity.bridge;

/**
 * 描述 : 异步获取单个远程配置参数的回调
 * <p>
 */
public interface OnRemoteConfigReceivedDataForUnity {

    /**
     * 方法描述 : 异步获取配置参数时候的回调
     * <p>
     * 回调获取的是参数值的字符串形式，key 为空或出错时为空字符串
     *
     * @param Content 参数值
     */

    void onResultForUnity(String Content);
}
