package com.reyun.solar.engine.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One named readiness flag, shared by every event that lists the name in the dependency config.
 * Listeners are run by notifyListeners, which DependencyConfigManager calls after setReady(true).
 * They are kept by the id of who waits (an event id or an init id): a second wait for the same
 * event, such as an event of this run that ReportManager.restore reads back, replaces the first,
 * so the event is updated once.
 *
 * @param <T> kind of value the dependency waits for (an identifier string, or a plain flag)
 */
public abstract class Dependency<T> {

    public final String name;
    /**
     * Event property that carries the awaited value, e.g. "_oaid" or "_ua"; "" when none.
     */
    public final String propertyKey;
    public volatile boolean ready;
    public final ConcurrentHashMap<String, Runnable> listeners = new ConcurrentHashMap<>();

    public Dependency(String name, String propertyKey, boolean ready) {
        this.name = name;
        this.propertyKey = propertyKey;
        this.ready = ready;
    }

    public Dependency(String name, boolean ready) {
        this(name, "", ready);
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void addListener(String id, Runnable listener) {
        if (listener != null) {
            listeners.put(String.valueOf(id), listener);
        }
    }

    public void notifyListeners() {
        for (Runnable listener : listeners.values()) {
            listener.run();
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public String toString() {
        return name + "=" + ready;
    }
}
