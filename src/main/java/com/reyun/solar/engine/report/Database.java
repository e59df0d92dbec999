/*
 * SQLiteOpenHelper for the event store. Each instance opens the database named at construction and
 * keeps one event table, whose name is substituted into the SQL from SolarEngineEventTable. Any
 * schema version change, up or down, drops that table and recreates it.
 */
package com.reyun.solar.engine.report;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.reyun.solar.engine.utils.SolarEngineLogger;

/**
 * 用于管理数据库的创建、删除和升级操作以及表名的设置和读取。
 * 重写SQLiteOpenHelper类的 onCreate、onDowngrade和onUpgrade方法，在创建、降级、升级数据库时执行操作。
 */
public class Database extends SQLiteOpenHelper {

    public final String tableName;

    public Database(Context context, String databaseName, String tableName) {
        // A null cursor factory means default cursors are used. The version comes from
        // Common.DATABASE_VERSION, so changing it triggers onUpgrade or onDowngrade on existing
        // installs.
        super(context, databaseName, null, Common.DATABASE_VERSION);
        this.tableName = tableName;
    }

    /**
     * 在创建数据库时自动调用，用于创建數據表。
     * 若数据库为null，方法将直接返回。
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        if (Utils.isNull(database)) {
            return;
        }
        try {
            // Errors are logged and swallowed, so a failed create leaves the helper open without
            // the table.
            database.execSQL(String.format(SolarEngineEventTable.SQL_CREATE_TABLE, tableName));
        } catch (Exception e) {
            SolarEngineLogger.error(Common.TAG, "create table error", e);
        }
    }

    /**
     * 降级操作。
     * 该方法会删除现有的数据表，然后创建一个新的数据表。
     * 如果数据库为null，方法将直接返回。
     */
    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (Utils.isNull(database)) {
            return;
        }
        try {
            // Dropping before recreating discards every stored event, since no rows are migrated.
            database.execSQL(String.format(SolarEngineEventTable.SQL_DROP_TABLE, tableName));
            database.execSQL(String.format(SolarEngineEventTable.SQL_CREATE_TABLE, tableName));
        } catch (Exception e) {
            SolarEngineLogger.error(Common.TAG, "downgrade table error", e);
        }
    }

    /**
     * 升级操作。
     * 该方法会删除现有的数据表，然后创建一个新的数据表。
     * 如果数据库为null，方法将直接返回。
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (Utils.isNull(database)) {
            return;
        }
        try {
            database.execSQL(String.format(SolarEngineEventTable.SQL_DROP_TABLE, tableName));
            database.execSQL(String.format(SolarEngineEventTable.SQL_CREATE_TABLE, tableName));
        } catch (Exception e) {
            SolarEngineLogger.error(Common.TAG, "upgrade table error", e);
        }
    }
}
