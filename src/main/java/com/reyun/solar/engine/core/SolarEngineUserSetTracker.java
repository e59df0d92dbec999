/*
 * Prepares user-property events: trackEvent marks the event ready, fills in user-set data through
 * TrackerUtils, then sets "_type" to "userset" and copies the event name into "_userset_type".
 */
package com.reyun.solar.engine.core;

import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.TrackerUtils;

public class SolarEngineUserSetTracker extends SolarEngineCommonTracker {

    @Override
    public SolarEngineEvent trackEvent(SolarEngineEvent event) {
        // A null event returns null, and track then hands that null on to reportEvent.
        if (event == null) {
            // 直接返回，不做下一步处理
            return null;
        }
        // 事件是否可发送
        event.setReady(true);
        try {
            // 设置用户属性
            TrackerUtils.configUserSet(SolarEngine.getInstance().getContext(), event);
            // 更新property属性
            event.updateProperty("_type", "userset");
            // 使用_userset_type来标记用户属性上传事件类型
            event.updateProperty("_userset_type", event.getEventName());
        } catch (Exception e) {
            // Failures are only logged; the event is still returned already marked ready, possibly
            // without the two type properties.
            SolarEngineLogger.error("SolarEngineTracker", "trackEvent error", e);
        }
        return event;
    }

    @Override
    public int getTrackerType() {
        return Command.TRACKER_TYPE_USER_SET;
    }
}
