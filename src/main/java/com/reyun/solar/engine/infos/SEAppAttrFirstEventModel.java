/*
 * First-time attribution event model whose constructor fixes the event name to the app attribution
 * type from EventType. The attribution details, from media platform and sub-channel down to
 * account, campaign, creative and offer IDs and names, are plain public string fields, each with a
 * getter and setter and each null until set.
 */
package com.reyun.solar.engine.infos;

import com.reyun.solar.engine.tracker.EventType;

/**
 * 首次应用归因事件模型
 */
public class SEAppAttrFirstEventModel extends SEBaseFirstEventModel {

    /**
     * All eleven fields are public, so writing them directly has the same effect as calling the
     * setters.
     */
    public String attributionPlatform;
    public String subChannel;
    public String adNetwork;
    public String adAccountId;
    public String adAccountName;
    public String adCampaignId;
    public String adCampaignName;
    public String adCreativeId;
    public String adCreativeName;
    public String adOfferId;
    public String adOfferName;


    public SEAppAttrFirstEventModel() {
        // The name is set before any field, so an instance is tagged as the attribution event even
        // if no detail is ever filled in.
        super.setEventName(EventType.TRACK_EVENT_TYPE_APP_ATTR.getEventName());
    }


    public String getAdAccountId() {
        return adAccountId;
    }

    public String getAdAccountName() {
        return adAccountName;
    }

    public String getAdCampaignId() {
        return adCampaignId;
    }

    public String getAdCampaignName() {
        return adCampaignName;
    }

    public String getAdCreativeId() {
        return adCreativeId;
    }

    public String getAdCreativeName() {
        return adCreativeName;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getAdOfferId() {
        return adOfferId;
    }

    public String getAdOfferName() {
        return adOfferName;
    }

    public String getAttributionPlatform() {
        return attributionPlatform;
    }

    public String getSubChannel() {
        return subChannel;
    }

    /**
     * 取值说明：填入媒体侧广告主账户ID
     * 举例：1231231
     */
    public void setAdAccountId(String adAccountId) {
        // Held as a string even though the example is numeric, so IDs keep any leading zeros.
        this.adAccountId = adAccountId;
    }

    /**
     * 取值说明：媒体广告账户名称
     */
    public void setAdAccountName(String adAccountName) {
        this.adAccountName = adAccountName;
    }

    /**
     * 取值说明：填入媒体侧广告推广计划ID
     * 举例：1231231
     */
    public void setAdCampaignId(String adCampaignId) {
        this.adCampaignId = adCampaignId;
    }

    /**
     * 取值说明：填入媒体侧广告推广计划名称
     */
    public void setAdCampaignName(String adCampaignName) {
        this.adCampaignName = adCampaignName;
    }

    /**
     * 取值说明：填入媒体侧广告创意ID
     * 举例：231415
     */
    public void setAdCreativeId(String adCreativeId) {
        this.adCreativeId = adCreativeId;
    }

    /**
     * 取值说明：填入媒体侧广告创意名称
     */
    public void setAdCreativeName(String adCreativeName) {
        this.adCreativeName = adCreativeName;
    }

    /**
     * 取值说明：填入广告联盟或者调度平台名称
     * 举例：onlinenetwork
     */
    public void setAdNetwork(String adNetwork) {
        this.adNetwork = adNetwork;
    }

    public void setAdOfferId(String adOfferId) {
        // Stored as given; nothing checks that the offer ID and offer name belong together.
        this.adOfferId = adOfferId;
    }

    public void setAdOfferName(String adOfferName) {
        this.adOfferName = adOfferName;
    }

    /**
     * 取值说明：填入媒体的名称
     */
    public void setAttributionPlatform(String attributionPlatform) {
        this.attributionPlatform = attributionPlatform;
    }

    /**
     * 取值说明：填入安装包标识
     */
    public void setSubChannel(String subChannel) {
        // Assigns without validation; passing null clears the value.
        this.subChannel = subChannel;
    }


}
