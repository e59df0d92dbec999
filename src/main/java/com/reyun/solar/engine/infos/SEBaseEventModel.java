package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 事件模型基类
 * 保存所有事件模型共有的企业自定义属性
 */
public abstract class SEBaseEventModel {

    /**
     * Kept as given, without a copy, and may stay null.
     */
    public JSONObject customProperties;

    /**
     * 获取企业自定义属性
     * @return 自定义属性，未设置时为 null
     */
    public JSONObject getCustomProperties() {
        return customProperties;
    }

    /**
     * 设置企业自定义属性
     * @param customProperties 自定义属性
     */
    public void setCustomProperties(JSONObject customProperties) {
        this.customProperties = customProperties;
    }
}
