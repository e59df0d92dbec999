/*
 * Holds the bridge version as a name string and an integer code derived from that name.
 */
package com.reyun.solar.engine.unity.bridge;

public class SeUntiyBridgeVersion {

    public static final String VERSION_NAME = "1.2.0.2";
    public static final int VERSION_CODE = getVersionCode();

    private static int getVersionCode() {
        return Integer.parseInt(VERSION_NAME.replaceAll("[^0-9]", ""));
    }
}
