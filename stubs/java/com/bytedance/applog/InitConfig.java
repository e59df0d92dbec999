// Stand-in for the partner analytics SDK's start configuration (com.bytedance.applog): holds what
// RangerAppLogSDKAdapter sets on it.
package com.bytedance.applog;

public class InitConfig {
    public final String appId;
    public final String channel;
    public Object uriConfig;
    public boolean imeiEnable, autoTrackEnabled, logEnable, macEnable, androidIdEnabled;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setUriConfig(UriConfig uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setImeiEnable(boolean enable) {
        imeiEnable = enable;
    }

    public void setAutoTrackEnabled(boolean enable) {
        autoTrackEnabled = enable;
    }

    public void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public void setMacEnable(boolean enable) {
        macEnable = enable;
    }

    public void setAndroidIdEnabled(boolean enable) {
        androidIdEnabled = enable;
    }
}
