package com.reyun.solar.engine.autotrack;

import org.json.JSONObject;

/**
 * 为页面浏览事件添加额外的属性
 */
public interface SolarEngineScreenAutoTrack {
    /**
     * 获取当前页面 url
     *
     * @return 当前页面 url
     */
    String getScreenUrl();

    /**
     * 为页面浏览事件添加额外的属性
     *
     * @return 页面 properties 属性
     */
    JSONObject getScreenAutoTrackProperties();
}
