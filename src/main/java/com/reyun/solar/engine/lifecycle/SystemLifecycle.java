package com.reyun.solar.engine.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Counts the process's started activities from as early as SystemLifecycleContentProvider runs,
 * so that the SDK, initialized later, still learns that the app is already in the foreground.
 * Each start and stop is passed on to the one callback set with overwriteCallback.
 *
 * @hide
 */
public class SystemLifecycle implements Application.ActivityLifecycleCallbacks {

    public interface SystemLifecycleCallback {
        void onActivityLifecycle(boolean started);
    }

    public static volatile SystemLifecycle instance;

    public volatile SystemLifecycleCallback callback;
    public volatile boolean registered = false;
    public int activityStartCount = 0;
    /**
     * Null until the first activity start or stop has been seen.
     */
    public Boolean foreground;

    public static SystemLifecycle getSingletonInstance() {
        if (instance == null) {
            synchronized (SystemLifecycle.class) {
                if (instance == null) {
                    instance = new SystemLifecycle();
                }
            }
        }
        return instance;
    }

    /**
     * Registers once per process; later calls do nothing.
     */
    public synchronized void registerActivityLifecycleCallbacks(Context context) {
        if (registered || context == null) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        if (applicationContext instanceof Application) {
            ((Application) applicationContext).registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    public void overwriteCallback(SystemLifecycleCallback callback) {
        this.callback = callback;
    }

    public synchronized Boolean foregroundOrElseBackgroundCached() {
        return foreground;
    }

    public synchronized int activityStartCountCached() {
        return activityStartCount;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        synchronized (this) {
            activityStartCount++;
            foreground = true;
        }
        SystemLifecycleCallback callback = this.callback;
        if (callback != null) {
            callback.onActivityLifecycle(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (this) {
            activityStartCount = Math.max(0, activityStartCount - 1);
            foreground = activityStartCount > 0;
        }
        SystemLifecycleCallback callback = this.callback;
        if (callback != null) {
            callback.onActivityLifecycle(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
