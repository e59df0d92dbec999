package com.reyun.solar.engine.core;

/**
 * Dependency "deferred_deeplink" of the dependency config.
 */
public class DependencyDelayDeepLink extends Dependency<Boolean> {

    public DependencyDelayDeepLink(String name, boolean ready) {
        super(name, ready);
    }
}
