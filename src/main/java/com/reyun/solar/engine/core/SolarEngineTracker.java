/*
 * Defines the tracking pipeline that concrete trackers fill in: track hands the event to
 * trackEvent, then passes whatever trackEvent returns, which may be a replaced or null event, to
 * reportEvent.
 */
package com.reyun.solar.engine.core;

public abstract class SolarEngineTracker {

    /**
     * 埋点过程，track方法内调用trackEvent以及reportEvent
     */
    public void track(SolarEngineEvent event) {
        // The reassignment matters because reportEvent receives trackEvent's result, not the
        // original argument.
        event = trackEvent(event);
        // 事件数据发送
        reportEvent(event);
    }

    /**
     * 创建Event
     * 如创建SdkEvent，在track方法中调用，完善event数据
     */
    public abstract SolarEngineEvent trackEvent(SolarEngineEvent event);


    /**
     * 发送Event，如Sdk类的发送
     */
    public abstract void reportEvent(SolarEngineEvent event);


    /**
     * 更新Event，如更新持久化数据
     */
    public abstract void updateEvent(SolarEngineEvent event);


    /**
     * 用于通知其他Tracker，产生事件
     */
    public abstract void notice(SolarEngineEvent event);

    public abstract int getTrackerType();

}
