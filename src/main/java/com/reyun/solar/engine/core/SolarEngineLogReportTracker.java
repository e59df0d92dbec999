/*
 * Handles log events, which go to the engine's separate log-report library and not to the event
 * library. trackEvent returns null when log reporting is disabled. Otherwise it configures the
 * event as a log and sets its name. reportEvent adds the event to the log library, and updateEvent
 * and notice do nothing.
 */
package com.reyun.solar.engine.core;

import com.reyun.solar.engine.report.EventLibraryManager;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.TrackerUtils;

/**
 * SolarEngine SDK log report tracker，responsible for initialize and track log report
 */
public class SolarEngineLogReportTracker extends SolarEngineTracker {

    @Override
    public int getTrackerType() {
        return Command.TRACKER_TYPE_LOG;
    }

    @Override
    public SolarEngineEvent trackEvent(SolarEngineEvent event) {
        // Checked before anything else, so a disabled log report gives null even for a valid
        // event.
        if (!SolarEngine.getInstance().isEnableLogReport()) {
            SolarEngineLogger.debug("SolarEngineTracker", "Log report is disabled");
            return null;
        }
        try {
            TrackerUtils.configLog(SolarEngine.getInstance().getContext(), event);
            event.updateProperty("_event_name", event.getEventName());
        } catch (Exception e) {
            SolarEngineLogger.error("SolarEngineTracker", "trackEvent error", e);
        }
        return event;
    }

    @Override
    public void updateEvent(SolarEngineEvent event) {
    }

    @Override
    public void reportEvent(SolarEngineEvent event) {
        if (event == null) {
            return;
        }

        // getLogReporter returns a different EventLibraryManager from getEventLibrary, so logs and
        // events are stored apart.
        EventLibraryManager eventLibraryManager = SolarEngine.getInstance().getLogReporter();
        if (eventLibraryManager == null) {
            return;
        }
        eventLibraryManager.trackEvent(event);
    }

    @Override
    public void notice(SolarEngineEvent event) {
    }

}
