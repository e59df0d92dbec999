package com.reyun.solar.engine.core;

import android.text.TextUtils;

import com.reyun.solar.engine.tracker.EventType;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import org.json.JSONObject;

/**
 * SolarEngine SDK common event class, supports general attribute adding, custom attribute adding, preset event attribute adding, etc.
 */
public class SolarEngineEvent {

    /**
     * Defaults for logCount, priority and eventReportType hold until a setter overrides them.
     */
    public final EventType eventType;
    public String eventName;
    public String eventID;
    public String sessionID;
    public long timestamp;
    public String checkID;
    public int logCount = -1;
    public int priority = Command.EVENT_PRIORITY_NORMAL;
    public int eventReportType = Command.EVENT_REPORT_TYPE_BATCH;

    public SolarEngineTracker tracker;

    public volatile JSONObject property;
    public volatile JSONObject propertyEvent;
    public volatile JSONObject propertyCustom;

    /**
     * Each property object has its own lock, so the three can be edited independently without
     * blocking each other. Code that touches one of them must use its matching lock.
     */
    public final Object propertyLock = new Object();
    public final Object propertyEventLock = new Object();
    public final Object propertyCustomLock = new Object();

    public boolean isStorage = true;
    public volatile boolean isTracked = false;

    public DependencyProxy dependency;
    public boolean isReady;
    public int type;
    public volatile int status;

    public SolarEngineEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public SolarEngineEvent(EventType eventType, SolarEngineTracker tracker) {
        this.eventType = eventType;
        this.tracker = tracker;
    }

    public void setTracker(SolarEngineTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public String toString() {
        return "\nSolarEngineEvent" +
                " name = " + this.getEventName() +
                ", type = " + this.getEventType().getEventName() +
                ", eventID = " + this.getEventID() +
                ", sessionID = " + this.getSessionID() +
                ", timestamp = " + this.getTimestamp() +
                ", checkID = " + this.getCheckID() +
                ", logCount = " + this.getLogCount() +
                ", priority = " + this.getPriority() +
                ", status = " + this.getStatus() +
                ", isReady = " + this.isReady() +
                ", eventReportType = " + this.getEventReportType() +
                " ,tracker = " + (this.getTracker() == null ? null : this.getTracker().getClass().getSimpleName()) +
                ", isStorage = " + this.isStorage();
    }

    public EventType getEventType() {
        return eventType;
    }

    public String getEventName() {
        // Falls back to the event type's name and caches it in eventName, so later calls return
        // the cached value until setEventName replaces it.
        return !TextUtils.isEmpty(eventName) ? eventName : (eventName = eventType.getEventName());
    }

    public void setEventName(final String eventName) {
        this.eventName = eventName;
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCheckID() {
        return checkID;
    }

    public void setCheckID(String checkID) {
        this.checkID = checkID;
    }

    public int getLogCount() {
        return logCount;
    }

    public void setLogCount(int logCount) {
        this.logCount = logCount;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getEventReportType() {
        return eventReportType;
    }

    public void setEventReportType(int eventReportType) {
        this.eventReportType = eventReportType;
    }

    public SolarEngineTracker getTracker() {
        return tracker;
    }

    /**
     * Never returns null. An object cleared by the setter is replaced with an empty one on the
     * next get. The same live object is returned each time, not a copy.
     */
    public JSONObject getProperty() {
        synchronized (getPropertyLock()) {
            if (this.property == null) {
                this.property = new JSONObject();
            }
            return this.property;
        }
    }

    /**
     * Accepts null. The next getProperty then starts again from an empty object.
     */
    public void setProperty(JSONObject property) {
        synchronized (getPropertyLock()) {
            this.property = property;
        }
    }

    public JSONObject getPropertyEvent() {
        synchronized (getPropertyEventLock()) {
            if (propertyEvent == null) {
                propertyEvent = new JSONObject();
            }
            return propertyEvent;
        }
    }

    public void setPropertyEvent(JSONObject propertyEvent) {
        synchronized (getPropertyEventLock()) {
            this.propertyEvent = propertyEvent;
        }
    }

    public JSONObject getPropertyCustom() {
        synchronized (getPropertyCustomLock()) {
            if (propertyCustom == null) {
                propertyCustom = new JSONObject();
            }
            return propertyCustom;
        }
    }

    public void setPropertyCustom(JSONObject propertyCustom) {
        synchronized (getPropertyCustomLock()) {
            this.propertyCustom = propertyCustom;
        }
    }

    /**
     * Check if there is a key under the event attribute
     *
     * @param key The key of the attribute
     * @return Whether it exists
     */
    public boolean hasProperty(final String key) {
        // An empty or null key always reports false rather than throwing.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // getProperty takes the same lock again. Java monitors are reentrant, so this nested lock
        // does not deadlock.
        synchronized (getPropertyLock()) {
            return getProperty().has(key);
        }
    }

    /**
     * Update the event attribute
     *
     * @param key   The key of the attribute to be modified
     * @param value The value of the attribute to be modified
     */
    public void updateProperty(final String key, Object value) {
        if (value == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            synchronized (getPropertyLock()) {
                getProperty().put(key, value);
            }
        } catch (Exception e) {
            SolarEngineLogger.error("SolarEngineEvent", "updateProperty error", e);
        }
    }

    /**
     * Add event attribute
     *
     * @param key   The key of the attribute
     * @param value The value of the attribute
     */
    public void putProperty(final String key, Object value) {
        // Put failures, such as NaN numbers, are logged and swallowed. The property is then left
        // unchanged.
        if (value == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            synchronized (getPropertyLock()) {
                getProperty().put(key, value);
            }
        } catch (Exception e) {
            SolarEngineLogger.error("SolarEngineEvent", "putProperty error", e);
        }
    }

    /**
     * Remove event attribute
     *
     * @param key The key of the attribute
     */
    public void removeProperty(final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (getPropertyLock()) {
            if (getProperty().has(key))  {
                getProperty().remove(key);
            }
        }
    }

    /**
     * Check if there is a key under the user-defined attribute
     *
     * @param key The key of the attribute
     * @return Whether it exists
     */
    public boolean hasPropertyCustom(final String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        synchronized (getPropertyCustomLock()) {
            return getPropertyCustom().has(key);
        }
    }

    /**
     * Update the user-defined attribute
     *
     * @param key   The key of the attribute to be modified
     * @param value The value of the attribute to be modified
     */
    public void putPropertyCustom(final String key, Object value) {
        if (value == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            synchronized (getPropertyCustomLock()) {
                getPropertyCustom().put(key, value);
            }
        } catch (Exception e) {
            SolarEngineLogger.error("SolarEngineEvent", "putPropertyCustom error", e);
        }
    }

    /**
     * Remove user-defined attribute
     *
     * @param key The key of the attribute
     */
    public void removePropertyCustom(final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (getPropertyCustomLock()) {
            if (getPropertyCustom().has(key))  {
                getPropertyCustom().remove(key);
            }
        }
    }

    /**
     * Add data attribute to the SDK event attribute
     *
     * @param key   The key of the attribute
     * @param value The value of the attribute
     */
    public void putPropertyEvent(final String key, Object value) {
        if (value == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            synchronized (getPropertyEventLock()) {
                getPropertyEvent().put(key, value);
            }
        } catch (Exception e) {
            SolarEngineLogger.error("SolarEngineEvent", "putPropertyEvent error", e);
        }
    }

    /**
     * Get the lock for event attribute
     *
     * @return Event attribute lock
     */
    public Object getPropertyLock() {
        return propertyLock;
    }

    /**
     * Get SDK event attribute lock
     *
     * @return SDK event attribute lock
     */
    public Object getPropertyEventLock() {
        return propertyEventLock;
    }

    /**
     * Get user-defined attribute lock
     *
     * @return User-defined attribute lock
     */
    public Object getPropertyCustomLock() {
        return propertyCustomLock;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean ready) {
        isReady = ready;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DependencyProxy getDependency() {
        return dependency;
    }

    public void setDependency(DependencyProxy dependency) {
        this.dependency = dependency;
    }

    public boolean isStorage() {
        return isStorage;
    }

    public void setStorage(boolean storage) {
        isStorage = storage;
    }

    /**
     * Read and written across threads, which is why this field and status are volatile.
     */
    public boolean isTracked() {
        return isTracked;
    }

    public void setTracked(boolean tracked) {
        isTracked = tracked;
    }

}
