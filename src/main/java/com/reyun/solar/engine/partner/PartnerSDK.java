/*
 * Names the SDKs that events can be reported to, and keeps a process-wide registry mapping each
 * one to its PartnerSDKInfo.
 */
package com.reyun.solar.engine.partner;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报目标 SDK 的选项
 */
public enum PartnerSDK {

    SOLAR_ENGINE,

    /// 字节跳动 Ranger App Log SDK
    BYTEDANCE_RANGERS_APP_LOG,

    /// 伪（无效）SDK
    DUMMY;

    public final static Map<PartnerSDK, PartnerSDKInfo> partnerInfos = new HashMap<>();

    PartnerSDK() {

    }

    /**
     * 获取指定 SDK 的实例接口
     * @return
     */
    public static PartnerSDKInfo getPartnerInfo(PartnerSDK sdk) {
        // Returns null for an SDK that was never registered.
        return partnerInfos.get(sdk);
    }

    /**
     * 设置 SDK 管理实例
     * @param sdk       SDK 类型
     * @param sdkInfo   SDK管理接口实例
     */
    public static void setPartnerInfo(PartnerSDK sdk, PartnerSDKInfo sdkInfo) {
        // Registering the same SDK again replaces the earlier info.
        partnerInfos.put(sdk, sdkInfo);
    }
}
