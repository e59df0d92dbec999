package com.reyun.se.remote.config.unity.bridge;

/**
 * 描述 : 自定义远程配置回调接口，以字符串形式返回全部配置的 JSONObject 数据
 * <p>
 */
public interface OnRemoteConfigReceivedAllDataForUnity {


    /**
     * 方法描述 : 返回全部远程配置
     * <p>
     * 这里返回的是字符串，可以用于 JSONObject 的手动转换操作，没有数据时为空字符串
     *
     * @param Content 全部配置的 JSON 字符串
     */
    void onResultForUnity(String Content);

}
