/*
 * Turns a list of event tables into the JSON array sent as a report body, with shared headers and
 * no query params. For each table it fills IDs, an optional _si signature and copies of the
 * event's property groups into the event's property object. It then deep-copies that whole object
 * under its lock into the body. A failure on one table is logged and that table is left out, so
 * the body can be shorter than the list, or empty.
 */
package com.reyun.solar.engine.report;

import android.os.SystemClock;

import com.reyun.solar.engine.core.BackupResetManager;
import com.reyun.solar.engine.tracker.EventType;
import com.reyun.solar.engine.utils.JSONUtils;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.SolarEngineUtils;
import com.reyun.solar.engine.utils.TrackerUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportDecorate implements Decorate {
    /**
     * When true, every event except user-set events gets a _si property from TrackerUtils.getSign,
     * set before the property groups are copied so the signature is part of that copy.
     */
    public final boolean isSigned;

    public ReportDecorate(boolean isSigned) {
        this.isSigned = isSigned;
    }

    private void configReportEventData(SolarEngineEventTable eventTable) {
        try {
            TrackerUtils.configIDsWhenReporting(eventTable.getEvent());
            if (isSigned && eventTable.getEvent().getEventType() != EventType.TRACK_EVENT_TYPE_USER_SET) {
                eventTable.getEvent().putPropertyEvent("_si", TrackerUtils.getSign(eventTable.getEvent()));
            }

            JSONObject propertiesCopy = null;
            JSONObject customCopy = null;

            // Each group is deep-copied while holding its own lock, and a null or empty group
            // yields no copy, so its key in the property object is not rewritten.
            synchronized (eventTable.getEvent().getPropertyEventLock()) {
                JSONObject propertyEvent = eventTable.getEvent().getPropertyEvent();
                if (propertyEvent != null && propertyEvent.length() > 0) {
                    propertiesCopy = JSONUtils.deepCopy(propertyEvent);
                }
            }

            synchronized (eventTable.getEvent().getPropertyCustomLock()) {
                JSONObject propertyCustom = eventTable.getEvent().getPropertyCustom();
                if (propertyCustom != null && propertyCustom.length() > 0) {
                    customCopy = JSONUtils.deepCopy(propertyCustom);
                    // Report count and install type are put into customCopy only when the event
                    // has custom properties; an event without them gets neither.
                    customCopy.put("solarEngine_report_count", eventTable.getReportCount());
                    customCopy.put("install_type", BackupResetManager.getInstallType());
                }
            }

            if (propertiesCopy != null) {
                eventTable.getEvent().putProperty("properties", propertiesCopy);
            }

            if (customCopy != null) {
                eventTable.getEvent().putProperty("custom_properties", customCopy);
            }
        } catch (Exception e) {
            // Errors here are only logged, so decorateRequestBody still adds the event with
            // whatever was set before the failure.
            SolarEngineLogger.error("ReportDecorate", "configReportEventData exception : ", e);
        }
    }

    @Override
    public JSONArray decorateRequestBody(List<SolarEngineEventTable> eventTables) {
        JSONArray body = new JSONArray();
        for (SolarEngineEventTable eventTable : eventTables) {
            try {
                // The timing covers decoration and copying of this one event and is used only in
                // the debug log.
                long startTime = SystemClock.elapsedRealtime();
                configReportEventData(eventTable);


                JSONObject event;
                synchronized (eventTable.getEvent().getPropertyLock()) {
                    event = JSONUtils.deepCopy(eventTable.getEvent().getProperty());
                }

                body.put(event);
                long endTime = SystemClock.elapsedRealtime();
                SolarEngineLogger.debug("ReportDecorate", "decorateRequestBody: report count = " + eventTable.getReportCount() + " event = " + eventTable.getEvent() + " duration = " + (endTime - startTime) + "ms");
            } catch (Exception e) {
                SolarEngineLogger.error("ReportDecorate", "decorateRequestBody Error creating JSON object", e);
            }
        }
        SolarEngineLogger.debug("ReportDecorate", "decorateRequestBody: total events = " + body.length() + " events = " + body.toString());
        return body;
    }

    @Override
    public Map<String, String> decorateRequestHeaders(List<SolarEngineEventTable> eventTables) {
        return SolarEngineUtils.getRequestHeader();
    }

    @Override
    public Map<String, String> decorateRequestParams(List<SolarEngineEventTable> eventTables) {
        // This decorator never supplies query parameters.
        return Collections.emptyMap();
    }

    @Override
    public Decorate getDecorate() {
        // Returns a fresh decorator with the same signing flag rather than this instance.
        return new ReportDecorate(isSigned);
    }
}
