/*
 * A first-time custom event with optional preset data. No constructor sets the event name, so
 * eventName stays null until setEventName is called.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 首次自定义事件模型
 * 事件名称由调用方通过 setEventName 设置
 */
public class SECustomFirstEventModel extends SEBaseFirstEventModel {

    public JSONObject preEventData;    //预置属性

    public JSONObject getPreEventData() {
        return preEventData;
    }

    public void setPreEventData(JSONObject preEventData) {
        this.preEventData = preEventData;
    }
}
