package com.reyun.solar.engine.core;

/**
 * Dependency "oaid_first_call" of the dependency config.
 */
public class DependencyOaidFirstCall extends Dependency<Boolean> {

    public DependencyOaidFirstCall(String name, boolean ready) {
        super(name, ready);
    }
}
