/*
 * Turns an optional parameter map into five permission flags that the getters below return. Every
 * flag starts true, and the constructor clears a flag only when its key is present in the map and
 * the shared privacy device-info setting is on; nothing in the class changes the flags afterwards.
 */
package com.tradplus.ads.txadnet;

import android.util.Log;

import com.tradplus.ads.base.util.PrivacyDataInfo;

import java.util.Map;

public class GDTCustomController {

    private static final String TAG = "PrivacyDataInfo";

    private boolean canReadAppInstallList = true;
    private boolean canUseMac = true;
    private boolean canUseAndroidId = true;
    private boolean canUseImei = true;
    private boolean privacyUseragree = true;

    public GDTCustomController(Map<String, Object> extraParam) {
        // Only the presence of a key matters, not its value, so a map holding "mac" mapped to true
        // or null still disables MAC use. With a null map, or with the device-info setting off,
        // all flags stay true and nothing is logged.
        if (extraParam != null && PrivacyDataInfo.getInstance().isPrivacyDeviceInfo()) {//检测是不是有相关参数
            if (extraParam.containsKey("app_install_list")) {
                canReadAppInstallList = false;
            }
            if (extraParam.containsKey("mac")) {
                canUseMac = false;
            }
            if (extraParam.containsKey("imei")) {
                canUseImei = false;
            }
            if (extraParam.containsKey("android_id")) {
                canUseAndroidId = false;
            }

            if (extraParam.containsKey("privacy_useragree")) {
                privacyUseragree = false;
            } else {
                privacyUseragree = true;
            }
            // For example, a map holding only "imei" logs IMEI:false and true for the other four
            // flags.
            Log.d(TAG, "GDT GDTCustomController APP_INSTALL_LIST: " + canReadAppInstallList + ", MAC:" + canUseMac + ", ANDROID_ID:" + canUseAndroidId + ", IMEI:" + canUseImei + ", PRIVACY_USERAGREE :" + privacyUseragree);

        }
    }

    //是否使用隐私协议
    public boolean getAgreePrivacyStrategy() {
        return privacyUseragree;
    }

    //是否允许使用 MAC 地址
    //return true 允许使用  false 不允许使用
    public boolean isCanUseMacAddress() {
        return canUseMac;
    }

    //是否允许使用 ANDROID_ID
    //return true 允许使用  false 不允许使用
    public boolean isCanUseAndroidId() {
        return canUseAndroidId;
    }

    //是否允许使用 IMEI
    //return true 允许使用  false 不允许使用
    public boolean isCanUseDeviceId() {
        return canUseImei;
    }

    //是否允许获取应用列表
    //return true 允许使用  false 不允许使用
    public boolean isCanReadAppList() {
        return canReadAppInstallList;
    }
}
