/*
 * Holds a remote-config switch, a MergeType choice and three JSONObject property sets, all exposed
 * through plain getters and setters with no checks. The no-argument constructor leaves the config
 * disabled with mergeType and all three objects null, so readers must handle null values.
 */
package com.reyun.solar.engine.config;

import org.json.JSONObject;

public class RemoteConfig {
    public boolean enable;
    public MergeType mergeType;
    public JSONObject customIDProperties;
    public JSONObject customIDEventProperties;
    public JSONObject customIDUserProperties;

    public RemoteConfig() {
        this.enable = false;
    }

    /**
     * The JSON objects are stored by reference, so later changes to the caller's objects show up
     * through the getters.
     */
    public RemoteConfig(boolean enable, MergeType mergeType, JSONObject customIDProperties, JSONObject customIDEventProperties, JSONObject customIDUserProperties) {
        this.enable = enable;
        this.mergeType = mergeType;
        this.customIDProperties = customIDProperties;
        this.customIDEventProperties = customIDEventProperties;
        this.customIDUserProperties = customIDUserProperties;
    }

    public JSONObject getCustomIDEventProperties() {
        return customIDEventProperties;
    }

    public JSONObject getCustomIDProperties() {
        return customIDProperties;
    }

    public JSONObject getCustomIDUserProperties() {
        return customIDUserProperties;
    }

    public MergeType getMergeType() {
        return mergeType;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * These setters accept null and replace the stored object without merging.
     */
    public void setCustomIDEventProperties(JSONObject customIDEventProperties) {
        this.customIDEventProperties = customIDEventProperties;
    }

    public void setCustomIDProperties(JSONObject customIDProperties) {
        this.customIDProperties = customIDProperties;
    }

    public void setCustomIDUserProperties(JSONObject customIDUserProperties) {
        this.customIDUserProperties = customIDUserProperties;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMergeType(MergeType mergeType) {
        this.mergeType = mergeType;
    }

    /**
     * These are the two values setMergeType can choose; the field may also stay null when the
     * default constructor is used.
     */
    public enum MergeType{
        WITH_USER,
        WITH_CACHE
    }
}
