/*
 * Base for trackers that send events to the engine's event library. reportEvent adds the event,
 * updateEvent first runs TrackerUtils.update and then updates the stored entry, and notice passes
 * only the event ID. Each method returns silently when the event or the library is null.
 */
package com.reyun.solar.engine.core;

import com.reyun.solar.engine.report.EventLibraryManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.TrackerUtils;

public abstract class SolarEngineCommonTracker extends SolarEngineTracker {

    @Override
    public void reportEvent(SolarEngineEvent event) {
        if (event == null) {
            return;
        }

        EventLibraryManager eventLibraryManager = SolarEngine.getInstance().getEventLibrary();
        if (eventLibraryManager == null) {
            return;
        }
        eventLibraryManager.trackEvent(event);
    }

    @Override
    public void updateEvent(SolarEngineEvent event) {
        if (event == null) {
            return;
        }

        // If TrackerUtils.update throws, the library update is skipped and the error is only
        // logged.
        try {
            TrackerUtils.update(event);
            EventLibraryManager eventLibraryManager = SolarEngine.getInstance().getEventLibrary();
            if (eventLibraryManager == null) {
                return;
            }
            eventLibraryManager.updateEvent(event);
        } catch (Exception e) {
            SolarEngineLogger.error("SolarEngineTracker", "updateEvent error", e);
        }
    }

    @Override
    public void notice(SolarEngineEvent event) {
        EventLibraryManager eventLibraryManager = SolarEngine.getInstance().getEventLibrary();
        if (event == null || eventLibraryManager == null) {
            return;
        }
        eventLibraryManager.notice(event.getEventID());
    }

}
