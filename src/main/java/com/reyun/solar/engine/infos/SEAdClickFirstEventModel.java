/*
 * First-time ad click event model whose constructor fixes the event name to the ad click type from
 * EventType, leaving the ad fields for the caller to set through public fields or setters.
 */
package com.reyun.solar.engine.infos;

import com.reyun.solar.engine.tracker.EventType;

/**
 * 首次推广点击事件模型
 */
public class SEAdClickFirstEventModel extends SEBaseFirstEventModel {

    /**
     * 广告平台
     */
    public String adPlatform;
    /**
     * 广告聚合SDK
     */
    public String mediationPlatform;
    /**
     * 广告类型
     */
    public int adType;
    /**
     * 三方广告ID
     */
    public String adNetworkADID;

    public SEAdClickFirstEventModel() {
        // Every instance starts with this name, while the string fields stay null and adType stays
        // 0 until set.
        super.setEventName(EventType.TRACK_EVENT_TYPE_AD_CLICK.getEventName());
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
}
