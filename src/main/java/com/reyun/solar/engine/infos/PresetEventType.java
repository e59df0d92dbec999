package com.reyun.solar.engine.infos;

/**
 * 可设置预置属性的预置事件类型
 */
public enum PresetEventType {
    /// 安装事件
    AppInstall,
    /// 启动事件
    AppStart,
    /// 退出事件
    AppEnd,
    /// 以上全部事件
    All
}
