/*
 * Ad impression event data carried as public fields covering the ad source, placement, revenue and
 * render outcome. Either build it through the nine-argument constructor or start empty and use
 * setters; both paths write the same fields. Custom properties go to the base model via
 * setCustomProperties and are left out of toString.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 推广曝光事件模型
 */
public class SEAdImpEventModel extends SEBaseEventModel {

    public String adNetworkPlatform;
    public String mediationPlatform;
    public int adType;
    public String adNetworkAppID;
    public String adNetworkADID;
    /**
     * Stored exactly as passed; nothing here validates it or ties it to currencyType.
     */
    public double ecpm;
    public String currencyType;
    /**
     * Defaults to false with the no-arg constructor; read through isRenderSuccess() and written
     * through setRenderSuccess().
     */
    public boolean isRenderSuccess;

    public SEAdImpEventModel() {
    }

    /**
     * 推广曝光构造器
     *
     * @param adNetworkPlatform 广告平台
     * @param mediationPlatform 广告聚合SDK
     * @param adType            广告类型
     * @param adNetworkAppID    媒体ID
     * @param adNetworkADID     广告位ID
     * @param ecpm              eCPM
     * @param currencyType      币种
     * @param isRenderSuccess   素材加载是否成功
     * @param customProperties  自定义属性
     */
    public SEAdImpEventModel(String adNetworkPlatform,
                             String mediationPlatform,
                             int adType,
                             String adNetworkAppID,
                             String adNetworkADID,
                             double ecpm,
                             String currencyType,
                             boolean isRenderSuccess,
                             JSONObject customProperties) {
        this.adNetworkPlatform = adNetworkPlatform;
        this.mediationPlatform = mediationPlatform;
        this.adType = adType;
        this.adNetworkAppID = adNetworkAppID;
        this.adNetworkADID = adNetworkADID;
        this.ecpm = ecpm;
        this.currencyType = currencyType;
        this.isRenderSuccess = isRenderSuccess;
        // The custom properties object is kept by the base class, not by a field here.
        super.setCustomProperties(customProperties);
    }


    public String getAdNetworkADID() {
        return adNetworkADID;
    }

    public String getAdNetworkAppID() {
        return adNetworkAppID;
    }

    public String getAdNetworkPlatform() {
        return adNetworkPlatform;
    }

    public int getAdType() {
        return adType;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getMediationPlatform() {
        return mediationPlatform;
    }

    /**
     * The getter uses the boolean is-prefix form, so the bean property name is renderSuccess while
     * the field keeps the is prefix.
     */
    public boolean isRenderSuccess() {
        return isRenderSuccess;
    }

    public void setAdNetworkADID(String adNetworkADID) {
        this.adNetworkADID = adNetworkADID;
    }

    public void setAdNetworkAppID(String adNetworkAppID) {
        this.adNetworkAppID = adNetworkAppID;
    }

    public void setAdNetworkPlatform(String adNetworkPlatform) {
        this.adNetworkPlatform = adNetworkPlatform;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public void setMediationPlatform(String mediationPlatform) {
        this.mediationPlatform = mediationPlatform;
    }

    /**
     * Assigns the isRenderSuccess field; the parameter name drops the prefix, so no this qualifier
     * is needed.
     */
    public void setRenderSuccess(boolean renderSuccess) {
        isRenderSuccess = renderSuccess;
    }

    @Override
    public String toString() {
        // eCPM prints through Double.toString, so 1.5 shows as 1.5 and 2 as 2.0; custom properties
        // are not included.
        return "SEAdImpEventModel{" + "adNetworkPlatform='" + adNetworkPlatform + '\'' + ", mediationPlatform='" + mediationPlatform + '\'' + ", adType=" + adType + ", adNetworkAppID='" + adNetworkAppID + '\'' + ", adNetworkADID='" + adNetworkADID + '\'' + ", ecpm=" + ecpm + ", currencyType='" + currencyType + '\'' + ", isRenderSuccess=" + isRenderSuccess + '}';
    }
}
