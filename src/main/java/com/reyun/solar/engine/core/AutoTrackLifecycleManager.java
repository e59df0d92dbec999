/*
 * Listens to activity lifecycle callbacks for auto-tracking. A resume can track a view-screen
 * event and wrap click listeners under the activity's root view. A global layout listener stored
 * in layoutListeners repeats the wrapping on later layout passes. onActivityPaused takes that
 * listener out of the map and unregisters it, so the next resume registers a new one. The
 * remaining lifecycle callbacks do nothing.
 */
package com.reyun.solar.engine.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.reyun.solar.engine.autotrack.AutoTrackManager;
import com.reyun.solar.engine.autotrack.SolarEngineIgnoreTrackAppViewScreenAndAppClick;
import com.reyun.solar.engine.autotrack.hook.SolarEngineAutoTrackUtil;
import com.reyun.solar.engine.infos.SEViewScreenModel;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Auto-track for activities: when an activity is resumed it tracks _appViewScreen and wraps the
 * click listeners of its views (again whenever its layout changes, for views added later), as the
 * AutoTrackManager flags allow. Ignored activities, and activities annotated with
 * SolarEngineIgnoreTrackAppViewScreenAndAppClick, are left alone.
 */
public class AutoTrackLifecycleManager implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "AutoTrackLifecycle";

    /**
     * Weak keys, so an activity that goes away without a pause is not held by this map.
     */
    public final Map<Activity, ViewTreeObserver.OnGlobalLayoutListener> layoutListeners = new WeakHashMap<>();

    private boolean isTrackable(Activity activity) {
        AutoTrackManager manager = AutoTrackManager.getInstance();
        return manager.isEnableAutoTrack()
                && !manager.isActivityIgnored(activity)
                && !activity.getClass().isAnnotationPresent(SolarEngineIgnoreTrackAppViewScreenAndAppClick.class);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            if (!isTrackable(activity)) {
                return;
            }
            if (AutoTrackManager.getInstance().isAutoTrackAppViewScreen()) {
                // Tracked on every resume, so coming back to an activity records another view.
                SolarEngine.getInstance().track(SolarEngineEventFactory.createSolarEngineEventViewScreen(new SEViewScreenModel(activity, null), true));
            }
            if (AutoTrackManager.getInstance().isAutoTrackAppClick()) {
                View rootView = SolarEngineAutoTrackUtil.getRootViewFromActivity(activity, true);
                // Wraps right away on resume; the layout listener below repeats it whenever the
                // layout changes.
                SolarEngineAutoTrackUtil.delegateViewsOnClickListener(activity, rootView);
                // containsKey keeps a second listener off an activity whose first is still
                // registered; a null root view gets no listener.
                if (rootView != null && !layoutListeners.containsKey(activity)) {
                    // Captures this resume's rootView, so every later layout rewraps under that
                    // same view.
                    ViewTreeObserver.OnGlobalLayoutListener listener = () -> SolarEngineAutoTrackUtil.delegateViewsOnClickListener(activity, rootView);
                    rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                    layoutListeners.put(activity, listener);
                }
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "onActivityResumed error", e);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // remove returns null for activities never given a listener, and those skip the
        // unregistering.
        ViewTreeObserver.OnGlobalLayoutListener listener = layoutListeners.remove(activity);
        if (listener != null) {
            try {
                activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            } catch (Exception e) {
                // The entry is already out of the map, so even after a failure here the next
                // resume registers a new listener.
                SolarEngineLogger.error(TAG, "onActivityPaused error", e);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
