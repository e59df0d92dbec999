/* Stand-in for the mediation host's privacy and device info. */
package com.tradplus.ads.base.util;

import android.content.res.Resources;
import android.os.Build;

public class PrivacyDataInfo {
    private static final PrivacyDataInfo instance = new PrivacyDataInfo();
    private static boolean privacyDeviceInfo;

    public static PrivacyDataInfo getInstance() {
        return instance;
    }

    /** Whether the app has asked the host to limit the device info that ad networks collect. */
    public static boolean isPrivacyDeviceInfo() {
        return privacyDeviceInfo;
    }

    public static void setPrivacyDeviceInfo(boolean value) {
        privacyDeviceInfo = value;
    }

    /** The screen's orientation: 1 portrait, 2 landscape. */
    public int getOrientationInt() {
        return Resources.getSystem().getConfiguration().orientation;
    }

    public int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }
}
