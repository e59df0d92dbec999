/*
 * Stores tracked events and tells the report manager about them. A stored event gets its row
 * first, so that a report the notice triggers already finds it in the database; an event that is
 * not stored goes to the report manager alone, which sends it directly.
 */
package com.reyun.solar.engine.report;

import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEvent;

public class EventProcessor implements IEventProcessor {
    public final DatabaseManager databaseManager;
    public final ReportManager reportManager;

    public EventProcessor(DatabaseManager databaseManager, ReportManager reportManager) {
        this.databaseManager = databaseManager;
        this.reportManager = reportManager;
    }

    /**
     * Nothing to record before the event is stored: trackEvent registers it with the report
     * manager once its row exists.
     */
    @Override
    public void notice(SolarEngineEvent event) {
    }

    @Override
    public void trackEvent(SolarEngineEvent event) {
        // A dependency turns the event ready under its lock (DependencyProxy): the row and the
        // notice see the same readiness, else a ready notice finds a row not ready, marks the
        // event tracked, and the update that follows is dropped.
        synchronized (event) {
            if (event.isStorage()) {
                databaseManager.insert(new SolarEngineEventTable(event, SolarEngine.getInstance().getProcessName(), 0));
            }
            reportManager.notice(event);
        }
    }

    @Override
    public void updateEvent(SolarEngineEvent event) {
        reportManager.update(event);
    }
}
