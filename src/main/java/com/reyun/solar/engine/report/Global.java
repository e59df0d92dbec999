/*
 * Per-manager container that holds the context and TrackConfig and lazily builds the objects the
 * library needs: executor manager, database manager, event processor, report manager, request
 * queue and event listener. Getters use double-checked locking on volatile fields and create each
 * object once, on first use. Creating the event processor also builds the database and report
 * managers. The database file is named after the track manager name, while the table name is
 * fixed.
 */
package com.reyun.solar.engine.report;

import android.content.Context;
import android.text.TextUtils;

import com.reyun.solar.engine.core.SolarEngineEvent;
import com.reyun.solar.engine.network.RequestQueue;
import com.reyun.solar.engine.network.toolbox.Volley;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.List;

/**
 * SDK 全局配置。
 */
public class Global {

    public volatile ExecutorManager executorManager;

    public Context context;

    public TrackConfig config;

    public volatile DatabaseManager databaseManager;

    public volatile IEventProcessor eventProcessor;

    public volatile ReportManager reportManager;

    public EventLibraryEventListener eventListener;

    public final String trackManagerName;

    /**
     * 初始化 Global 实例。
     *
     * @param trackManagerName         上报模块的标识名字
     */
    public Global(String trackManagerName, EventLibraryManager eventLibraryManager) {
        // The EventLibraryManager argument is not kept; only the name is stored.
        this.trackManagerName = trackManagerName;
    }

    /**
     * 开始上报
     */
    public void start() {
        try {
            // Any exception from starting the report manager is logged and not rethrown.
            getReportManager().start();
        } catch (Exception e) {
            SolarEngineLogger.error(Common.TAG, "start error", e);
        }
    }

    public ExecutorManager getExecutorManager() {
        if (Utils.isNull(executorManager)) {
            // The lock is the Global class object, which every Global instance shares, so lazy
            // creation in different managers is serialised.
            synchronized (Global.class) {
                if (Utils.isNull(executorManager)) {
                    executorManager = new ExecutorManager();
                }
            }
        }
        return executorManager;
    }

    public TrackConfig getConfig() {
        // A missing config is replaced by a default built from TrackConfig.Builder and kept for
        // later calls.
        if (Utils.isNull(config)) {
            config = new TrackConfig.Builder().build();
        }
        return config;
    }

    public Context getContext() {
        return context;
    }

    public Decorate getDecorate() {
        // Reads the config field directly, so setConfig must already have supplied a config whose
        // decorate is set.
        return config.decorate.getDecorate();
    }

    public EventLibraryEventListener getEventListener() {
        TrackConfig trackConfig = getConfig();
        EventLibraryEventListener listener = trackConfig.eventListener;
        // The listener is resolved once: the configured one if present, or else an all-no-op
        // implementation. That choice is cached even if the config changes later.
        if (eventListener == null) {
            if (listener == null) {
                listener = new EventLibraryEventListener() {
                    @Override
                    public void onEventReportStart(List<SolarEngineEvent> events) {
                    }

                    @Override
                    public void onEventReportEnd(List<SolarEngineEvent> events,
                                                 int status, String msg) {
                    }

                    @Override
                    public void onEventTrack(SolarEngineEvent event) {
                    }

                    @Override
                    public void onEventUpdate(SolarEngineEvent event) {
                    }

                    @Override
                    public void onException(int type, String className, String msg, String method, Exception throwable) {
                    }
                };
            }
            eventListener = listener;
        }
        return eventListener;
    }

    public DatabaseManager getDatabaseManager() {
        if (Utils.isNull(databaseManager)) {
            synchronized (Global.class) {
                if (Utils.isNull(databaseManager)) {
                    String tableName = getTableName();
                    String dbName = getDatabaseName();
                    // For the manager name ads, this opens ads.db with table event_table, and the
                    // database manager receives the resolved event listener.
                    databaseManager = new DatabaseManager(new Database(getContext(),
                            dbName, tableName), tableName, getEventListener());
                }
            }
        }
        return databaseManager;
    }

    public int getMaxReportTimeout() {
        // Negative timeouts clamp to 0: -5 gives 0, while 15000 stays 15000.
        return Math.max(getConfig().maxReportTimeout, 0);
    }

    public int getMaxReportEventSize() {
        // Only a negative size falls back to 50; 0 is passed through unchanged.
        return getConfig().maxReportEventSize < 0 ? Common.REPORT_MAX_EVENT_SIZE_DEFAULT : getConfig().maxReportEventSize;
    }

    public RequestQueue getRequestQueue() {
        if (Utils.isNull(getConfig().requestQueue)) {
            synchronized (Global.class) {
                if (Utils.isNull(getConfig().requestQueue)) {
                    // The queue is stored in the config, so every Global sharing that TrackConfig
                    // reuses it.
                    getConfig().requestQueue = Volley.newCommonRequestQueue();
                }
            }
        }
        return getConfig().requestQueue;
    }

    public IEventProcessor getEventProcessor() {
        if (Utils.isNull(eventProcessor)) {
            synchronized (Global.class) {
                if (Utils.isNull(eventProcessor)) {
                    // The processor is wrapped in ProcessorWrapper, and building it forces
                    // creation of the database and report managers first.
                    eventProcessor = new ProcessorWrapper(new EventProcessor(getDatabaseManager(), getReportManager()));
                }
            }
        }
        return eventProcessor;
    }

    public ReportManager getReportManager() {
        if (Utils.isNull(reportManager)) {
            synchronized (Global.class) {
                if (Utils.isNull(reportManager)) {
                    reportManager = new ReportManager(this);
                }
            }
        }
        return reportManager;
    }

    public void setConfig(TrackConfig config) {
        this.config = config;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getTrackManagerName() {
        return trackManagerName;
    }

    public String getTableName() {
        // 默认数据库表名
        return "event_table";
    }

    public String getDatabaseName() {
        // A null or empty name falls back to default.db.
        if (TextUtils.isEmpty(getTrackManagerName())) {
            return String.format(Common.DATABASE_NAME, "default");
        }
        return String.format(Common.DATABASE_NAME, getTrackManagerName());
    }
}
