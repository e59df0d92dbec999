/*
 * Null and empty checks for the event library, and the mapping of event table rows back to
 * events. A row's three property columns are joined into the JSON that
 * SolarEngineEventFactory.createSolarEngineDatabaseRestoreEvent reads; status, readiness,
 * priority, report type, log count, session and tracker then come from the row's own columns,
 * and a row that is not ready gets its event's dependencies again so it can wait for them.
 */
package com.reyun.solar.engine.report;

import android.database.Cursor;

import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEvent;
import com.reyun.solar.engine.core.SolarEngineEventFactory;
import com.reyun.solar.engine.core.SolarEngineEventTracker;
import com.reyun.solar.engine.core.SolarEngineLogReportTracker;
import com.reyun.solar.engine.core.SolarEngineUserSetTracker;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Utils {

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Rows are read from the cursor's current position onward with moveToNext, and the cursor is
     * not closed here. A null cursor gives an empty list. A row that cannot be parsed is left out,
     * so the list can be shorter than the row count.
     */
    public static List<SolarEngineEventTable> parseCursor(Cursor cursor) {
        List<SolarEngineEventTable> eventTables = new ArrayList<>();
        if (cursor == null) {
            return eventTables;
        }
        while (cursor.moveToNext()) {
            SolarEngineEventTable eventTable = parseRow(cursor);
            if (eventTable != null) {
                eventTables.add(eventTable);
            }
        }
        return eventTables;
    }

    /**
     * Only the events are kept, so each row's process name and report count are dropped.
     */
    public static List<SolarEngineEvent> parseEngineEvents(Cursor cursor) {
        return convertToEventList(parseCursor(cursor));
    }

    /**
     * A null list gives an empty one. The events are the same objects the tables hold, so a status
     * set on a table shows on the event returned here.
     */
    public static List<SolarEngineEvent> convertToEventList(List<SolarEngineEventTable> eventTables) {
        List<SolarEngineEvent> events = new ArrayList<>();
        if (eventTables == null) {
            return events;
        }
        for (SolarEngineEventTable eventTable : eventTables) {
            events.add(eventTable.getEvent());
        }
        return events;
    }

    /**
     * Returns null for a row whose JSON cannot be read; the row is then skipped.
     */
    private static SolarEngineEventTable parseRow(Cursor cursor) {
        try {
            // The property column is the base object, and the two other columns are nested under
            // "properties" and "custom_properties", replacing any keys of those names in it. A
            // missing or SQL NULL column reads as "{}". Text that is not a JSON object throws, and
            // the catch below skips the row.
            JSONObject property = new JSONObject(getString(cursor, "property", "{}"));
            property.put("properties", new JSONObject(getString(cursor, "event_property", "{}")));
            property.put("custom_properties", new JSONObject(getString(cursor, "custom_property", "{}")));
            // A null event from the factory skips the row.
            SolarEngineEvent event = SolarEngineEventFactory.createSolarEngineDatabaseRestoreEvent(
                    getString(cursor, "name", ""), getString(cursor, "event_id", ""), property);
            if (event == null) {
                return null;
            }
            // Each setter falls back to the value the factory already gave the event, so a table
            // without one of these columns, or with NULL in it, keeps the factory's value.
            event.setSessionID(getString(cursor, "session_id", event.getSessionID()));
            event.setLogCount(getInt(cursor, "log_count", event.getLogCount()));
            event.setPriority(getInt(cursor, "priority", event.getPriority()));
            event.setStatus(getInt(cursor, "status", event.getStatus()));
            event.setEventReportType(getInt(cursor, "report_type", event.getEventReportType()));
            // A missing tracker column or an unlisted code gives the plain event tracker. For
            // example, a row stored with TRACKER_TYPE_USER_SET comes back with a
            // SolarEngineUserSetTracker.
            switch (getInt(cursor, "tracker", Command.TRACKER_TYPE_EVENT)) {
                case Command.TRACKER_TYPE_LOG:
                    event.setTracker(new SolarEngineLogReportTracker());
                    break;
                case Command.TRACKER_TYPE_USER_SET:
                    event.setTracker(new SolarEngineUserSetTracker());
                    break;
                default:
                    event.setTracker(new SolarEngineEventTracker());
                    break;
            }
            // A missing is_ready column counts as ready. Only the value 1 is ready, so 0 or any
            // other number leaves the event waiting.
            event.setReady(getInt(cursor, "is_ready", 1) == 1);
            if (!event.isReady()) {
                // A ready row gets no dependency proxy, and EventProcessor.updateEvent relies on
                // that to tell a restored ready copy from a live event.
                event.setDependency(SolarEngine.getInstance().getDependencyManager().getDependencyProxy(event));
            }
            // A missing process name gives "", and a missing report count gives 0.
            return new SolarEngineEventTable(event, getString(cursor, "process_name", ""), getInt(cursor, "report_count", 0));
        } catch (Exception e) {
            SolarEngineLogger.error(Common.TAG, "parse event row error", e);
            return null;
        }
    }

    /**
     * getColumnIndex returns a negative index for a column the query did not select, and that case
     * takes the default just like SQL NULL.
     */
    private static String getString(Cursor cursor, String column, String defaultValue) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? defaultValue : cursor.getString(index);
    }

    private static int getInt(Cursor cursor, String column, int defaultValue) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? defaultValue : cursor.getInt(index);
    }
}
