/*
 * Callback contract the reporting layer uses to announce report start and end, event tracking and
 * update, and exceptions. It also defines the two status codes passed to onEventReportEnd.
 */
package com.reyun.solar.engine.report;

import com.reyun.solar.engine.core.SolarEngineEvent;

import java.util.List;

/**
 * When TrackConfig supplies no listener, Global uses an implementation whose methods all do
 * nothing, so callers of these methods never see a null listener.
 */
public interface EventLibraryEventListener {

    /**
     * 触发上报操作时的回调函数。
     *
     * @param events 事件列表。
     */
    void onEventReportStart(
            List<SolarEngineEvent> events
    );

    /**
     * 上报操作结束时的回调函数。
     *
     * @param events 事件列表。
     * @param status 上报状态，成功时为 {@link #STATUS_SUCCESS}，失败时为 {@link #STATUS_FAILED}。
     * @param msg    上报失败时的错误信息。
     */
    void onEventReportEnd(
            List<SolarEngineEvent> events,
            int status,
            String msg
    );

    /**
     * 事件跟踪时的回调函数。
     *
     * @param event 事件对象。
     */
    void onEventTrack(
            SolarEngineEvent event
    );

    /**
     * 事件属性更新时的回调函数。
     *
     * @param event 事件对象。
     */
    void onEventUpdate(
            SolarEngineEvent event
    );

    /**
     * 异常发生时的回调函数。
     *
     * @param type     异常类型。
     * @param className     异常名称。
     * @param msg       错误信息。
     * @param method        异常发生的方法。
     * @param throwable     异常对象。
     */
    void onException(
            int type,
            String className,
            String msg,
            String method,
            Exception throwable
    );

    /**
     * 上报操作成功。
     */
    int STATUS_SUCCESS = 0;

    /**
     * 上报操作失败。
     */
    int STATUS_FAILED = 1;
}
