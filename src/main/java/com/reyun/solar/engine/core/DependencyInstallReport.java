/*
 * Readiness flag of the install_report dependency, built with or without the event property that
 * carries its value.
 */
package com.reyun.solar.engine.core;

/**
 * Dependency "install_report" of the dependency config.
 */
public class DependencyInstallReport extends Dependency<Boolean> {

    public DependencyInstallReport(String name, String propertyKey, boolean ready) {
        super(name, propertyKey, ready);
    }

    public DependencyInstallReport(String name, boolean ready) {
        super(name, ready);
    }
}
