/*
 * Stores tracked events and tells the report manager about them. A stored event gets its row
 * first, so that a report the notice triggers already finds it in the database; an event that is
 * not stored goes to the report manager alone, which sends it directly.
 */
package com.reyun.solar.engine.report;

import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEvent;
import com.reyun.solar.engine.core.SolarEngineEventTrackerForSDKStart;
import com.reyun.solar.engine.utils.Command;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EventProcessor implements IEventProcessor {
    public final DatabaseManager databaseManager;
    public final ReportManager reportManager;
    /**
     * Events stored by this process. ReportManager.restore reads back the rows that are not ready
     * yet, which may include one of these: its live event updates the row itself, and a second
     * update from the restored copy (its tracker is the restore wrapper) could set the row back to
     * waiting after it was sent, and the event would be sent twice.
     */
    public final Set<String> storedEventIDs = ConcurrentHashMap.newKeySet();
    /**
     * Events stored not ready, or with a status other than 1 (an open _appEnd): only their rows
     * wait for an update. A live event (it has a dependency proxy; a ready copy read from the
     * database has none) that turned ready before its store went in ready, and the store's notice
     * counted it. The update its dependencies queued is dropped: run before the store it would
     * mark the event tracked with no row yet, and run after a flush sent the row it would set the
     * row back to waiting, and the event would be sent twice.
     */
    public final Set<String> waitingEventIDs = ConcurrentHashMap.newKeySet();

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
                storedEventIDs.add(event.getEventID());
                if (!event.isReady() || event.getStatus() != Command.REPORT_STATUS_WAITING) {
                    waitingEventIDs.add(event.getEventID());
                }
            }
            reportManager.notice(event);
        }
    }

    @Override
    public void updateEvent(SolarEngineEvent event) {
        if (event.getTracker() instanceof SolarEngineEventTrackerForSDKStart ? storedEventIDs.contains(event.getEventID())
                : event.isStorage() && event.getDependency() != null && event.isReady() && event.getStatus() == Command.REPORT_STATUS_WAITING
                && !waitingEventIDs.contains(event.getEventID())) {
            return;
        }
        reportManager.update(event);
    }
}
