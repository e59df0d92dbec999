/*
 * Holds one tracking record: its event type, names, timestamps, a unique id and the JSON payloads
 * that describe it. The constructors stamp the wall-clock time, the time since boot and a fresh
 * random UUID, so the moment of construction becomes the event time. The copy constructor instead
 * keeps the original's time and id. wrapTrackEvent turns an untyped object back into a TrackEvent
 * and returns null instead of throwing. Most fields are public and also reachable through getters
 * and setters, so callers may read or change them directly.
 */
package com.reyun.solar.engine.tracker;

import android.os.SystemClock;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

/**
 * @desc 打点事件信息bean
 */
public final class TrackEvent implements Serializable {

    /* 事件数据来源，1-app，默认0 */
    public int from = 0;
    /* 事件类型(如预置事件TRACK_EVENT_TYPE_APPLICATION_START) */
    public EventType eventType;
    /* 自定义事件的事件名称 */
    public String customEventName;
    /* 事件发生时间 */
    public long trackTime;
    /* 设备启动后经过的时间 */
    public long elapsedRealtime;
    /* 事件持续时长 */
    public long duration;
    /* 事件的唯一id */
    public String uuid;
    /* 用户属性类型：登录、登出、设置、初始化等 */
    public String userSetType;
    /**
     * No constructor sets deleteCount, so it stays 0 until assigned through the public field;
     * toString is its only reader in this class.
     */
    public int deleteCount;
    /**
     * logCount likewise starts at 0 and is read here only by getLogCount and toString.
     */
    public int logCount;
    /* 会话ID */
    public String sessionId;
    /* 事件的自定义属性数据 */
    public JSONObject trackEventData;
    /* 事件的公共属性数据 */
    public JSONObject customData;
    /* 预置属性 */
    public JSONObject predefinedData;
    /* 用户属性 */
    public JSONObject userSetProperties;
    /* 打点日志的校验id */
    public String checkId;

    /**
     * app来源的事件数据
     */
    public static final int FROM_APP = 1;

    /**
     * Leaves trackTime, elapsedRealtime and uuid at 0, 0 and null, unlike the other constructors,
     * so they stay empty unless set afterwards.
     */
    public TrackEvent() {
    }

    /**
     * 构造函数
     * @param trackEventType 事件的事件类型（如预置事件TRACK_EVENT_TYPE_APPLICATION_START）（必填）
     * @param eventName 事件名称
     * @param eventData 事件的的自定义属性数据（定义为JSONObject类型）
     * @param predefinedData 事件的预置的属性数据（定义为JSONObject类型）
     * @param customData 事件的公共属性数据（定义为JSONObject类型）
     */
    public TrackEvent(EventType trackEventType,
                      String eventName,
                      JSONObject eventData,
                      JSONObject predefinedData,
                      JSONObject customData) {
        this.eventType = trackEventType;
        this.customEventName = eventName;
        this.trackEventData = eventData;
        this.customData = customData;
        // trackTime is wall-clock milliseconds and can jump if the device clock changes;
        // elapsedRealtime counts milliseconds since boot, including deep sleep, and only moves
        // forward, which gives a stable order for events within one boot.
        this.trackTime = System.currentTimeMillis();
        this.elapsedRealtime = SystemClock.elapsedRealtime();
        // A new random UUID per instance, so two events built from identical arguments still get
        // different ids.
        this.uuid = UUID.randomUUID().toString();
        this.predefinedData = predefinedData;
    }

    /**
     * 构造函数
     * @param trackEventType 事件的事件类型（如预置事件TRACK_EVENT_TYPE_APPLICATION_START）（必填）
     * @param eventName 事件名称
     * @param eventData 事件的的自定义属性数据（定义为JSONObject类型）
     * @param predefinedData 事件的预置的属性数据（定义为JSONObject类型）
     * @param customData 事件的公共属性数据（定义为JSONObject类型）
     */
    public TrackEvent(EventType trackEventType,
                      String eventName,
                      JSONObject eventData,
                      JSONObject predefinedData,
                      JSONObject customData,
                      boolean needCommonProperty) {
        this.eventType = trackEventType;
        this.customEventName = eventName;
        this.trackEventData = eventData;
        this.customData = customData;
        this.trackTime = System.currentTimeMillis();
        this.elapsedRealtime = SystemClock.elapsedRealtime();
        this.uuid = UUID.randomUUID().toString();
        this.predefinedData = predefinedData;
    }

    /**
     * 构造函数
     * @param trackEventType 事件的事件类型（如预置事件TRACK_EVENT_TYPE_APPLICATION_START）（必填）
     * @param eventName 事件名称
     * @param eventData 事件的的自定义属性数据（定义为JSONObject类型）
     * @param predefinedData 事件的预置的属性数据（定义为JSONObject类型）
     * @param customData 事件的公共属性数据（定义为JSONObject类型）
     * @param from 事件数据来源
     */
    public TrackEvent(EventType trackEventType,
                      String eventName,
                      JSONObject eventData,
                      JSONObject predefinedData,
                      JSONObject customData,
                      int from) {
        this.eventType = trackEventType;
        this.customEventName = eventName;
        this.trackEventData = eventData;
        this.customData = customData;
        this.trackTime = System.currentTimeMillis();
        this.elapsedRealtime = SystemClock.elapsedRealtime();
        this.uuid = UUID.randomUUID().toString();
        this.predefinedData = predefinedData;
        // Only this constructor and setFrom change from; passing FROM_APP (1) marks app-originated
        // data, and otherwise it stays 0.
        this.from = from;
    }
    /**
     * 构造函数
     * @param trackEventType 事件的事件类型（必填）
     * @param userSetType 用户属性类型：登录、登出、设置、初始化等
     * @param userSetProperties 用户属性
     */
    public TrackEvent(EventType trackEventType, String userSetType, JSONObject userSetProperties) {
        this.eventType = trackEventType;
        this.userSetType = userSetType;
        // User-property events carry their data in userSetProperties; trackEventData is left null,
        // and customEventName, customData and predefinedData are not set here.
        this.trackEventData = null;
        this.trackTime = System.currentTimeMillis();
        this.elapsedRealtime = SystemClock.elapsedRealtime();
        this.uuid = UUID.randomUUID().toString();
        this.userSetProperties = userSetProperties;
    }

    /**
     * 构造函数
     * @param originEvent 原始打点数据
     */
    public TrackEvent(final TrackEvent originEvent) {
        this.eventType = originEvent.eventType;
        // The copy keeps the original's trackTime and uuid, so both objects describe the same
        // event, but elapsedRealtime is read fresh at copy time.
        this.trackTime = originEvent.trackTime;
        this.elapsedRealtime = SystemClock.elapsedRealtime();
        this.uuid = originEvent.uuid;
        // The JSONObject fields are assigned by reference, so changes to customData or
        // trackEventData made through either object are seen by both. from, predefinedData,
        // userSetType, userSetProperties, sessionId and checkId are not copied and stay at their
        // defaults.
        this.customData = originEvent.customData;
        this.customEventName = originEvent.customEventName;
        this.trackEventData = originEvent.trackEventData;
    }

    /**
     * 类型转化
     * @param origin 打点数据Object
     * @return 返回已经转化的数据TrackEvent
     */
    public static TrackEvent wrapTrackEvent(Object origin) {
        if (Objects.isNull(origin)) {
            return null;
        }
        try {
            // An argument that is not a TrackEvent makes the cast throw ClassCastException, which
            // the catch turns into null, so callers need only a null check.
            return (TrackEvent) origin;
        } catch (Exception e) {
            return null;
        }
    }

    /* getter */
    public String getCheckId() {
        return checkId;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    public String getCustomEventName() {
        return customEventName;
    }

    public long getDuration() {
        return duration;
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }

    public int getFrom() {
        return from;
    }

    public int getLogCount() {
        return logCount;
    }

    public JSONObject getPredefinedData() {
        return predefinedData;
    }

    public JSONObject getTrackEventData() {
        return trackEventData;
    }

    public EventType getTrackEventType() {
        return eventType;
    }

    public long getTrackTime() {
        return trackTime;
    }

    public JSONObject getUserSetProperties() {
        return userSetProperties;
    }

    public String getUserSetType() {
        return userSetType;
    }

    public String getUuid() {
        return uuid;
    }

    /* setter */
    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public void setCustomData(JSONObject customData) {
        this.customData = customData;
    }

    public void setCustomEventName(String customEventName) {
        this.customEventName = customEventName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setTrackEventData(JSONObject trackEventData) {
        this.trackEventData = trackEventData;
    }

    public void setTrackEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public void setTrackTime(long trackTime) {
        this.trackTime = trackTime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Includes every field and prints the JSON payloads in full, so the string can be long and
        // carries all of the event's data.
        return "{" +
                "trackEventType=" + eventType +
                ", customEventName='" + customEventName + '\'' +
                ", trackTime=" + trackTime +
                ", elapsedRealtime=" + elapsedRealtime +
                ", duration=" + duration +
                ", uuid='" + uuid + '\'' +
                ", userSetType='" + userSetType + '\'' +
                ", deleteCount=" + deleteCount +
                ", logCount=" + logCount +
                ", from=" + from +
                ", sessionId='" + sessionId + '\'' +
                ", trackEventData=" + trackEventData +
                ", customData=" + customData +
                ", predefinedData=" + predefinedData +
                ", userSetProperties=" + userSetProperties +
                ", checkId='" + checkId + '\'' +
                '}';
    }
}
