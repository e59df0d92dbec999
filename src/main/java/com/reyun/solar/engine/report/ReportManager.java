/*
 * Decides when tracked events are reported and drives each batch from selection to final status.
 * currentCount holds how many stored events are waiting: notice and update raise it, a sent batch
 * lowers it, and a retryable failure raises it again. checkAndReport starts a report when that
 * count reaches maxReportEventSize, or for a forced, high-priority or non-stored event, and a
 * handler-thread timer also calls report after maxReportTimeout. report sets each table to status
 * 2, records its ID in reportingEventIDList, and builds and sends the request on the executor.
 * DefaultReportListener then clears those IDs and stores the result.
 */
package com.reyun.solar.engine.report;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.reyun.solar.engine.core.Dependency;
import com.reyun.solar.engine.core.DependencyProxy;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEvent;
import com.reyun.solar.engine.core.SolarEngineEventTrackerForSDKStart;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.NetworkManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

public class ReportManager {
    public static final String TAG = "ReportManager";
    /**
     * Passed to the database query as the batch size for each report.
     */
    public static final int LIMIT = 100;
    /**
     * Two minutes in milliseconds (2 * 60 * 1000 = 120000) between database clean passes while the
     * app is in the foreground.
     */
    public final int CLEAN_DATABASE_DELAY = 2 * 60 * 1000;

    /**
     * Compared with maxReportEventSize to trigger a batch; it is changed both under this object's
     * lock and from executor tasks without it.
     */
    public final AtomicInteger currentCount = new AtomicInteger(0);
    /**
     * IDs of events first seen with status 0 or announced by ID; update raises currentCount only
     * when it removes an ID from here, so each such event is counted once.
     */
    public final CopyOnWriteArrayList<String> eventIDListStateUnKnown = new CopyOnWriteArrayList<>();
    /**
     * IDs of events inside a sent batch; checkEventReporting consults it so the same event is not
     * sent twice, and both listener callbacks remove the IDs.
     */
    public final CopyOnWriteArrayList<String> reportingEventIDList = new CopyOnWriteArrayList<>();
    public final DatabaseManager databaseManager;
    public final ReportManagerHandler handler;
    public final int maxReportEventSize;
    public final int maxReportTimeout;
    public final int maxRetryCount;
    public volatile boolean isAppInBackground = false;
    /**
     * Set under this object's lock by the start-up pass (initDatabase), which runs once: from the
     * init message, or before this run's first batch is selected if that comes first.
     */
    public boolean isInitialized = false;
    public final Global global;

    public ReportManager(Global global) {
        this.databaseManager = global.getDatabaseManager();
        this.maxReportEventSize = global.getMaxReportEventSize();
        this.maxReportTimeout = global.getMaxReportTimeout();
        this.maxRetryCount = global.getConfig().retryCount;
        this.global = global;
        // Handler messages are dispatched on this dedicated thread, so timer-driven reports and
        // clean passes never run on the caller's thread.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new ReportManagerHandler(handlerThread.getLooper(), this);
    }

    // 判断上报
    private synchronized void checkAndReport(SolarEngineEvent event, int count, boolean isForce) {
        // The count argument appears only in the log; the size test reads currentCount itself.
        // After the tests, only forced, non-stored or high-priority events are passed on to
        // report, while a batch triggered by count alone passes null and lets the database pick
        // the tables.
        boolean isReadyForCount = checkCurrentSize();
        boolean isReadyForHighPriority = checkHighPriority(event);
        boolean isReadyForDependency = checkReady(event);
        boolean isNotStorage = checkNotStorage(event);
        boolean isTracked = checkTracked(event);
        boolean isWaiting = checkWaiting(event);
        String eventName = event == null ? "null" : event.getEventName();
        String status = event == null ? "null" : String.valueOf(event.getStatus());
        String eventID = event == null ? "null" : event.getEventID();
        StringBuilder msg = getStringBuilder(event);
        SolarEngineLogger.debug(TAG, "checkAndReport" + " event name = " + eventName + " current = " + count + " checkCurrentSize" + " = " + "(" + count + "/" + maxReportEventSize + ") " + "isHighPriority = " + isReadyForHighPriority + " " + "isReady = " + isReadyForDependency + " " + "status = " + status + " eventID = " + eventID + " " + "isTracked = " + isTracked + " isWaiting = " + isWaiting + " isNotStorage = " + isNotStorage + " isFlush = " + isForce + " isReadyMessage = " + "\n" + msg);
        // 是否满足上报的条件
        if (!isForce && !isNotStorage && !isReadyForCount && !isReadyForHighPriority || !isWaiting || !isReadyForDependency || isTracked) {
            // Taken unless at least one trigger holds (forced, non-stored, count reached, high
            // priority) and, in addition, the event is waiting, its dependencies are ready and it
            // is not yet tracked; a null event always passes the last three tests. Example with
            // maxReportEventSize 30: a stored normal event arriving at count 29 returns here, and
            // the one bringing the count to 30 goes on. Even a forced flush stops here for a
            // non-waiting or tracked event.
            return;
        }
        // 注意 - 传递的event可能为null，但是不影响上报
        report(isForce || isNotStorage || isReadyForHighPriority ? event : null);
    }

    private boolean checkCurrentSize() {
        return currentCount.get() >= maxReportEventSize;
    }

    /**
     * True when the event already has status 2 or its ID is in reportingEventIDList; a null event
     * or an empty ID is never considered in flight.
     */
    private synchronized boolean checkEventReporting(SolarEngineEvent event) {
        if (event == null) {
            return false;
        }
        String eventID = event.getEventID();
        if (TextUtils.isEmpty(eventID)) {
            return false;
        }
        return event.getStatus() == Command.REPORT_STATUS_REPORTING || reportingEventIDList.contains(eventID);
    }

    private boolean checkHighPriority(SolarEngineEvent event) {
        return event != null && event.getPriority() == Command.EVENT_PRIORITY_HIGH;
    }

    public static boolean checkNotStorage(SolarEngineEvent event) {
        return event == null || !event.isStorage();
    }

    public static boolean checkReady(SolarEngineEvent event) {
        return event == null || event.isReady();
    }

    public static boolean checkTracked(SolarEngineEvent event) {
        return event != null && event.isTracked();
    }

    public static boolean checkWaiting(SolarEngineEvent event) {
        // Status 1 is the only status counted as waiting; a null event passes, as it does in
        // checkReady.
        return event == null || event.getStatus() == Command.REPORT_STATUS_WAITING;
    }

    public static StringBuilder getStringBuilder(SolarEngineEvent event) {
        if (event == null) {
            return new StringBuilder("event is null");
        }
        DependencyProxy dependencyProxy = event.getDependency();
        if (dependencyProxy == null) {
            return new StringBuilder("dependencyProxy is null");
        }
        StringBuilder sb = new StringBuilder();
        Map<String, Dependency> dependencies = dependencyProxy.getDependencies();
        if (dependencies != null && !dependencies.isEmpty()) {
            for (Map.Entry<String, Dependency> entry : dependencies.entrySet()) {
                sb.append("\tdependency name = ");
                sb.append(entry.getKey());
                sb.append(" isReady = ");
                sb.append(entry.getValue().isReady());
                sb.append("\n");
            }
        } else {
            sb.append("dependencies is null or empty");
        }
        return sb;
    }

    /**
     * Selects tables, marks them in flight and hands the sending to the executor; a null event
     * means a plain batch from the database.
     */
    private synchronized void report(SolarEngineEvent event) {
        if (event != null) {
            SolarEngineLogger.debug(TAG, "start report by event name = " + event.getEventName() + " id = " + event.getEventID() + " limit = " + LIMIT);
        }
        if (event != null) {
            // The event is marked tracked before any early return, so later checkAndReport calls
            // for it stop at the isTracked test whatever happens below.
            event.setTracked(true);
        }
        // Every report restarts the timer, so the next timed report comes maxReportTimeout after
        // the latest one. In the background the timer is not re-armed and stays off until
        // resumeTimerReport.
        handler.removeMessages(ReportManagerHandler.MESSAGE_REPORT_TIMER_CHECK);
        if (isAppInBackground) {
            SolarEngineLogger.debug(TAG, "is App In Background , report task !");
        } else {
            handler.sendEmptyMessageDelayed(ReportManagerHandler.MESSAGE_REPORT_TIMER_CHECK, maxReportTimeout);
        }
        if (checkEventReporting(event)) {
            SolarEngineLogger.debug(TAG, "report event break by already reporting, eventID = " + event.getEventID()
                    + " eventName = " + event.getEventName());
            return;
        }
        // With no allowed network nothing is selected or marked, so stored events keep their
        // status and their place in currentCount.
        if (!NetworkManager.isCanReportingEvent(SolarEngine.getInstance().getContext())) {
            SolarEngineLogger.debug(TAG, "report event is not allowed by 2G network or no connectivity network");
            return;
        }
        // 情况 1：Event 是非入库的，那么直接构造 ET，去请求 Event Body
        // 情况 2：Event 是入库的，那么去数据库请求 ETs
        // 注意：这里唯一需要判断的 Event，可能为 null
        List<SolarEngineEventTable> reportEventTables;
        if (event == null || event.isStorage()) {
            // 注意：当前上报事件已经在上报的时候，可能为空
            SolarEngineEvent first = checkEventReporting(event) ? null : event;
            initDatabase();
            reportEventTables = databaseManager.getAvailable(first, LIMIT);
        } else {
            reportEventTables = new ArrayList<>();
            // 当前上报事件没有处于正在上报的状态
            if (!checkEventReporting(event)) {
                // A non-stored event is wrapped in a new table with report count 0 and is never
                // read from the database.
                reportEventTables.add(new SolarEngineEventTable(event, SolarEngine.getInstance().getProcessName(), 0));
            }
        }
        if (reportEventTables == null || reportEventTables.isEmpty()) {
            return;
        }
        for (SolarEngineEventTable eventTable : reportEventTables) {
            SolarEngineLogger.debug(TAG, "report event name = " + eventTable.getEvent().getEventName() + " id = " + eventTable.getEvent().getEventID() + " report count = " + eventTable.getReportCount());
            // The count is raised before sending, so a table's first attempt already has report
            // count 1; onFail compares this number with maxRetryCount.
            eventTable.setReportCount(eventTable.getReportCount() + 1);
            // 将当前上报的 Event 状态，修改为正在上报的状态，并加入到上报的 Event ID 的数据中
            eventTable.getEvent().setStatus(Command.REPORT_STATUS_REPORTING);
            reportingEventIDList.add(eventTable.getEvent().getEventID());
        }
        databaseManager.updateReportStateReporting(reportEventTables);
        // 当 Event 是非入库的事件，不能更新数量
        if (event == null || event.isStorage()) {
            // Only stored selections lower currentCount, since notice never counted non-stored
            // events. Example: 30 pending and 30 tables selected leaves 0.
            currentCount.addAndGet(-reportEventTables.size());
        }
        // Body building and sending run as an executor task after this method has released its
        // lock; an empty body ends the batch as a failed send before any request is made.
        global.getExecutorManager().report(() -> {

            // 通知开始上报
            global.getEventListener().onEventReportStart(Utils.convertToEventList(reportEventTables));

            Network network = new Network();
            // A new Network and DefaultReportListener per batch keep each batch's ReportMessage
            // separate.
            network.setListener(new DefaultReportListener(this));
            Decorate decorate = global.getDecorate();
            JSONArray body = decorate.decorateRequestBody(reportEventTables);
            if (body == null || body.length() == 0) {
                SolarEngineLogger.debug(TAG, "report event body is empty");
                new DefaultReportListener(this).onFail(new ReportMessage(reportEventTables), 0, "report event body is empty");
                return;
            }
            network.send(global.getRequestQueue(), new ReportMessage(reportEventTables), decorate.decorateRequestParams(reportEventTables), decorate.decorateRequestHeaders(reportEventTables), body);
        });
    }

    public void clean() {
        // Invalid events are deleted on the executor, and the clean message re-arms itself every
        // CLEAN_DATABASE_DELAY until the app goes to the background.
        global.getExecutorManager().execute(databaseManager::deleteInvalidEvents);
        if (!isAppInBackground) {
            handler.sendEmptyMessageDelayed(ReportManagerHandler.MESSAGE_REPORT_CLEAN, CLEAN_DATABASE_DELAY);
        }
    }

    // 立即上报
    public synchronized void flush(SolarEngineEvent event) {
        SolarEngineLogger.debug(TAG, "flush report by event " + (event == null ? "null" : event.getEventName()));
        // Forces the trigger test but still goes through the waiting, ready and tracked tests in
        // checkAndReport.
        checkAndReport(event, currentCount.get(), true);
    }

    public void init() {
        global.getExecutorManager().execute(this::initDatabase);
    }

    /**
     * The start-up pass resets the rows an earlier run left in flight (status 2) to failed. Run
     * after a batch of this run was selected, it would reset that batch too, and a later batch
     * would send its events again; so it runs once, before this run's first selection.
     */
    private synchronized void initDatabase() {
        if (isInitialized) {
            return;
        }
        isInitialized = true;
        // The database count is added, not assigned, so increments made by notice before this
        // task runs are kept.
        int count = databaseManager.initReportManager();
        currentCount.addAndGet(count);
        SolarEngineLogger.debug(TAG, "init report manager and current count is " + currentCount.get());
    }

    // 通知更新数据库 与 检测是否需要上报
    public synchronized void notice(SolarEngineEvent event) {
        if (event == null) {
            return;
        }
        int count = currentCount.get();
        // 当事件注册通知我们的时候，只是记录事件ID，此时需要管理状态
        if (event.getStatus() == Command.REPORT_STATUS_UN_KNOWN) {
            eventIDListStateUnKnown.add(event.getEventID());
        } else if (event.isStorage()) {
            count = currentCount.incrementAndGet();
        }
        SolarEngineLogger.debug(TAG, "notice event start check report");
        checkAndReport(event, count, false);
    }

    // 通知更新需要更新的事件
    public synchronized void notice(String eventID) {
        if (TextUtils.isEmpty(eventID)) {
            return;
        }
        SolarEngineLogger.debug(TAG, "notice eventID = " + eventID);
        // Repeated notices for the same ID are ignored, which keeps the list free of duplicates.
        if (eventIDListStateUnKnown.contains(eventID)) {
            SolarEngineLogger.debug(TAG, "notice eventID = " + eventID + " and eventID is in list");
            return;
        }
        eventIDListStateUnKnown.add(eventID);
    }

    public void pauseTimerReport() {
        isAppInBackground = true;
        handler.removeMessages(ReportManagerHandler.MESSAGE_REPORT_TIMER_CHECK);
        handler.removeMessages(ReportManagerHandler.MESSAGE_REPORT_CLEAN);
    }

    public void report() {
        // Timer entry point: a batch from the database with no current event.
        report(null);
    }

    // 开始还原
    // 主要是恢复缓存在数据库中的事件
    public void restore() {
        global.getExecutorManager().execute(() -> {
            List<SolarEngineEventTable> eventTables = databaseManager.getNotReady();
            if (eventTables == null || eventTables.isEmpty()) {
                SolarEngineLogger.debug(TAG, "restore event table is empty");
                return;
            }
            for (SolarEngineEventTable eventTable : eventTables) {
                SolarEngineLogger.debug(TAG, "restore event name = " + eventTable.getEvent().getEventName() + " id = " + eventTable.getEvent().getEventID() + " status = " + eventTable.getEvent().getStatus() + " isReady = " + eventTable.getEvent().isReady());
                SolarEngineEvent event = eventTable.getEvent();
                // Each not-ready event read from the database gets its tracker wrapped in
                // SolarEngineEventTrackerForSDKStart and is tracked again through that wrapper.
                event.setTracker(new SolarEngineEventTrackerForSDKStart(event.getTracker()));
                event.getTracker().track(event);
            }
        });
    }

    public void resumeTimerReport() {
        isAppInBackground = false;
        handler.removeMessages(ReportManagerHandler.MESSAGE_REPORT_TIMER_CHECK);
        // Clearing before sending leaves exactly one pending timer message and one pending clean
        // message.
        handler.sendEmptyMessageDelayed(ReportManagerHandler.MESSAGE_REPORT_TIMER_CHECK, maxReportTimeout);
        handler.removeMessages(ReportManagerHandler.MESSAGE_REPORT_CLEAN);
        handler.sendEmptyMessageDelayed(ReportManagerHandler.MESSAGE_REPORT_CLEAN, CLEAN_DATABASE_DELAY);
    }

    public void start() {
        SolarEngineLogger.debug(TAG, "start with timeout = " + maxReportTimeout + " ms, maxReportEventSize = " + maxReportEventSize + ", maxRetryCount = " + maxRetryCount);
        // Messages queue on the handler thread in this order: init, restore of not-ready events,
        // then the first timer and clean passes after their delays.
        handler.sendEmptyMessage(ReportManagerHandler.MESSAGE_INIT);
        handler.sendEmptyMessage(ReportManagerHandler.MESSAGE_CHECK_NOT_READY_EVENTS);
        handler.sendEmptyMessageDelayed(ReportManagerHandler.MESSAGE_REPORT_TIMER_CHECK, maxReportTimeout);
        handler.sendEmptyMessageDelayed(ReportManagerHandler.MESSAGE_REPORT_CLEAN, CLEAN_DATABASE_DELAY);
    }

    public synchronized void update(SolarEngineEvent event) {
        // Events already marked tracked by report are ignored.
        if (event == null || event.isTracked()) {
            return;
        }
        // 更新当前 Event 的状态
        databaseManager.updateEvent(event);
        // 判断当前 Event 的状态，处于等待状态则从 List 中移除，并且当移除成功的时候，数量再增长
        String eventID = event.getEventID();
        if (event.getStatus() == Command.REPORT_STATUS_WAITING) {
            int count = currentCount.get();
            // remove returns true only the first time, so repeated updates of the same waiting
            // event raise currentCount once. An event that was never noticed with status 0 is not
            // counted here.
            if (eventIDListStateUnKnown.remove(eventID)) {
                SolarEngineLogger.debug(TAG, "update event " + event.getEventName() + " remove eventID = " + eventID);
                count = currentCount.incrementAndGet();
            }
            SolarEngineLogger.debug(TAG, "update event start check report");
            checkAndReport(event, count, false);
        }
    }

    /**
     * Finishes a batch: clears its IDs from reportingEventIDList, tells the global event listener,
     * and records the result in the database.
     */
    public static class DefaultReportListener implements ReportListener {
        public final ReportManager reportManager;

        public DefaultReportListener(ReportManager reportManager) {
            this.reportManager = reportManager;
        }

        @Override
        public void onSuccess(ReportMessage message) {
            SolarEngineLogger.debug(TAG, "report onSuccess, events size = " + message.getEventTables().size());
            // 上报成功的事件详情记录日志
            for (SolarEngineEventTable eventTable : message.getEventTables()) {
                if (eventTable != null && eventTable.getEvent() != null) {
                    SolarEngineLogger.debug(TAG, "report successfully with eventName = " + eventTable.getEvent().getEventName() + " , eventId = " + eventTable.getEvent().getEventID() + " report count = " + eventTable.getReportCount());
                }
            }
            // 不论是入库和没入库的事件，都要从 Reporting 列表中移除。
            // 这里的是上报成功的逻辑，
            for (SolarEngineEventTable eventTable : message.getEventTables()) {
                if (eventTable != null && eventTable.getEvent() != null) {
                    // On success the IDs are removed on the callback thread before the database
                    // update is queued, so checkEventReporting no longer holds these events back.
                    reportManager.reportingEventIDList.remove(eventTable.getEvent().getEventID());
                }
            }
            // Code 0 marks success for the global listener; onFail passes 1.
            reportManager.global.getEventListener().onEventReportEnd(Utils.convertToEventList(message.getEventTables()), EventLibraryEventListener.STATUS_SUCCESS, "success");
            reportManager.global.getExecutorManager().execute(() -> {
                // 1、上报成功的消息，入库数据在异步队列中，将上报数据状态更新为成功
                reportManager.databaseManager.updateReportStateSuccess(message.getEventTables());
            });
        }

        @Override
        public void onFail(ReportMessage message, int errorCode, String errorMsg) {
            SolarEngineLogger.debug(TAG, "report onFail size = " + message.getEventTables().size() + " ,errorCode = " + errorCode + " ,errorMsg = " + errorMsg);
            // 上报失败的事件详情记录日志
            for (SolarEngineEventTable eventTable : message.getEventTables()) {
                SolarEngineLogger.debug(TAG, "report Failed with eventName = " + eventTable.getEvent().getEventName() + " , eventId = " + eventTable.getEvent().getEventID() + " report count = " + eventTable.getReportCount());
            }
            // 不论是入库和没入库的事件，都要从 Reporting 列表中移除。
            // 这里的是上报失败的逻辑，
            reportManager.global.getEventListener().onEventReportEnd(Utils.convertToEventList(message.getEventTables()), EventLibraryEventListener.STATUS_FAILED, errorMsg);
            reportManager.global.getExecutorManager().execute(() -> {
                // 1、上报不成功的逻辑 - 非入库事件，我们不需要管理事件
                for (SolarEngineEventTable eventTable : message.getEventTables()) {
                    reportManager.reportingEventIDList.remove(eventTable.getEvent().getEventID());
                    // 2、上报不成功的逻辑 - 入库事件
                    if (eventTable.getEvent().isStorage()) {
                        // 2.1、上报不成功的次数大于重试次数，设置为失败状态
                        if (eventTable.getReportCount() > reportManager.maxRetryCount) {
                            // More failed attempts than maxRetryCount make the status final.
                            // Example with maxRetryCount 3: attempts 1 to 3 fail to status 4 and
                            // return to currentCount, while attempt 4 has report count 4 > 3 and
                            // becomes -1.
                            eventTable.setStatus(Command.REPORT_STATUS_INVALID);
                        } else {
                            eventTable.setStatus(Command.REPORT_STATUS_FAILED);
                            // A retryable failure counts again toward the next batch threshold.
                            reportManager.currentCount.incrementAndGet();
                        }
                    }
                }
                // 3、上报数据异常的时候 - 更新持久化数据状态
                reportManager.databaseManager.updateReportStateFailed(message.getEventTables());
            });
        }
    }
}
