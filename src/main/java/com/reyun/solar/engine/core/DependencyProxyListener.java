package com.reyun.solar.engine.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Called by DependencyProxy once all dependencies of its map are ready.
 */
public interface DependencyProxyListener {

    void onDependencyChange(ConcurrentHashMap<String, Dependency<?>> map);
}
