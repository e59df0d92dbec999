package com.tradplus.ads.txadnet;

import android.util.Log;

import com.tradplus.ads.base.util.PrivacyDataInfo;

import java.util.Map;

public class GDTCustomController {

    private static final String TAG = "PrivacyDataInfo";

    private boolean forbidReadAppInstallList = true;
    private boolean forbidReadMac = true;
    private boolean forbidAndroidId = true;
    private boolean forbidUseIMEI = true;
    private boolean privacyUseragree = true;

    /**
     * Every flag stays true unless extraParam is non-null and isPrivacyDeviceInfo() returns true.
     * Then each key that is present turns its flag false, and the value mapped to the key is never
     * read.
     */
    public GDTCustomController(Map<String, Object> extraParam) {
        if (extraParam != null && PrivacyDataInfo.getInstance().isPrivacyDeviceInfo()) {//检测是不是有相关参数
            if (extraParam.containsKey("app_install_list")) {
                forbidReadAppInstallList = false;
            }
            if (extraParam.containsKey("mac")) {
                forbidReadMac = false;
            }
            if (extraParam.containsKey("imei")) {
                forbidUseIMEI = false;
            }
            if (extraParam.containsKey("android_id")) {
                forbidAndroidId = false;
            }

            // Only the key's presence matters, so privacy_useragree mapped to any value, even
            // null, gives false.
            if (extraParam.containsKey("privacy_useragree")) {
                privacyUseragree = false;
            } else {
                privacyUseragree = true;
            }
            Log.d(TAG, "GDT GDTCustomController APP_INSTALL_LIST: " + forbidReadAppInstallList + ", MAC:" + forbidReadMac + ", ANDROID_ID:" + forbidAndroidId + ", IMEI:" + forbidUseIMEI + ", PRIVACY_USERAGREE :" + privacyUseragree);

        }
    }

    //是否使用隐私协议
    public boolean getAgreePrivacyStrategy() {
        return privacyUseragree;
    }

    //是否允许使用 MAC 地址
    //return true 允许使用  false 不允许使用
    public boolean isCanUseMacAddress() {
        // Returns true unless the mac key was present.
        return forbidReadMac;
    }

    //是否允许使用 ANDROID_ID
    //return true 允许使用  false 不允许使用
    public boolean isCanUseAndroidId() {
        return forbidAndroidId;
    }

    //是否允许使用 IMEI
    //return true 允许使用  false 不允许使用
    public boolean isCanUseDeviceId() {
        return forbidUseIMEI;
    }

    //是否允许获取应用列表
    //return true 允许使用  false 不允许使用
    public boolean isCanReadAppList() {
        return forbidReadAppInstallList;
    }
}
