/*
 * Accumulates key/value pairs into one JSONObject that a concrete builder wraps into an event
 * model in build(). Each with() overload writes through putOpt and swallows any exception, so a
 * bad entry is dropped instead of breaking the chain. Subclasses wrap these void calls in fluent
 * methods that return the builder.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事件模型构造器
 */
public abstract class BaseEventModelBuilder<T> {

    /**
     * The subclasses shown hand this same object to every model they build, so with() calls made
     * after build() also change models already built.
     */
    public final JSONObject properties;

    public BaseEventModelBuilder(JSONObject properties) {
        this.properties = properties;
    }

    public abstract T build();

    public JSONObject getProperties() {
        return properties;
    }

    public void with(String key, double value) {
        try {
            // putOpt skips a null key; a NaN or infinite value makes org.json throw, which is
            // caught here and leaves the key unset.
            properties.putOpt(key, value);
        } catch (Exception ignore) {
        }
    }

    public void with(String key, int value) {
        try {
            properties.putOpt(key, value);
        } catch (Exception ignore) {
        }
    }

    public void with(String key, long value) {
        try {
            properties.putOpt(key, value);
        } catch (Exception ignore) {
        }
    }

    public void with(String key, String value) {
        // A null string is skipped by putOpt, so an earlier value under the same key is kept
        // rather than cleared.
        try {
            properties.putOpt(key, value);
        } catch (Exception ignore) {
        }
    }

    public void with(String key, JSONArray value) {
        try {
            properties.putOpt(key, value);
        } catch (Exception ignore) {
        }
    }

    public void with(String key, JSONObject value) {
        try {
            properties.putOpt(key, value);
        } catch (Exception ignore) {
        }
    }

    public void with(String key, boolean value) {
        try {
            properties.putOpt(key, value);
        } catch (Exception ignore) {
        }
    }
}
