/*
 * Holds a JSONObject of properties behind synchronized methods. put, unsetSuperProperty,
 * clearSuperProperties and getProperties each call load first, and every change is followed by
 * save, which writes the whole object back under the store name. load reads the stored JSON once,
 * but only after the preferences report success; until then the instance stays unloaded, and the
 * next successful load replaces the in-memory object with whatever the preferences hold.
 */
package com.reyun.solar.engine.core;

import android.text.TextUtils;

import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A bag of properties merged into events. Built from a store name (super properties) it is kept
 * in the SDK's preferences under that name; built from a JSONObject (preset-event properties) it
 * lives in memory. Keys must not be empty or start with "_", which SDK properties use.
 */
public class EventProperty {

    public static final String TAG = "EventProperty";

    public final String storeName;
    /**
     * Replaced as a whole by load and clearSuperProperties, so a reference taken from this field
     * can go stale; getProperties hands out a copy instead.
     */
    public JSONObject properties = new JSONObject();
    public boolean loaded;

    public EventProperty(String storeName) {
        this.storeName = storeName;
    }

    public EventProperty(JSONObject properties) {
        this.storeName = null;
        // Marked loaded at once so load never reads the preferences for an instance that has no
        // store name.
        this.loaded = true;
        if (properties != null) {
            // Copied so later changes to the caller's object do not reach this one.
            this.properties = copy(properties);
        }
    }

    /**
     * Deep copy by serialising and re-parsing; if that fails the caller gets an empty object
     * instead of an exception.
     */
    private static JSONObject copy(JSONObject jsonObject) {
        try {
            return new JSONObject(jsonObject.toString());
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private void load() {
        // Returning without setting loaded means a call made before the preferences are ready is
        // retried on the next access.
        if (loaded || !SharedPreferenceManager.getInstance().isSuccess()) {
            return;
        }
        // Set before parsing, so a stored string that fails to parse is tried only once and the
        // current properties stay in use.
        loaded = true;
        String stored = SharedPreferenceManager.getInstance().getString(storeName, "");
        if (!TextUtils.isEmpty(stored)) {
            try {
                properties = new JSONObject(stored);
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "load properties error", e);
            }
        }
    }

    private void save() {
        // Instances built from a JSONObject have no store name and live only in memory.
        if (storeName != null) {
            SharedPreferenceManager.getInstance().putString(storeName, properties.toString());
        }
    }

    private synchronized void put(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            SolarEngineLogger.error(TAG, "super properties key cannot be null");
            return;
        }
        if (key.startsWith("_")) {
            SolarEngineLogger.error(TAG, "properties cannot start with an underscore");
            return;
        }
        // Loaded before the change, so a first put on a stored instance adds to the saved keys
        // rather than overwriting them with a single-key object.
        load();
        try {
            properties.put(key, value);
            // Skipped when put throws, for example for a NaN or infinite double, which org.json
            // rejects; nothing is stored then.
            save();
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "setSuperProperties error", e);
        }
    }

    /**
     * Returns a copy, so the caller may read it while properties change on another thread.
     */
    public synchronized JSONObject getProperties() {
        // A first read on a stored instance returns the saved values; setSuperProperties("level",
        // 3) followed by this call yields {"level":3}.
        load();
        return copy(properties);
    }

    public void setSuperProperties(String key, double value) {
        put(key, value);
    }

    public void setSuperProperties(String key, float value) {
        put(key, value);
    }

    public void setSuperProperties(String key, int value) {
        put(key, value);
    }

    public void setSuperProperties(String key, long value) {
        put(key, value);
    }

    public void setSuperProperties(String key, JSONArray value) {
        put(key, value);
    }

    public void setSuperProperties(String key, String value) {
        put(key, value);
    }

    public void setSuperProperties(String key, JSONObject value) {
        put(key, value);
    }

    public void setSuperProperties(String key, boolean value) {
        put(key, value);
    }

    public synchronized void unsetSuperProperty(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        load();
        // Removing an absent key changes nothing, but the object is still written back.
        properties.remove(key);
        save();
    }

    public synchronized void clearSuperProperties() {
        // Loading first marks the instance loaded, so a later load cannot bring the stored keys
        // back over the cleared object.
        load();
        properties = new JSONObject();
        save();
    }
}
