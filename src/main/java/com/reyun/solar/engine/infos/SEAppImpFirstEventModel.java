/*
 * Holds a first-time ad impression event: the ad network and mediation platform that served it,
 * the ad type, the app and ad IDs, the eCPM with its currency, and whether rendering succeeded.
 * The constructor fixes the event name through SEBaseFirstEventModel.setEventName, so callers fill
 * only these fields plus the inherited checkId and custom properties. Each getter and setter reads
 * or writes the public field of the same name, so direct field access and accessor calls see the
 * same value.
 */
package com.reyun.solar.engine.infos;

import com.reyun.solar.engine.tracker.EventType;

/**
 * 首次推广曝光事件模型
 */
public class SEAppImpFirstEventModel extends SEBaseFirstEventModel {

    public String adNetworkPlatform;
    public String mediationPlatform;
    /**
     * If never set, adType stays 0 and ecpm stays 0.0, the Java defaults, so an unset value looks
     * the same as an explicit zero.
     */
    public int adType;
    public String adNetworkAppID;
    public String adNetworkADID;
    public double ecpm;
    public String currencyType;
    public boolean isRenderSuccess;

    /**
     * Fixes the event name to the ad impression event type at creation.
     */
    public SEAppImpFirstEventModel() {
        super.setEventName(EventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION.getEventName());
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
     * The parameter drops the "is" prefix, but it writes the isRenderSuccess field; if never set,
     * that field stays false.
     */
    public void setRenderSuccess(boolean renderSuccess) {
        isRenderSuccess = renderSuccess;
    }
}
