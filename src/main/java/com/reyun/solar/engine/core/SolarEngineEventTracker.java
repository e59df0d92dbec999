/*
 * Prepares ordinary events for the event library. trackEvent sets readiness from the event's
 * dependency proxy and registers a listener when that proxy is not ready. It then fills in the
 * name, log count, channel and SDK source. The inherited methods do the actual reporting. When the
 * dependency later becomes ready, the listener marks the event ready and calls the tracker's
 * updateEvent.
 */
package com.reyun.solar.engine.core;

import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.OsUtil;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.TrackerUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * SolarEngine SDK common event tracker，responsible for initialize and track common event
 */
public class SolarEngineEventTracker extends SolarEngineCommonTracker {

    @Override
    public int getTrackerType() {
        return Command.TRACKER_TYPE_EVENT;
    }

    @Override
    public SolarEngineEvent trackEvent(SolarEngineEvent event) {
        if (event == null) {
            return null;
        }
        try {
            final DependencyProxy dependencyProxy = event.getDependency();
            // An event without a proxy counts as ready.
            boolean isDependencyReady = dependencyProxy == null || dependencyProxy.isReady();
            event.setReady(isDependencyReady);

            if (!isDependencyReady) {
                // The listener is registered before configuration, so a later readiness change
                // still reaches updateEvent even if configuration below throws.
                dependencyProxy.setDependencyProxyListener(event,
                        new DefaultDependencyProxyListener(this, event));
            }

            TrackerUtils.configEvent(SolarEngine.getInstance().getContext(), event);
            event.updateProperty("_event_name", event.getEventName());
            // Without a setLogCount call this writes the field's initial -1.
            event.putPropertyEvent("_log_count", event.getLogCount());
            final String presetChannel = SolarEngine.getInstance().getChannel();
            // A channel preset on the engine wins; otherwise the app channel is read through
            // OsUtil under the fixed meta key shown.
            event.putPropertyEvent("_channel", !Objects.isEmpty(presetChannel) ? presetChannel : OsUtil.getAppChannel(SolarEngine.getInstance().getContext(), "UMENG_CHANNEL"));

            TrackerUtils.configSDKSource(event);
        } catch (Exception e) {
            // Errors are only logged, and the event is returned partly configured.
            SolarEngineLogger.error("SolarEngineTracker", "trackEvent error", e);
        }

        return event;
    }

    /**
     * Binds one event to the tracker whose updateEvent should run once the event's dependencies
     * are ready.
     */
    public static class DefaultDependencyProxyListener implements DependencyProxyListener {

        public final SolarEngineTracker tracker;
        public final SolarEngineEvent event;

        public DefaultDependencyProxyListener(SolarEngineTracker tracker, SolarEngineEvent event) {
            this.tracker = tracker;
            this.event = event;
        }

        @Override
        public void onDependencyChange(ConcurrentHashMap<String, Dependency<?>> dependencyMap) {
            // Readiness is checked on the event's whole proxy, not on the changed map entry.
            // getDependency() is non-null because trackEvent registers this listener only when a
            // proxy exists.
            if (event.getDependency().isReady()) {
                event.setReady(true);
                tracker.updateEvent(event);
            }
        }
    }

}
