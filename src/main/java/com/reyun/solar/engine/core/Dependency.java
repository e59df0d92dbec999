package com.reyun.solar.engine.core;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One named readiness flag, shared by every event that lists the name in the dependency config.
 * Listeners are run by notifyListeners, which DependencyConfigManager calls after setReady(true).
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
    public final CopyOnWriteArrayList<Runnable> listeners = new CopyOnWriteArrayList<>();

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

    public void addListener(Runnable listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void notifyListeners() {
        for (Runnable listener : listeners) {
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
