/*
 * One row of the event table: the event plus the process that stored it and how often it was
 * sent. Status, readiness and priority are the event's own, so a status set here is the one the
 * event and the row carry.
 */
package com.reyun.solar.engine.report;

import com.reyun.solar.engine.core.SolarEngineEvent;

public class SolarEngineEventTable {
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS %s ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "event_id TEXT NOT NULL, "
            + "name TEXT, "
            + "session_id TEXT, "
            + "log_count INTEGER, "
            + "app_key TEXT, "
            + "time_stamp INTEGER, "
            + "property TEXT, "
            + "event_property TEXT, "
            + "custom_property TEXT, "
            + "priority INTEGER, "
            + "process_name TEXT, "
            + "is_ready INTEGER, "
            + "report_count INTEGER, "
            + "status INTEGER, "
            + "tracker INTEGER, "
            + "report_type INTEGER)";
    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS %s";

    public final SolarEngineEvent event;
    public final String processName;
    public int reportCount;

    public SolarEngineEventTable(SolarEngineEvent event, String processName, int reportCount) {
        this.event = event;
        this.processName = processName;
        this.reportCount = reportCount;
    }

    public SolarEngineEvent getEvent() {
        return event;
    }

    public String getEventID() {
        return event.getEventID();
    }

    public String getSessionID() {
        return event.getSessionID();
    }

    public int getLogCount() {
        return event.getLogCount();
    }

    public int getPriority() {
        return event.getPriority();
    }

    public String getProcessName() {
        return processName;
    }

    public boolean isReady() {
        return event.isReady();
    }

    public int getStatus() {
        return event.getStatus();
    }

    public void setStatus(int status) {
        event.setStatus(status);
    }

    public int getReportCount() {
        return reportCount;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }
}
