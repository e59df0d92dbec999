/*
 * Empty subclass that adds nothing and only inherits VERSION_NAME and VERSION_CODE.
 */
package com.reyun.solar.engine.unity.bridge;

public class SeUnityBridgeVersion extends SeUntiyBridgeVersion {
}
