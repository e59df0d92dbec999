/*
 * A content provider that serves no data and is used only for its onCreate, which Android calls
 * while the app process starts up. That lets activity lifecycle tracking begin without an explicit
 * call from the host app. Every query or change method returns null or 0.
 */
package com.reyun.solar.engine.lifecycle;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * @hide
 */
public class SystemLifecycleContentProvider extends ContentProvider
{

    @Override
    public boolean onCreate()
    {
        // Registers SystemLifecycle's activity callbacks with this provider's context.
        // ApplicationLifecycleManager later reads the state it has cached and replays it.
        SystemLifecycle.getSingletonInstance().registerActivityLifecycleCallbacks(this.getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // No data is ever exposed: queries return null and insert, delete and update change
        // nothing.
        return null;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }

}
