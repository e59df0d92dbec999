/* Stand-in for the mediation host's task manager: runs work on the main thread. */
package com.tradplus.ads.base.common;

import android.os.Handler;
import android.os.Looper;

public class TPTaskManager {
    private static final TPTaskManager instance = new TPTaskManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TPTaskManager getInstance() {
        return instance;
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
