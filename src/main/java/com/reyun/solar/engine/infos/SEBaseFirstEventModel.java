/*
 * Adds two fields that the first-time event models shown here carry: a checkId used for
 * deduplication and the event name. The fixed-type subclasses set the event name in their
 * constructors, and SECustomFirstEventModel leaves it to the caller.
 */
package com.reyun.solar.engine.infos;

/**
 * 首次事件模型基类
 * 首次事件按事件名称与 checkId 去重
 */
public abstract class SEBaseFirstEventModel extends SEBaseEventModel {

    /**
     * 去重校验ID
     */
    public String checkId;
    /**
     * 事件名称，子类在构造时设置
     */
    public String eventName;

    public String getCheckId() {
        return checkId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
