/*
 * What the event library does with a tracked or updated event.
 */
package com.reyun.solar.engine.report;

import com.reyun.solar.engine.core.SolarEngineEvent;

public interface IEventProcessor {
    void notice(SolarEngineEvent event);

    void trackEvent(SolarEngineEvent event);

    void updateEvent(SolarEngineEvent event);
}
