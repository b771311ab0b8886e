/*
 * Exposes one SQLite table through the ContentProvider calls, and the Uri never chooses rows:
 * every query, insert, update and delete goes to the entries table with the caller's selection.
 * Each write notifies observers of the Uri it was given, and query registers its cursor on that
 * Uri, so those cursors are told of later changes. onCreate also hands the provider to the
 * application object, so in-process code can call rawQuery and getMaxScreenIndex directly.
 */
package com.mitara.launcher.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mitara.launcher.LauncherApplication;

/**
 * The launcher's entries table (DBHelper's table_entries) at content://com.mitara.launcher.provider/entries,
 * read by the launcher itself and by other apps.
 */
public class LauncherProvider extends ContentProvider {

    public static final String AUTHORITY = "com.mitara.launcher.provider";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/entries");

    private DBHelper mDBHelper;

    @Override
    public boolean onCreate() {
        mDBHelper = new DBHelper(getContext());
        ((LauncherApplication) getContext().getApplicationContext()).setLauncherProvider(this);
        return true;
    }

    /**
     * Runs sql on the entries database; the caller closes the cursor.
     */
    public Cursor rawQuery(String sql) {
        return mDBHelper.getReadableDatabase().rawQuery(sql, null);
    }

    /**
     * The highest screen_index of the entries, or -1 when there are none.
     */
    public int getMaxScreenIndex() {
        // Example: screen_index values 0, 0 and 2 give 2. An empty table makes max return one null
        // row, which the isNull check turns into -1.
        Cursor c = rawQuery("select max(" + DBHelper.SCREEN_INDEX + ") from " + DBHelper.DATABASE_TABLE_ENTRIES);
        try {
            return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = mDBHelper.getReadableDatabase().query(DBHelper.DATABASE_TABLE_ENTRIES, projection, selection,
                selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for any Uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = mDBHelper.getWritableDatabase().insert(DBHelper.DATABASE_TABLE_ENTRIES, null, values);
        // A failed insert returns null and sends no notification.
        if (rowId < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        int count = 0;
        // All rows go in one transaction, so observers get a single notification, and an exception
        // part-way rolls back every row. A row that insert rejects with -1 is skipped and not
        // counted.
        db.beginTransaction();
        try {
            for (ContentValues cv : values) {
                if (db.insert(DBHelper.DATABASE_TABLE_ENTRIES, null, cv) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mDBHelper.getWritableDatabase().update(DBHelper.DATABASE_TABLE_ENTRIES, values, selection,
                selectionArgs);
        // Observers are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mDBHelper.getWritableDatabase().delete(DBHelper.DATABASE_TABLE_ENTRIES, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
