package com.reyun.solar.engine.core;

/**
 * Dependency "install_track" of the dependency config.
 */
public class DependencyInstallTrack extends Dependency<Boolean> {

    public DependencyInstallTrack(String name, boolean ready) {
        super(name, ready);
    }
}
