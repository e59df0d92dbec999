/*
 * One upload batch: the event tables whose outcome the report listener records.
 */
package com.reyun.solar.engine.report;

import java.util.List;

public class ReportMessage {
    public final List<SolarEngineEventTable> eventTables;

    public ReportMessage(List<SolarEngineEventTable> eventTables) {
        this.eventTables = eventTables;
    }

    public List<SolarEngineEventTable> getEventTables() {
        return eventTables;
    }
}
