/*
 * Carries an attribution event with eleven strings: the ad network or scheduling platform, the
 * sub-channel package, the media side's account, campaign, ad and creative IDs and names, and the
 * media name. All eleven fields and the custom properties are set once in the constructor. The
 * class has getters but no setters, although the public fields can still be written directly.
 * toString lists only the eleven strings, so custom properties do not show in its output.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 应用归因事件模型
 */
public class SEAttrEventModel extends SEBaseEventModel {

    /**
     * Any field may be null, because the constructor copies its arguments as given; toString then
     * prints 'null' inside the quotes.
     */
    public String adNetwork;
    public String subChannel;
    public String adAccountId;
    public String adAccountName;
    public String adCampaignId;
    public String adCampaignName;
    public String adOfferId;
    public String adOfferName;
    public String adCreativeId;
    public String adCreativeName;
    public String attributionPlatform;

    /**
     * 应用归因构造器
     *
     * @param adNetwork           广告联盟或者调度平台名称
     * @param subChannel          安装包标识
     * @param adAccountId         媒体侧广告主账户ID
     * @param adAccountName       媒体广告账户名称
     * @param adCampaignId        媒体侧广告推广计划ID
     * @param adCampaignName      媒体侧广告推广计划名称
     * @param adOfferId           媒体侧广告ID
     * @param adOfferName         媒体侧广告名称
     * @param adCreativeId        媒体侧广告创意ID
     * @param adCreativeName      媒体侧广告创意名称
     * @param attributionPlatform 媒体的名称
     * @param customProperties    自定义属性
     */
    public SEAttrEventModel(String adNetwork,
                            String subChannel,
                            String adAccountId,
                            String adAccountName,
                            String adCampaignId,
                            String adCampaignName,
                            String adOfferId,
                            String adOfferName,
                            String adCreativeId,
                            String adCreativeName,
                            String attributionPlatform,
                            JSONObject customProperties) {
        // The arguments are positional and eleven of them are strings, so swapping two, such as an
        // ID and its name, still compiles; callers must follow the constructor's parameter order.
        this.adNetwork = adNetwork;
        this.subChannel = subChannel;
        this.adAccountId = adAccountId;
        this.adAccountName = adAccountName;
        this.adCampaignId = adCampaignId;
        this.adCampaignName = adCampaignName;
        this.adOfferId = adOfferId;
        this.adOfferName = adOfferName;
        this.adCreativeId = adCreativeId;
        this.adCreativeName = adCreativeName;
        this.attributionPlatform = attributionPlatform;
        // Set through the base class, so getCustomProperties returns this same object.
        super.setCustomProperties(customProperties);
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

    @Override
    public String toString() {
        // Concatenates the eleven fields in declaration order; the base class's customProperties
        // is left out.
        return "SEAttrEventModel{" + "adNetwork='" + adNetwork + '\'' + ", subChannel='" + subChannel + '\'' + ", adAccountId='" + adAccountId + '\'' + ", adAccountName='" + adAccountName + '\'' + ", adCampaignId='" + adCampaignId + '\'' + ", adCampaignName='" + adCampaignName + '\'' + ", adOfferId='" + adOfferId + '\'' + ", adOfferName='" + adOfferName + '\'' + ", adCreativeId='" + adCreativeId + '\'' + ", adCreativeName='" + adCreativeName + '\'' + ", attributionPlatform='" + attributionPlatform + '\'' + '}';
    }
}
