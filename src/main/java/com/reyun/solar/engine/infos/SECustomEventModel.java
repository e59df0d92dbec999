/*
 * Holds a custom event: a caller-chosen name, optional preset data and custom properties, all set
 * by the constructor. Unlike SECustomFirstEventModel, it has no checkId.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 自定义事件模型
 */
public class SECustomEventModel extends SEBaseEventModel {

    public String customEventName;     //自定义事件名称
    public JSONObject preEventData;    //预置属性

    /**
     * 自定义事件构造器
     *
     * @param customEventName  自定义事件名称
     * @param preEventData     预置属性，可为空
     * @param customProperties 自定义属性
     */
    public SECustomEventModel(String customEventName, JSONObject preEventData, JSONObject customProperties) {
        this.customEventName = customEventName;
        // Stored as given; null is accepted, and toString then prints preEventData=null.
        this.preEventData = preEventData;
        setCustomProperties(customProperties);
    }

    public String getCustomEventName() {
        return customEventName;
    }

    public JSONObject getPreEventData() {
        return preEventData;
    }

    @Override
    public String toString() {
        return "SECustomEventModel{" + "customEventName='" + customEventName + '\'' + ", preEventData=" + preEventData + ", customProperties=" + getCustomProperties() + '}';
    }
}
