/*
 * Wraps another tracker only to report its tracker type. Its own handling skips event
 * configuration. trackEvent only sets readiness and registers the shared dependency listener.
 * reportEvent sends ready events to updateEvent, which updates the existing library entry and does
 * not add it. Events that are not ready wait for the listener, which calls this tracker's
 * updateEvent. notice does nothing.
 */
package com.reyun.solar.engine.core;

import com.reyun.solar.engine.report.EventLibraryManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;

/**
 * Initialize and track SDK startup event
 */
public class SolarEngineEventTrackerForSDKStart extends SolarEngineTracker {

    public final SolarEngineTracker tracker;

    public SolarEngineEventTrackerForSDKStart(SolarEngineTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public int getTrackerType() {
        // -1 stands for "no wrapped tracker".
        if (tracker == null) {
            return -1;
        } else {
            return tracker.getTrackerType();
        }
    }

    @Override
    public SolarEngineEvent trackEvent(SolarEngineEvent event) {
        if (event == null) {
            return null;
        }

        SolarEngineLogger.debug("SolarEngineEventTrackerForSDKStart", " trackEvent: "
                + " name = " + event.getEventType().getEventName()
                + " status = " + event.getStatus()
                + " isReady = " + event.isReady()
                + " dependency = " + (event.getDependency() == null ? null : event.getDependency().getDependency()));

        final DependencyProxy dependencyProxy = event.getDependency();
        boolean isDependencyReady = dependencyProxy == null || dependencyProxy.isReady();
        event.setReady(isDependencyReady);
        if (!isDependencyReady) {
            dependencyProxy.setDependencyProxyListener(event,
                    new SolarEngineEventTracker.DefaultDependencyProxyListener(this, event));
        }

        return event;
    }

    @Override
    public void reportEvent(SolarEngineEvent event) {
        if (event == null) {
            return;
        }

        // An event that is not ready is not sent here; the dependency listener sends it later
        // through updateEvent.
        if (event.isReady()) {
            updateEvent(event);
        }
    }

    @Override
    public void updateEvent(SolarEngineEvent event) {
        // Unlike reportEvent, this does not check the event for null before passing it to the
        // library.
        EventLibraryManager eventLibraryManager = SolarEngine.getInstance().getEventLibrary();
        if (eventLibraryManager == null) {
            return;
        }
        eventLibraryManager.updateEvent(event);
    }

    @Override
    public void notice(SolarEngineEvent event) {
    }

}
