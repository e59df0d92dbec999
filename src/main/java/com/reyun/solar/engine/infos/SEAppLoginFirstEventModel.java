/*
 * Holds a first-time login event: the login method and its status, both free strings. The
 * constructor fixes the event name to the login event type, so the caller sets only these fields,
 * the checkId and the custom properties.
 */
package com.reyun.solar.engine.infos;

import com.reyun.solar.engine.tracker.EventType;

/**
 * 首次登录事件模型
 */
public class SEAppLoginFirstEventModel extends SEBaseFirstEventModel {

    public String loginType;      //登录方式
    public String status;         //登录状态

    /**
     * Fixes the event name to the login event type at creation.
     */
    public SEAppLoginFirstEventModel() {
        super.setEventName(EventType.TRACK_EVENT_TYPE_APPLICATION_LOGIN.getEventName());
    }

    public String getLoginType() {
        return loginType;
    }

    public String getStatus() {
        return status;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
