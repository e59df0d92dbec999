/* Stand-in for the mediation host's device helper. */
package com.tradplus.ads.common.util;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {
    public static boolean isScreenLandscapeOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
