/*
 * Stores tracked analytics events in one SQLite table and moves each row through the report status
 * values (waiting, reporting, success, failed, invalid). insert and updateEvent write rows,
 * getAvailable and getNotReady read them for reporting, and the updateReportState* methods record
 * each reporting round's outcome. initReportManager is the startup step: it clears finished rows,
 * turns rows left "reporting" into "failed", and trims the oldest rows over the size cap. Every
 * public instance method holds the shared lock and works inside its own transaction. Every query
 * is limited to the current process name and app key from the SolarEngine singleton, so rows
 * written under another process or app key are never touched.
 */
package com.reyun.solar.engine.report;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;

import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEvent;
import com.reyun.solar.engine.core.SolarEngineEventFactory;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.DebugAssert;
import com.reyun.solar.engine.utils.JSONUtils;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.SolarEngineUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers get empty results, zero or null instead of exceptions: failures are logged and, for
 * query errors, passed to eventListener.
 */
public class DatabaseManager {
    public static final String TAG = "DatabaseManager";
    /**
     * Every SQL statement here is built by string concatenation with this name, so it must be a
     * plain table name.
     */
    public final String tableName;
    public final Database database;
    /**
     * Receives onException callbacks with a record type (DB_ERROR or INSERT_FAILED) whenever a
     * transaction body throws.
     */
    public final EventLibraryEventListener eventListener;

    /**
     * Serialises all public instance methods on one manager, so a status change cannot interleave
     * with a read of the same rows; the private helpers take no lock and rely on initReportManager
     * holding it.
     */
    public final Object lock = new Object();

    public DatabaseManager(Database database,String tableName,EventLibraryEventListener listener) {
        this.database = database;
        this.tableName = tableName;
        this.eventListener = listener;
    }

    /**
     * 按时间戳升序选出最早生成的若干条 event_id，用于删除超出上限的事件
     */
    private String deleteOverMaxSQL() {
        // The result is a WHERE clause with a subquery, "event_id IN (SELECT ... LIMIT ?)",
        // because SQLiteDatabase.delete cannot take ORDER BY or LIMIT itself; ascending time_stamp
        // means the oldest pending rows are chosen first.
        String event_id = "event_id";
        String sql = "SELECT " + event_id + " FROM " + tableName + " WHERE status IN (?,?) AND process_name=? AND app_key=? ORDER BY " + "time_stamp" + " ASC" + " LIMIT ?";
        return event_id + " IN (" + sql + ")";
    }

    // 删除超出 10000 条上限的最早事件
    private int getDeleteResult(int currentRecordCount, SQLiteDatabase database) {
        try {
            String sql = deleteOverMaxSQL();
            // Arguments follow the placeholder order of deleteOverMaxSQL: two statuses, process
            // name, app key, then the row limit; with 10250 counted rows and a cap of 10000 the
            // LIMIT is 250.
            String[] args = new String[]{String.valueOf(Command.REPORT_STATUS_WAITING), String.valueOf(Command.REPORT_STATUS_FAILED), SolarEngine.getInstance().getProcessName(), SolarEngine.getInstance().getAppKey(), String.valueOf(currentRecordCount - Command.DB.DB_MAX_SIZE)};
            // Returns the number of rows removed, or -1 when anything throws, so initReportManager
            // only adjusts its count on a positive result.
            return database.delete(tableName, sql, args);
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "getDeleteResult", e);
            return -1;
        }
    }

    /**
     * 上报数据库删除事件
     */
    public static void reportDeleteEvent() {
        // Static and lock-free; it queues a normal tracking event saying stored events were
        // dropped, which goes through the same track pipeline as any other event.
        SolarEngine.getInstance().track(SolarEngineEventFactory.createSolarEngineDatabaseDeleteEvent());
    }

    /**
     * 获取当前有效事件的数量
     */
    private Cursor getAvailableEventCount(SQLiteDatabase database) {
        Cursor cursor = null;
        try {
            long startTime = SystemClock.elapsedRealtime();
            // Counts only rows still waiting to be sent: waiting or failed status, for this
            // process and app key.
            String sql = "SELECT COUNT(*) AS count FROM " + tableName + " WHERE (status=? OR status=?) AND process_name=? AND app_key=?";
            String[] args = new String[]{String.valueOf(Command.REPORT_STATUS_WAITING), String.valueOf(Command.REPORT_STATUS_FAILED), SolarEngine.getInstance().getProcessName(), SolarEngine.getInstance().getAppKey()};
            long cost = SystemClock.elapsedRealtime() - startTime;
            SolarEngineLogger.debug(TAG, "getAvailableEventCount duration = " + cost + "ms");
            // The caller owns the returned cursor and must close it; on an exception the method
            // returns null, which initReportManager treats as a count of zero.
            cursor = database.rawQuery(sql, args);
            return cursor;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "getAvailableEventCount", e);
        }
        return cursor;
    }

    // 重置正在上报事件的状态为上报失败
    private void updateReportingEventsToFailed(SQLiteDatabase database) {
        try {
            long startTime = SystemClock.elapsedRealtime();
            ContentValues values = new ContentValues();
            // Rows a previous run left in the reporting state get no result callback, so they are
            // moved to failed to make them eligible for getAvailable again.
            values.put("status", Command.REPORT_STATUS_FAILED);
            int result = database.update(tableName, values, "status=? AND process_name=? AND app_key=?", new String[]{String.valueOf(Command.REPORT_STATUS_REPORTING), SolarEngine.getInstance().getProcessName(), SolarEngine.getInstance().getAppKey()});
            long cost = SystemClock.elapsedRealtime() - startTime;
            SolarEngineLogger.debug(TAG, "updateReportingEventsToFailed result = " + result + " duration = " + cost + "ms");
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "updateReportingEventsToFailed", e);
        }
    }

    /**
     * 清除无效事件
     * 删除上报成功的事件(status = 3)和置为无效的事件(status = -1)
     */
    public void deleteInvalidEvents() {
        // Unlike deleteUnAvailableEvents, this public form takes the lock, opens its own
        // transaction and reports failures to the listener, so it can be called at any time.
        synchronized (lock) {
            if (Utils.isNull(database)) {
                SolarEngineLogger.error(TAG, "deleteInvalidEvents database is null");
                return;
            }

            SQLiteDatabase db = null;
            try {
                // A failure to open leaves db null; the availability check below is what stops the
                // method in that case.
                db = database.getWritableDatabase();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "deleteInvalidEvents", e);
            }

            if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
                SolarEngineLogger.error(TAG, "deleteInvalidEvents database is unavailable");
                return;
            }

            try {
                // An exception thrown before transactionSuccess leaves the transaction unmarked,
                // so endTransaction in finally does not commit the delete.
                SolarEngineUtils.beginTransaction(db);
                String deleteInvalidSQL = "(status=? OR status=?) AND process_name=? AND app_key=?";
                String[] args = new String[]{String.valueOf(Command.REPORT_STATUS_SUCCESS), String.valueOf(Command.REPORT_STATUS_INVALID), SolarEngine.getInstance().getProcessName(), SolarEngine.getInstance().getAppKey()};

                db.delete(tableName, deleteInvalidSQL, args);
                SolarEngineUtils.transactionSuccess(db);
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "deleteInvalidEvents", e);
                eventListener.onException(Command.RecordType.DB_ERROR, TAG, "deleteInvalidEvents", "deleteInvalidEvents error", e);
            } finally {
                SolarEngineUtils.endTransaction(db);
            }
        }
    }

    // 删除上报成功和已经置为无效的事件
    private void deleteUnAvailableEvents(SQLiteDatabase database) {
        try {
            long startTime = SystemClock.elapsedRealtime();
            int result = database.delete(tableName, "(status=? OR status=?) AND process_name=? AND app_key=?", new String[]{String.valueOf(Command.REPORT_STATUS_SUCCESS), String.valueOf(Command.REPORT_STATUS_INVALID), SolarEngine.getInstance().getProcessName(), SolarEngine.getInstance().getAppKey()});
            long cost = SystemClock.elapsedRealtime() - startTime;
            SolarEngineLogger.debug(TAG, "deleteUnAvailableEvents result = " + result + " duration = " + cost + "ms");
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "deleteUnAvailableEvents", e);
        }
    }

    /**
     * 服务初始化时 status 为 "上报中" 重置为 "上报失败" 后等待下次上报
     * 返回有效事件数
     */
    public int initReportManager() {
        // Returns how many pending events remain after cleanup, or 0 when the database is missing,
        // unavailable or the transaction throws before counting.
        synchronized (lock) {
            if (Utils.isNull(database)) {
                SolarEngineLogger.error(TAG, "initReportManager database is null");
                return 0;
            }

            int count = 0;
            SQLiteDatabase db = null;
            Cursor cursor = null;

            try {
                db = database.getWritableDatabase();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "initReportManager ", e);
            }

            if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
                SolarEngineLogger.error(TAG, "initReportManager database is unavailable");
                return count;
            }

            try {
                long startTime = SystemClock.elapsedRealtime();

                // Cleanup, reset and count share one transaction, so the count sees the effect of
                // the delete and the status reset; both helpers catch their own exceptions, so a
                // failing step does not stop the ones after it.
                SolarEngineUtils.beginTransaction(db);
                // 删除无效数据
                deleteUnAvailableEvents(db);
                // 所有status在上报中的事件重置为上报失败
                updateReportingEventsToFailed(db);

                // Counting after the reset matters: the rows just moved from reporting to failed
                // are now included in the pending total.
                cursor = getAvailableEventCount(db);
                // 当前有效事件
                if (cursor != null && cursor.moveToFirst()) {
                    // A null cursor or an empty result leaves count at 0, which makes offset 0 and
                    // skips trimming.
                    count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                }

                // 有效事件超出 10000 条的数量
                int offset = Math.max(count - Command.DB.DB_MAX_SIZE, 0);
                // Example: count 10250 with a cap of 10000 gives offset 250; getDeleteResult drops
                // the 250 oldest pending rows and count becomes 10000.
                if (offset > 0) {
                    SolarEngineLogger.debug(TAG, "initReportManager current count = " + count + " offset = " + offset);
                    int deleteResult = getDeleteResult(count, db);
                    if (deleteResult > 0) {
                        // 上报删除事件
                        reportDeleteEvent();
                        // Subtracting the real deletion result rather than offset keeps the
                        // returned count right if fewer rows were removed; a -1 failure leaves
                        // count unchanged.
                        count -= deleteResult;
                    }
                    SolarEngineLogger.debug(TAG, "initReportManager current count = " + count + " offset = " + offset + " delete count = " + deleteResult);
                }

                SolarEngineUtils.transactionSuccess(db);
                long cost = SystemClock.elapsedRealtime() - startTime;
                SolarEngineLogger.debug(TAG, "initReportManager duration = " + cost + "ms");
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "initReportManager ", e);
                eventListener.onException(Command.RecordType.DB_ERROR, TAG, "initReportManager", "initReportManager error", e);
            } finally {
                // The count cursor is closed before the transaction ends; if beginTransaction or
                // the helpers threw, cursor may still be null here.
                SolarEngineUtils.closeCurse(cursor);
                SolarEngineUtils.endTransaction(db);
            }
            return count;
        }
    }

    // 更新 status 为 "上报中"
    public void updateReportStateReporting(List<SolarEngineEventTable> eventTables) {
        synchronized (lock) {
            // An empty list is treated like a missing database: nothing is written and no
            // transaction is opened.
            if (Utils.isNull(database) || Utils.isListEmpty(eventTables)) {
                SolarEngineLogger.error(TAG, "updateReportStateReporting database is null or eventTables is empty");
                return;
            }

            SQLiteDatabase db = null;
            try {
                db = database.getWritableDatabase();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "updateReportStateReporting", e);
            }

            if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
                SolarEngineLogger.error(TAG, "updateReportStateReporting database is unavailable");
                return;
            }

            try {
                long startTime = SystemClock.elapsedRealtime();
                SolarEngineUtils.beginTransaction(db);

                // Each entry is updated by its own statement, but all share the transaction, so a
                // throw partway through leaves the whole batch unmarked.
                for (SolarEngineEventTable eventTable : eventTables) {
                    ContentValues values = new ContentValues();
                    values.put("status",Command.REPORT_STATUS_REPORTING);
                    // report_count is copied from the entry as it stands; this method only sets
                    // the status, and any retry counting is done on the entry by whoever holds it.
                    values.put("report_count",eventTable.getReportCount());

                    String[] args = new String[]{String.valueOf(eventTable.getEventID()),SolarEngine.getInstance().getProcessName(),SolarEngine.getInstance().getAppKey()};

                    // An event_id with no matching row for this process and app key updates
                    // nothing and raises no error.
                    db.update(tableName,values,"event_id=? AND process_name=? AND app_key=?",args);
                }
                SolarEngineUtils.transactionSuccess(db);
                long cost = SystemClock.elapsedRealtime() - startTime;
                SolarEngineLogger.debug(TAG,"updateReportStateReporting size = "+eventTables.size()+" duration = "+cost+"ms");
            } catch (Exception e) {
                SolarEngineLogger.error(TAG,"updateReportStateReporting",e);

                eventListener.onException(Command.RecordType.DB_ERROR,TAG,"updateReportStateReporting","updateReportStateReporting error",e);
            } finally {
                SolarEngineUtils.endTransaction(db);
            }
        }
    }

    // 更新事件状态为 "上报成功"
    public void updateReportStateSuccess(List<SolarEngineEventTable> eventTables) {
        synchronized (lock) {
            if (Utils.isNull(database) || Utils.isListEmpty(eventTables)) {
                SolarEngineLogger.error(TAG, "updateReportStateSuccess database is null or eventTables is empty");
                return;
            }

            SQLiteDatabase db = null;
            try {
                db = database.getWritableDatabase();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "updateReportStateSuccess", e);
            }

            if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
                SolarEngineLogger.error(TAG, "updateReportStateSuccess database is unavailable");
                return;
            }

            try {
                long startTime = SystemClock.elapsedRealtime();
                SolarEngineUtils.beginTransaction(db);
                for (SolarEngineEventTable eventTable : eventTables) {
                    // 跳过不需要存储的事件
                    if (!eventTable.getEvent().isStorage()) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("status",Command.REPORT_STATUS_SUCCESS);
                    String[] args = new String[]{String.valueOf(eventTable.getEventID()),SolarEngine.getInstance().getProcessName(),SolarEngine.getInstance().getAppKey()};
                    db.update(tableName,values,"event_id=? AND process_name=? AND app_key=?",args);
                }
                SolarEngineUtils.transactionSuccess(db);
                long cost = SystemClock.elapsedRealtime() - startTime;
                SolarEngineLogger.debug(TAG,"updateReportStateSuccess size = "+eventTables.size()+" duration = "+cost+"ms");
            } catch (Exception e) {
                SolarEngineLogger.error(TAG,"updateReportStateSuccess",e);

                eventListener.onException(Command.RecordType.DB_ERROR,TAG,"updateReportStateSuccess","updateReportStateSuccess error",e);
            } finally {
                SolarEngineUtils.endTransaction(db);
            }
        }
    }

    // 更新事件状态为 "上报失败"
    public void updateReportStateFailed(List<SolarEngineEventTable> eventTables){
        synchronized (lock) {
            // Callers use this for the failure outcome of a reporting round, but the status
            // written comes from each entry rather than a fixed failed value.
            if (Utils.isNull(database)||Utils.isListEmpty(eventTables)) {
                SolarEngineLogger.error(TAG,"updateReportStateFailed database is null or eventTables is empty");
                return;
            }

            SQLiteDatabase db = null;

            try {
                db = database.getWritableDatabase();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG,"updateReportStateFailed",e);
            }

            if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
                SolarEngineLogger.error(TAG,"updateReportStateFailed database is unavailable");
                return;
            }
            try {
                long startTime = SystemClock.elapsedRealtime();
                SolarEngineUtils.beginTransaction(db);
                for (SolarEngineEventTable eventTable : eventTables) {
                    ContentValues values = new ContentValues();
                    // Because the status is taken from the entry, the caller can mark one row
                    // failed for a retry and another with a different status such as invalid in
                    // the same batch.
                    values.put("status",eventTable.getStatus());
                    values.put("report_count",eventTable.getReportCount());

                    String[] args = new String[]{String.valueOf(eventTable.getEventID()),SolarEngine.getInstance().getProcessName(),SolarEngine.getInstance().getAppKey()};
                    db.update(tableName,values,"event_id=? AND process_name=? AND app_key=?",args);
                }
                SolarEngineUtils.transactionSuccess(db);
                long cost = SystemClock.elapsedRealtime() - startTime;
                SolarEngineLogger.debug(TAG,"updateReportStateFailed size = "+eventTables.size()+" duration = "+cost+"ms");
            } catch (Exception e) {
                SolarEngineLogger.error(TAG,"updateReportStateFailed",e);

                eventListener.onException(Command.RecordType.DB_ERROR,TAG,"updateReportStateFailed","updateReportStateFailed error",e);
            } finally {
                SolarEngineUtils.endTransaction(db);
            }
        }
    }

    // 获取特定名字事件列表
    public List<SolarEngineEvent> getEventByEventName(String eventName, String[] status) {
        synchronized (lock) {
            // Returns null when the database is missing or unavailable, and an empty list when the
            // query throws, so callers must handle both.
            if (!Utils.isNull(database)) {
                SQLiteDatabase db = null;
                try {
                    db = database.getWritableDatabase();
                } catch (Exception e) {
                    SolarEngineLogger.error(TAG, "getEventByEventName", e);
                }

                if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
                    SolarEngineLogger.error(TAG, "database is unavailable, cannot get event by event name");
                    return null;
                }
                // Pre-filled with an empty list so the failure path still returns a non-null
                // result.
                List<SolarEngineEvent> events = new ArrayList<>();
                Cursor cursor = null;
                try {
                    long startTime = SystemClock.elapsedRealtime();
                    SolarEngineUtils.beginTransaction(db);
                    // 查询 SQL
                    String sql = "SELECT * FROM " + tableName + " WHERE name=? AND status IN (" + TextUtils.join(",",status) + ") AND process_name=? AND app_key =?";
                    String[] args = new String[]{eventName, SolarEngine.getInstance().getProcessName(), SolarEngine.getInstance().getAppKey()};

                    cursor = db.rawQuery(sql, args);
                    // Utils.parseEngineEvents builds SolarEngineEvent objects from the rows; the
                    // cursor stays open until finally.
                    events = Utils.parseEngineEvents(cursor);

                    SolarEngineUtils.transactionSuccess(db);
                    long cost = SystemClock.elapsedRealtime() - startTime;

                    SolarEngineLogger.debug(TAG, "getEventByEventName eventName = " + eventName + " status = " + TextUtils.join(",",status) + " size = " + events.size() + " duration = " + cost + "ms");
                } catch (Exception e) {
                    SolarEngineLogger.error(TAG, "getEventByEventName", e);

                    eventListener.onException(Command.RecordType.DB_ERROR, TAG, "getEventByEventName", "getEventByEventName error", e);
                } finally {
                    SolarEngineUtils.endTransaction(db);
                    SolarEngineUtils.closeCurse(cursor);
                }

                // Reached on both success and failure; after an exception this is the empty list
                // made above.
                return events;
            } else {
                SolarEngineLogger.error(TAG, "database is null, cannot get event by event name");
            }

            // Only reached when the database reference is null.
            return null;
        }
    }

    // 获取状态正常但尚未就绪(is_ready = 0)的事件
    public List<SolarEngineEventTable> getNotReady() {
        synchronized (lock) {
            if (Utils.isNull(database)) {
                SolarEngineLogger.error(TAG,"getNotReady database is null");
                return null;
            }

            SQLiteDatabase db = null;
            try {
                db = database.getWritableDatabase();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG,"getNotReady",e);
            }

            if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
                SolarEngineLogger.error(TAG,"getNotReady database is unavailable");
                return null;
            }

            Cursor cursor = null;
            List<SolarEngineEventTable> eventTableList = null;
            try {
                long startTime = SystemClock.elapsedRealtime();
                SolarEngineUtils.beginTransaction(db);

                // Matches only rows whose stored status equals the literal '1' and whose is_ready
                // is 0, that is rows saved before they were marked ready.
                String sql = "SELECT * FROM "+ tableName+" WHERE status = '1' AND process_name=? AND app_key=? AND is_ready=?";
                cursor = db.rawQuery(sql,new String[]{SolarEngine.getInstance().getProcessName(),SolarEngine.getInstance().getAppKey(),String.valueOf(0)});
                // If the query or parsing throws, eventTableList stays null and the method returns
                // null.
                eventTableList = Utils.parseCursor(cursor);
                SolarEngineUtils.transactionSuccess(db);
                long cost = SystemClock.elapsedRealtime()-startTime;
                SolarEngineLogger.debug(TAG,"getNotReady size = "+eventTableList.size()+" duration = "+cost+"ms");

            } catch (Exception e) {
                SolarEngineLogger.error(TAG,"getNotReady",e);
                eventListener.onException(Command.RecordType.DB_ERROR, TAG, "getNotReady", "getNotReady error", e);
            } finally {
                SolarEngineUtils.endTransaction(db);
                SolarEngineUtils.closeCurse(cursor);
            }

            // Null can mean a missing database, an unavailable one or a failed query; only the
            // last is reported to eventListener.
            return eventTableList;
        }
    }

    // 获取可上报的事件
    public List<SolarEngineEventTable> getAvailable(SolarEngineEvent event, int limit) {
        synchronized (lock) {
            if (Utils.isNull(database)) {
                SolarEngineLogger.error(TAG, "getAvailable database is null");
                return null;
            }

            SQLiteDatabase db = null;
            try {
                db = database.getWritableDatabase();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "getAvailable", e);
            }

            if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
                SolarEngineLogger.error(TAG, "getAvailable database is unavailable");
                return null;
            }

            Cursor cursor = null;
            List<SolarEngineEventTable> eventTableList = null;

            try {
                long startTime = SystemClock.elapsedRealtime();
                SolarEngineUtils.beginTransaction(db);

                String sql;
                String[] args;
                // 查询有效事件, 按优先级降序，isReady 为 1
                if (event == null) {
                    // Without a current event, rows with status '4' or '1' that are ready are
                    // taken highest priority first, at most limit rows.
                    sql = "SELECT * FROM " + tableName + " WHERE (status = '4' OR status = '1') AND process_name=? AND app_key=? AND is_ready=? ORDER BY priority DESC LIMIT ?";
                    args = new String[]{SolarEngine.getInstance().getProcessName(), SolarEngine.getInstance().getAppKey(), String.valueOf(1), String.valueOf(limit)};
                } else {
                    // 按上报优先级列出事件，优先上报当前事件
                    sql = "SELECT * FROM " + tableName + " WHERE (status IN (?, ?) ) AND process_name=? AND app_key=? AND is_ready=? ORDER BY CASE WHEN event_id=? THEN 0 ELSE 1 END, priority DESC LIMIT ?";
                    // With a current event, the CASE expression sorts that event's row ahead of
                    // all others and the rest follow by priority; example with limit 50: the
                    // event's row first, then the 49 highest-priority ready rows, if its row is
                    // waiting or failed and ready.
                    args = new String[]{String.valueOf(Command.REPORT_STATUS_FAILED), String.valueOf(Command.REPORT_STATUS_WAITING), SolarEngine.getInstance().getProcessName(), SolarEngine.getInstance().getAppKey(), String.valueOf(1), event.getEventID(), String.valueOf(limit)};
                }
                // LIMIT is bound as a string; SQLite converts it to the integer row cap.
                cursor = db.rawQuery(sql, args);
                eventTableList = Utils.parseCursor(cursor);

                // The timing is only logged when something was found.
                if (eventTableList.size() > 0) {
                    long cost = SystemClock.elapsedRealtime() - startTime;
                    SolarEngineLogger.debug(TAG, "getAvailable size = " + eventTableList.size() + " duration = " + cost + "ms");
                }

                SolarEngineUtils.transactionSuccess(db);
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "getAvailable", e);

                eventListener.onException(Command.RecordType.DB_ERROR, TAG, "getAvailable", "getAvailable error", e);
            } finally {
                SolarEngineUtils.endTransaction(db);
                SolarEngineUtils.closeCurse(cursor);
            }
            // Null on a missing or unavailable database or a failed query; otherwise a possibly
            // empty list.
            return eventTableList;
        }
    }

    // 请求上报 Events，插入表
    public void insert(SolarEngineEventTable eventTable) {
        synchronized (lock) {
            if (Utils.isNull(database)) {
                SolarEngineLogger.error(TAG, "database is null, cannot insert event");
                return;
            }

            SQLiteDatabase db = null;
            try {
                db = database.getWritableDatabase();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "insert", e);
            }

            if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
                SolarEngineLogger.error(TAG, "database is unavailable, cannot insert event");
                return;
            }

            try {
                long startTime = SystemClock.elapsedRealtime();
                SolarEngineUtils.beginTransaction(db);

                // 插入事件
                ContentValues values = new ContentValues();
                // The row combines fields from the table entry (ids, priority, process, readiness,
                // status) with fields from its event (name, time, properties, tracker, report
                // type).
                SolarEngineEvent tableEvent = eventTable.getEvent();

                // These checks flag missing key values only through DebugAssert; the insert
                // continues whatever they find.
                DebugAssert.check(SolarEngine.getInstance().getAppKey() != null, "getAppKey is null");
                DebugAssert.check(eventTable.getSessionID() != null, "sessionID is null");
                DebugAssert.check(eventTable.getEventID() != null, "eventID is null");
                DebugAssert.check(tableEvent.getEventName() != null, "eventName is null");

                // event_id is the key every later update, delete and reporting query matches on,
                // together with process_name and app_key.
                values.put("event_id", eventTable.getEventID());
                values.put("name", tableEvent.getEventName());
                values.put("session_id", eventTable.getSessionID());
                values.put("log_count", eventTable.getLogCount());
                values.put("app_key", SolarEngine.getInstance().getAppKey());
                values.put("time_stamp", tableEvent.getTimestamp());
                // Each property map is serialised under its own lock on the event, so another
                // thread changing the properties cannot alter the map while it is being written.
                synchronized (tableEvent.getPropertyLock()) {
                    // 深拷贝，防止数据库操作期间，数据被修改
                    values.put("property", JSONUtils.deepCopyToString(tableEvent.getProperty()));
                }
                synchronized (tableEvent.getPropertyEventLock()) {
                    // 深拷贝，防止数据库操作期间，数据被修改
                    values.put("event_property", JSONUtils.deepCopyToString(tableEvent.getPropertyEvent()));
                }
                synchronized (tableEvent.getPropertyCustomLock()) {
                    // 深拷贝，防止数据库操作期间，数据被修改
                    values.put("custom_property", JSONUtils.deepCopyToString(tableEvent.getPropertyCustom()));
                }
                values.put("priority", eventTable.getPriority());
                // A null or empty process name is stored as "", so the row is never written with a
                // null process_name.
                values.put("process_name", TextUtils.isEmpty(eventTable.getProcessName()) ? "" : eventTable.getProcessName());
                // is_ready is stored as 1 or 0 because the queries compare it with the strings "1"
                // and "0".
                values.put("is_ready", eventTable.isReady() ? 1 : 0);
                // Every new row starts with no report attempts; only the updateReportState*
                // methods change report_count later.
                values.put("report_count",0);
                values.put("status",eventTable.getStatus());
                values.put("tracker",tableEvent.getTracker().getTrackerType());
                values.put("report_type",tableEvent.getEventReportType());
                // SQLiteDatabase.insert returns -1 on failure rather than throwing, so a failed
                // insert only shows up in the debug log below and is not sent to eventListener.
                long result = db.insert(tableName,null,values);
                long cost = SystemClock.elapsedRealtime()-startTime;
                SolarEngineLogger.debug(TAG,"insert event to "+tableName
                        + " name = "+eventTable.getEvent().getEventName()
                        + " eventID = "+eventTable.getEvent().getEventID()
                        + " result = "+result
                        + " duration = "+cost+"ms");

                SolarEngineUtils.transactionSuccess(db);
            } catch (Exception e) {
                SolarEngineLogger.error(TAG,"insert error ",e);

                // Insert failures use their own record type, INSERT_FAILED, so they can be told
                // apart from general DB_ERROR reports.
                eventListener.onException(Command.RecordType.INSERT_FAILED, TAG, "insert", "insert error", e);
            } finally {
                SolarEngineUtils.endTransaction(db);
            }
        }
    }

    // 请求上报 Events，更新表
    public void updateEvent(SolarEngineEvent engineEvent) {
        synchronized (lock) {
            if (Utils.isNull(database)) {
                SolarEngineLogger.error(TAG, "database is null, cannot update event");
                return;
            }

            SQLiteDatabase db = null;
            try {
                db = database.getWritableDatabase();
            } catch (Exception e) {
                SolarEngineLogger.error(TAG, "updateEvent", e);
            }

            if (SolarEngineUtils.isDatabaseUnAvailable(db)) {
                SolarEngineLogger.error(TAG, "database is unavailable, cannot update event");
                return;
            }

            try {
                // Unlike insert, app_key is not checked here because it is neither written nor
                // taken from the event.
                DebugAssert.check(engineEvent.getSessionID() != null, "sessionID is null");
                DebugAssert.check(engineEvent.getEventID() != null, "eventID is null");
                DebugAssert.check(engineEvent.getEventName() != null, "eventName is null");

                long startTime = SystemClock.elapsedRealtime();
                SolarEngineUtils.beginTransaction(db);
                ContentValues values = new ContentValues();
                // app_key, process_name and report_count are not in these values, so those columns
                // keep what insert stored.
                values.put("event_id", engineEvent.getEventID());
                values.put("name", engineEvent.getEventName());
                values.put("session_id", engineEvent.getSessionID());
                values.put("log_count", engineEvent.getLogCount());
                values.put("time_stamp", engineEvent.getTimestamp());
                synchronized (engineEvent.getPropertyLock()) {
                    // 深拷贝，防止数据库操作期间，数据被修改
                    values.put("property", JSONUtils.deepCopyToString(engineEvent.getProperty()));
                }
                synchronized (engineEvent.getPropertyEventLock()) {
                    // 深拷贝，防止数据库操作期间，数据被修改
                    values.put("event_property", JSONUtils.deepCopyToString(engineEvent.getPropertyEvent()));
                }
                synchronized (engineEvent.getPropertyCustomLock()) {
                    // 深拷贝，防止数据库操作期间，数据被修改
                    values.put("custom_property", JSONUtils.deepCopyToString(engineEvent.getPropertyCustom()));
                }
                values.put("priority", engineEvent.getPriority());
                values.put("is_ready", engineEvent.isReady() ? 1 : 0);
                values.put("status", engineEvent.getStatus());
                values.put("tracker", engineEvent.getTracker().getTrackerType());
                values.put("report_type", engineEvent.getEventReportType());
                // The row is found by event ID plus the current process name and app key; if no
                // row matches, the update changes nothing and no error is raised.
                db.update(tableName, values, "event_id=? AND process_name=? AND app_key=?", new String[]{engineEvent.getEventID(), SolarEngine.getInstance().getProcessName(), SolarEngine.getInstance().getAppKey()});
                SolarEngineUtils.transactionSuccess(db);

                // Debug logging is skipped for events named "_appEnd".
                if (!TextUtils.equals(engineEvent.getEventName(), "_appEnd")) {
                    long cost = SystemClock.elapsedRealtime() - startTime;
                    SolarEngineLogger.debug(TAG, "updateEvent eventID = " + engineEvent.getEventID() + " name = " + engineEvent.getEventName() + " duration = " + cost + "ms");
                }
            } catch (Exception e) {
                SolarEngineLogger.error("TrackManager", "updateEvent", e);
                eventListener.onException(Command.RecordType.DB_ERROR, TAG, "updateEvent", "updateEvent error", e);
            } finally {
                SolarEngineUtils.endTransaction(db);
            }
        }
    }
}
