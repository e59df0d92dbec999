/*
 * Holds the settings that RangerAppLogSDKAdapter.initiate reads when it configures and starts
 * AppLog. These are an app id and channel for the InitConfig constructor, a URI choice, and on/off
 * switches for identifiers, auto tracking, logging and encryption. Every field is public and also
 * has a plain setter and getter, so values can be written either way. Nothing is validated, and
 * unset fields keep Java defaults: false for switches and null for the rest.
 */
package com.reyun.solar.engine.partner.InitializationParams;

public class RangersAppLogSDKInitializationParams implements PartnerSDKInitializationParams {

    /**
     * Selects which UriConstants entry the adapter applies; a null flag matches neither branch
     * there, so only an error is logged and no URI config is set.
     */
    public enum RAUriConstant{
        DEFAULT,
        TOB_CHINA_NEW
    }

    public boolean enableImei;
    public boolean enableAndroidId;
    public boolean enableAutoTrack;
    public boolean enableLog;
    public boolean enableMac;
    public boolean enableEncryptAndCompress;
    /**
     * Passed unchecked as the first argument of the InitConfig constructor, with channel as the
     * second.
     */
    public String appId;
    public String channel;
    public RAUriConstant uriConstantFlag;

    public void setEnableImei(boolean enable){
        this.enableImei = enable;
    }
    public void setEnableAndroidId(boolean enable){
        this.enableAndroidId = enable;
    }
    public void setEnableAutoTrack(boolean enable){
        this.enableAutoTrack = enable;
    }
    public void setEnableLog(boolean enable){
        this.enableLog = enable;
    }
    public void setEnableMac(boolean enable){
        this.enableMac = enable;
    }
    public void setEnableEncryptAndCompress(boolean enable){
        this.enableEncryptAndCompress = enable;
    }
    public void setAppId(String appId){
        this.appId = appId;
    }
    public void setChannel(String channel){
        this.channel = channel;
    }
    public void setUriConstantFlag(RAUriConstant flag){
        this.uriConstantFlag = flag;
    }
    public boolean isEnableImei() {
        return enableImei;
    }

    public boolean isEnableAndroidId() {
        return enableAndroidId;
    }

    public boolean isEnableAutoTrack() {
        return enableAutoTrack;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isEnableMac() {
        return enableMac;
    }

    public boolean isEnableEncryptAndCompress() {
        return enableEncryptAndCompress;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public RAUriConstant getUriConstantFlag() {
        return uriConstantFlag;
    }
}
