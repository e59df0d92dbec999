/* Stand-in for the mediation host's global holder of the app context and the current activity. */
package com.tradplus.ads.base;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class GlobalTradPlus {
    private static final GlobalTradPlus instance = new GlobalTradPlus();
    private Context context;
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public static GlobalTradPlus getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Activity getActivity() {
        return activity.get();
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
        setContext(activity);
    }
}
