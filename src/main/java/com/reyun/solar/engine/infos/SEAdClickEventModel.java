/*
 * Ad click event data held as public fields with matching getters and setters, filled either by
 * the full constructor or field by field after the no-arg one. Custom properties are not stored
 * here but handed to the base model through setCustomProperties, so toString shows only the four
 * click fields.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 推广点击事件模型
 */
public class SEAdClickEventModel extends SEBaseEventModel {

    public String adPlatform;
    public String mediationPlatform;
    /**
     * Left at 0 when the no-arg constructor is used and setAdType is never called.
     */
    public int adType;
    public String adNetworkADID;

    public SEAdClickEventModel() {
    }

    /**
     * 推广点击构造器
     *
     * @param adPlatform         广告平台
     * @param mediationPlatform  广告聚合SDK
     * @param adType             广告类型
     * @param adNetworkADID      三方广告ID
     * @param customProperties   自定义属性
     */
    public SEAdClickEventModel(String adPlatform,
                               String mediationPlatform,
                               int adType,
                               String adNetworkADID,
                               JSONObject customProperties) {
        this.adPlatform = adPlatform;
        this.mediationPlatform = mediationPlatform;
        this.adType = adType;
        this.adNetworkADID = adNetworkADID;
        // Custom properties live in the base class; this constructor keeps no copy of its own.
        super.setCustomProperties(customProperties);
    }


    public String getAdNetworkADID() {
        return adNetworkADID;
    }

    public String getAdPlatform() {
        return adPlatform;
    }

    public int getAdType() {
        return adType;
    }

    public String getMediationPlatform() {
        return mediationPlatform;
    }

    public void setAdNetworkADID(String adNetworkADID) {
        this.adNetworkADID = adNetworkADID;
    }

    public void setAdPlatform(String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setMediationPlatform(String mediationPlatform) {
        this.mediationPlatform = mediationPlatform;
    }

    @Override
    public String toString() {
        // Null string fields print as null inside the quotes, for example adPlatform='null'.
        return "SEAdClickEventModel{" + "adPlatform='" + adPlatform + '\'' + ", mediationPlatform='" + mediationPlatform + '\'' + ", adType=" + adType + ", adNetworkADID='" + adNetworkADID + '\'' + '}';
    }
}
