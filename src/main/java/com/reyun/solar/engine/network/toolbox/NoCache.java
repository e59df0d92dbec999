/*
 * A Cache that keeps nothing: writes, invalidations and removals are ignored, and get always
 * returns null, so every lookup misses.
 */
package com.reyun.solar.engine.network.toolbox;

import com.reyun.solar.engine.network.Cache;

public class NoCache implements Cache {
    @Override
    public void clear() {}

    @Override
    public Entry get(String key) {
        return null;
    }

    @Override
    public void initialize() {}

    @Override
    public void invalidate(String key, boolean fullExpire) {}

    @Override
    public void put(String key, Entry entry) {}

    @Override
    public void remove(String key) {}
}
