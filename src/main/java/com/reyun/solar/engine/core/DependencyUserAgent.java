package com.reyun.solar.engine.core;

/**
 * Dependency "user_agent" of the dependency config.
 */
public class DependencyUserAgent extends Dependency<String> {

    public DependencyUserAgent(String name, String propertyKey, boolean ready) {
        super(name, propertyKey, ready);
    }
}
