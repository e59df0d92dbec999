/*
 * The SDK's hooks into its event library. A successful upload of _appInstall records that it was
 * sent ("install_send", "install_state"), releases the install_report dependency that holds back
 * the other events of the first start, and starts the attribution request unless init is still to
 * make it; a failed one records the failure state. (Tracking it is recorded by
 * core.InstallEventManager.) Library exceptions are reported through LogReporter under their
 * record type.
 */
package com.reyun.solar.engine.report;

import android.text.TextUtils;

import com.reyun.solar.engine.core.AttributionManager;
import com.reyun.solar.engine.core.LogReporter;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEvent;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.SharedPreferenceManager;

import java.util.List;

public class SolarEngineEventListener implements EventLibraryEventListener {
    public static final String APP_INSTALL = "_appInstall";

    @Override
    public void onEventReportStart(List<SolarEngineEvent> events) {
    }

    @Override
    public void onEventReportEnd(List<SolarEngineEvent> events, int status, String msg) {
        if (events == null || !containsInstall(events)) {
            return;
        }
        SharedPreferenceManager sp = SharedPreferenceManager.getInstance();
        if (status == STATUS_SUCCESS) {
            // Decided under the attribution manager's lock, as in SolarEngine.handlerAttribution:
            // before init has added its callback there, init finds "install_send" and asks itself.
            // Other listeners (the partner manager's) may be there before init's callback.
            AttributionManager attribution = SolarEngine.getInstance().getAttributionManager();
            Class<?> initCallback = SolarEngine.getOnAttributionCallback().getClass();
            boolean askAttribution = false;
            synchronized (attribution) {
                sp.putBoolean("install_send", true);
                for (AttributionManager.OnAttributionCallback listener : attribution.attributionListeners) {
                    askAttribution |= listener != null && listener.getClass() == initCallback;
                }
            }
            sp.putInt("install_state", Command.InstallEventStatusCode.APP_INSTALL_SEND_SUCCESS);
            LogReporter.createLogReporter(Command.RecordType.SEND_INSTALL_SUCCESS).with("record_msg", "_appInstall event send success").track();
            SolarEngine.getInstance().getDependencyManager().noticeDependencyReady("install_report");
            if (askAttribution) {
                attribution.requestAttribution(true);
            }
        } else {
            sp.putInt("install_state", Command.InstallEventStatusCode.APP_INSTALL_SEND_FAILED);
            LogReporter.createLogReporter(Command.RecordType.SEND_INSTALL_FAILED).with("record_msg", msg).track();
        }
    }

    @Override
    public void onEventTrack(SolarEngineEvent event) {
    }

    @Override
    public void onEventUpdate(SolarEngineEvent event) {
    }

    @Override
    public void onException(int type, String className, String msg, String method, Exception throwable) {
        LogReporter.createLogReporter(type)
                .with("class_name", className)
                .with("function_name", method)
                .with("record_msg", msg + (throwable == null ? "" : ": " + throwable))
                .track();
    }

    private static boolean containsInstall(List<SolarEngineEvent> events) {
        for (SolarEngineEvent event : events) {
            if (event != null && TextUtils.equals(event.getEventName(), APP_INSTALL)) {
                return true;
            }
        }
        return false;
    }
}
