// Stand-in for the mediation host's privacy settings (com.tradplus.ads.base.util): whether the app has
// handed in its device-info privacy choices, and the device's OS version and screen orientation.
package com.tradplus.ads.base.util;

import android.content.res.Resources;
import android.os.Build;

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

    public int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** The screen's orientation: 1 portrait, 2 landscape. */
    public int getOrientationInt() {
        return Resources.getSystem().getConfiguration().orientation;
    }
}
