package com.reyun.solar.engine.autotrack;

/**
 * 自动采集事件类型
 */
public enum AutoTrackEventType {
    /// 页面浏览
    AutoTrackAppViewScreen,
    /// 控件点击
    AutotrackAppClick
}
