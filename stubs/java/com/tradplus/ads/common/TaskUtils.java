/* Stand-in for the mediation host's task helper; the same job as TPTaskManager.runOnMainThread. */
package com.tradplus.ads.common;

import com.tradplus.ads.base.common.TPTaskManager;

public class TaskUtils {
    public static void runOnUiThread(Runnable runnable) {
        TPTaskManager.getInstance().runOnMainThread(runnable);
    }
}
