/*
 * Public entry point of the event library, with one manager per track-manager name. Each manager
 * owns a Global that lazily builds the executor, database, event processor and report manager.
 * Every public operation except start and getGlobal is pushed onto the Global's track executor.
 * Those calls therefore return at once, and their errors are logged there instead of reaching the
 * caller. start forwards directly to the report manager's start.
 */
package com.reyun.solar.engine.report;

import android.content.Context;
import android.text.TextUtils;

import com.reyun.solar.engine.core.SolarEngineEvent;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class EventLibraryManager {
    /**
     * Registry keyed by trackManagerName, so repeat calls to sharedInstance with the same name
     * return the same manager.
     */
    public static final ConcurrentHashMap<String, EventLibraryManager> mEventLibraryManagerMap = new ConcurrentHashMap<>();

    public final Global global;

    public interface EventLibraryDatabaseResultListener {
        void onDatabaseResult(
                List<SolarEngineEvent> events
        );
    }

    /**
     * 构造方法。
     *
     * @param trackManagerName         上报模块的标识名字
     * @param context                  Android应用程序上下文
     * @param config                   包含一些配置项的实例
     */
    public EventLibraryManager(String trackManagerName, Context context, TrackConfig config) {
        // The Global is built before context and config are set. config may be null, in which case
        // Global.getConfig later substitutes a default TrackConfig.
        global = new Global(trackManagerName, this);
        global.setContext(context);
        global.setConfig(config);
    }


    /**
     * 获取 EventLibraryManager 的单例实例。
     *
     * @param trackManagerName          上报模块的标识名字
     * @param context                   Android 应用程序上下文
     * @param config                    包含一些配置项的实例
     * @return EventLibraryManager 单例实例
     */
    public static synchronized EventLibraryManager sharedInstance(String trackManagerName, Context context,
                                                     TrackConfig config) {
        // A null or empty name yields null rather than a manager.
        if (TextUtils.isEmpty(trackManagerName)) {
            return null;
        }
        // For a name already registered, the context and config arguments are ignored and the
        // first manager's settings stay in force.
        EventLibraryManager manager = mEventLibraryManagerMap.get(trackManagerName);
        if (Utils.isNull(manager)) {
            manager = new EventLibraryManager(trackManagerName, context, config);
            mEventLibraryManagerMap.put(trackManagerName, manager);
        }
        return manager;
    }

    public void start() {
        global.start();
    }

    /**
     * 调用此方法立即启动上报。
     */
    public void flush() {
        // A null event asks the report manager to flush without a triggering event.
        flush(null);
    }

    public void flush(
            SolarEngineEvent event
    ) {
        global.getExecutorManager().execute(() -> {
            try {
                global.getReportManager().flush(event);
            } catch (Exception e) {
                SolarEngineLogger.error(Common.TAG, "start error", e);
            }
        });
    }

    /**
     * 上报一次属性。
     *
     * @param trackDynamic 动态属性
     */
    public void notice(
            String trackDynamic
    ) {
        global.getExecutorManager().execute(() -> {
            try {
                global.getReportManager().notice(trackDynamic);
            } catch (Exception e) {
                SolarEngineLogger.error(Common.TAG, "notice error", e);
            }
        });
    }

    /**
     * 添加事件。
     *
     * @param e 事件
     */
    public void trackEvent(
            final SolarEngineEvent e
    ) {
        // Null events are dropped before any work is queued.
        if (e == null) {
            return;
        }
        global.getExecutorManager().execute(() -> {
            try {
                // Order matters within the task: the processor is notified first, then stores the
                // event, and only then is the listener told. onEventTrack therefore fires after
                // the processor has handled the event, and an exception in either processor call
                // skips the listener.
                global.getEventProcessor().notice(e);
                global.getEventProcessor().trackEvent(e);
                global.getEventListener().onEventTrack(e);
            } catch (Exception ex) {
                SolarEngineLogger.error(Common.TAG, "trackEvent error", ex);
            }
        });
    }

    /**
     * 更新事件。
     *
     * @param e 事件
     */
    public void updateEvent(
            final SolarEngineEvent e
    ) {
        if (e == null) {
            return;
        }
        global.getExecutorManager().execute(() -> {
            try {
                global.getEventProcessor().updateEvent(e);
                global.getEventListener().onEventUpdate(e);
            } catch (Exception ex) {
                SolarEngineLogger.error(Common.TAG, "updateEvent error", ex);
            }
        });
    }

    /**
     * 根据事件名称获取事件列表。
     *
     * @param eventName 事件名称
     * @param yearMonthDays 事件指定的年月日
     * @param callback 回调
     */
    public void getEventsByEventName(
            final String eventName,
            final String[] yearMonthDays,
            EventLibraryDatabaseResultListener callback
    ) {
        // The database query and the callback both run on an executor thread, not the caller's. A
        // null callback still runs the query but discards the result.
        global.getExecutorManager().execute(() -> {
            List<SolarEngineEvent> events = global.getDatabaseManager()
                    .getEventByEventName(eventName, yearMonthDays);
            if (callback != null) {
                callback.onDatabaseResult(events);
            }
        });
    }

    public Global getGlobal() {
        return global;
    }
}
