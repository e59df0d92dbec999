/* Stand-in for the mediation host's logger. */
package com.tradplus.ads.common.util;

import android.util.Log;

public class LogUtil {
    public static void ownShow(String msg) {
        ownShow(msg, "TradPlus");
    }

    public static void ownShow(String msg, String tag) {
        Log.i(tag, msg);
    }
}
