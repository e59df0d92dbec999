/*
 * Holds a first-time registration event: the registration method and its status as free strings.
 * The constructor fixes the event name to the register event type, leaving the caller to set these
 * fields, the checkId and the custom properties.
 */
package com.reyun.solar.engine.infos;

import com.reyun.solar.engine.tracker.EventType;

/**
 * 首次注册事件模型
 */
public class SEAppRegisterFirstEventModel extends SEBaseFirstEventModel {

    public String regType;        //注册方式
    public String status;         //注册状态

    /**
     * Fixes the event name to the register event type at creation.
     */
    public SEAppRegisterFirstEventModel() {
        super.setEventName(EventType.TRACK_EVENT_TYPE_APPLICATION_REGISTER.getEventName());
    }

    public String getRegType() {
        return regType;
    }

    public String getStatus() {
        return status;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
