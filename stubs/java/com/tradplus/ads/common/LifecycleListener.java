/* Stand-in for the mediation host's activity-lifecycle listener of an ad adapter. */
package com.tradplus.ads.common;

import android.app.Activity;

public interface LifecycleListener {
    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);
}
