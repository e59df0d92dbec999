/*
 * Keeps one EventProperty per preset event type in a concurrent map, which is created on the first
 * set call. A getter before any set, or for a type never set, returns null. Setting All stores the
 * same JSON under install, start and end, each in its own EventProperty.
 */
package com.reyun.solar.engine.core;

import com.reyun.solar.engine.infos.PresetEventType;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PresetEventPropertyManager {

    public static final String TAG = "PresetEventPropertyManager";

    /**
     * Null until the first setPresetEventProperties call.
     */
    public ConcurrentHashMap<PresetEventType, EventProperty> presetEventMap;

    public EventProperty getPresetEventProperty(PresetEventType type) {
        if (presetEventMap == null) {
            return null;
        }
        return presetEventMap.get(type);
    }

    public void setPresetEventProperties(PresetEventType type, JSONObject properties) {
        if (presetEventMap == null) {
            presetEventMap = new ConcurrentHashMap<>();
        }

        // Any type other than the four cases below goes to default and changes nothing; a later
        // set for a type replaces its earlier entry.
        switch (type) {
            case AppInstall:
                presetEventMap.put(PresetEventType.AppInstall, new EventProperty(properties));
                break;
            case AppStart:
                presetEventMap.put(PresetEventType.AppStart, new EventProperty(properties));
                break;
            case AppEnd:
                presetEventMap.put(PresetEventType.AppEnd, new EventProperty(properties));
                break;
            // Three separate EventProperty objects are built from one JSONObject argument.
            case All:
                presetEventMap.put(PresetEventType.AppInstall, new EventProperty(properties));
                presetEventMap.put(PresetEventType.AppStart, new EventProperty(properties));
                presetEventMap.put(PresetEventType.AppEnd, new EventProperty(properties));
                break;
            default:
                break;
        }

    }

}
