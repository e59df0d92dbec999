/*
 * Pairs a partner SDK with its initialization parameters. Each static builder tags the instance
 * with the matching PartnerSDK constant, so the tag and the parameter type stay consistent. The
 * public constructor leaves both fields null.
 */
package com.reyun.solar.engine.partner;

import com.reyun.solar.engine.partner.InitializationParams.PartnerSDKInitializationParams;
import com.reyun.solar.engine.partner.InitializationParams.RangersAppLogSDKInitializationParams;

/**
 * SDK 信息
 */
public class PartnerSDKInfo {

    public PartnerSDKInitializationParams initParams = null;

    public PartnerSDK sdk = null;

    public static PartnerSDKInfo buildDummySDK(PartnerSDKInitializationParams initParams) {
        PartnerSDKInfo instance = new PartnerSDKInfo();
        instance.initParams = initParams;
        // The dummy entry accepts any PartnerSDKInitializationParams, while the Rangers builder
        // requires RangersAppLogSDKInitializationParams.
        instance.sdk = PartnerSDK.DUMMY;
        return instance;
    }

    public static PartnerSDKInfo buildRangersAppLogSDK(RangersAppLogSDKInitializationParams initParams) {
        PartnerSDKInfo instance = new PartnerSDKInfo();
        instance.initParams = initParams;
        instance.sdk = PartnerSDK.BYTEDANCE_RANGERS_APP_LOG;
        return instance;
    }

    public PartnerSDKInfo() {

    }

    public PartnerSDKInitializationParams getInitParams() {
        return initParams;
    }

    public PartnerSDK getSdk() {
        return sdk;
    }
}
