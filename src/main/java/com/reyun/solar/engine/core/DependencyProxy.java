package com.reyun.solar.engine.core;

import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The dependency set of one event (or of sdk_init / deferred_deeplink). It is ready when every
 * dependency in its map is ready; a null or empty map is always ready.
 */
public class DependencyProxy {

    public static final String TAG = "DependencyProxy";

    public final ConcurrentHashMap<String, Dependency<?>> dependencies;

    public DependencyProxy(ConcurrentHashMap<String, Dependency<?>> dependencies) {
        this.dependencies = dependencies;
    }

    public boolean isReady() {
        if (dependencies == null || dependencies.isEmpty()) {
            return true;
        }
        for (Dependency<?> dependency : dependencies.values()) {
            if (dependency != null && !dependency.isReady()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls the listener once, as soon as the whole set is ready. It is registered on every
     * dependency still waiting, and readiness is checked again after registering, so a release
     * that happens meanwhile is not missed.
     */
    private void listen(DependencyProxyListener listener) {
        if (listener == null) {
            return;
        }
        AtomicBoolean fired = new AtomicBoolean(false);
        Runnable check = () -> {
            if (isReady() && fired.compareAndSet(false, true)) {
                listener.onDependencyChange(dependencies);
            }
        };
        if (dependencies != null) {
            for (Dependency<?> dependency : dependencies.values()) {
                if (dependency != null && !dependency.isReady()) {
                    dependency.addListener(check);
                }
            }
        }
        check.run();
    }

    public void setDependencyProxyListener(SolarEngineEvent event, DependencyProxyListener listener) {
        SolarEngineLogger.debug(TAG, "wait for dependencies: event = " + (event == null ? "null" : event.getEventName()) + " " + getDependency());
        // The event's lock is held while it turns ready, so that EventProcessor, holding it too,
        // stores and notices the event in one state.
        listen(event == null ? listener : map -> {
            synchronized (event) {
                listener.onDependencyChange(map);
            }
        });
    }

    public void setInitDependencyProxyListener(String id, DependencyProxyListener listener) {
        SolarEngineLogger.debug(TAG, "wait for init dependencies: id = " + id + " " + getDependency());
        listen(listener);
    }

    @SuppressWarnings("rawtypes")
    public Map getDependencies() {
        return dependencies;
    }

    public String getDependency() {
        return dependencies == null ? "null" : dependencies.values().toString();
    }
}
