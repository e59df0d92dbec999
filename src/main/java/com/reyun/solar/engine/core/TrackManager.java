package com.reyun.solar.engine.core;

import com.reyun.solar.engine.utils.SolarEngineLogger;

/**
 * Hands built events to their tracker. The factories return null when an event cannot be built;
 * such events are dropped here.
 */
public class TrackManager {

    public static final String TAG = "TrackManager";

    public void trackEvent(SolarEngineEvent event) {
        if (event == null || event.getTracker() == null) {
            SolarEngineLogger.debug(TAG, "trackEvent: event is null");
            return;
        }
        event.getTracker().track(event);
    }

    public void trackUserSet(SolarEngineEvent event) {
        if (event == null || event.getTracker() == null) {
            SolarEngineLogger.debug(TAG, "trackUserSet: event is null");
            return;
        }
        event.getTracker().track(event);
    }
}
