// Stand-in for the mediation host's privacy settings (com.tradplus.ads.base.util): whether the app has
// handed in its device-info privacy choices.
package com.tradplus.ads.base.util;

public class PrivacyDataInfo {

    private static final PrivacyDataInfo INSTANCE = new PrivacyDataInfo();

    private boolean privacyDeviceInfo;

    public static PrivacyDataInfo getInstance() {
        return INSTANCE;
    }

    public boolean isPrivacyDeviceInfo() {
        return privacyDeviceInfo;
    }

    public void setPrivacyDeviceInfo(boolean privacyDeviceInfo) {
        this.privacyDeviceInfo = privacyDeviceInfo;
    }
}
