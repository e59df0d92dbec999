/*
 * Guards an IEventProcessor: drops null events and runs one call at a time, so the insert and
 * the notice of one event are not interleaved with another event's.
 */
package com.reyun.solar.engine.report;

import com.reyun.solar.engine.core.SolarEngineEvent;

public class ProcessorWrapper implements IEventProcessor {
    public final IEventProcessor processor;

    public ProcessorWrapper(IEventProcessor processor) {
        this.processor = processor;
    }

    @Override
    public synchronized void notice(SolarEngineEvent event) {
        if (Utils.isNotNull(event)) {
            processor.notice(event);
        }
    }

    @Override
    public synchronized void trackEvent(SolarEngineEvent event) {
        if (Utils.isNotNull(event)) {
            processor.trackEvent(event);
        }
    }

    @Override
    public synchronized void updateEvent(SolarEngineEvent event) {
        if (Utils.isNotNull(event)) {
            processor.updateEvent(event);
        }
    }
}
