/*
 * Keeps the launcher's SQLite store: an entries table for item records and a page-state table
 * keyed by page index. SQLiteOpenHelper opens the file lazily on the first getWritableDatabase
 * call, running onCreate for a new file and onUpgrade when DATABASE_VERSION rises. The page-state
 * methods form a small keyed store: insertPageState adds a row whose _id is the page index, update
 * and deletePageState address that same row, and queryPageState reads it back.
 * updateAppActivateTime stamps one entries row with the current time.
 */
package com.mitara.launcher.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "launcher_entries.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which drops both
     * tables with all their rows.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_TABLE_ENTRIES = "table_entries";
    public static final String DATABASE_TABLE_PAGE_STATE = "table_page_state";

    /**
     * The same _id column is the primary key of both tables; in the page-state table it holds the
     * caller's page index rather than a generated id.
     */
    public final static String ID = "_id";
    public final static String PACKAGE_NAME = "package_name";
    public final static String COMPONENT_NAME = "component_name";
    public final static String TYPE = "type";
    public final static String POSITION = "position";
    public final static String SCREEN_INDEX = "screen_index";
    public final static String ICON_INDEX = "icon_index";
    public final static String TITLE = "title";
    public final static String ICON = "icon";
    public final static String INTENT = "intent";
    public final static String LAST_ACTIVATE_TIME = "last_activate_time";
    public final static String MESSAGE_COUNT = "message_count";
    public final static String PAGE_STATE = "page_state";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY makes _id an alias for SQLite's rowid, so an insert without _id gets
        // a new value; last_activate_time is TEXT, so times are kept as decimal strings of epoch
        // milliseconds.
        db.execSQL("CREATE TABLE " + DATABASE_TABLE_ENTRIES+ " (" + ID
                + " INTEGER PRIMARY KEY, " + PACKAGE_NAME + " TEXT, " + COMPONENT_NAME + " TEXT, "
                + TYPE + " INTEGER, " + POSITION + " INTEGER, " + SCREEN_INDEX + " INTEGER, "
                + ICON_INDEX + " INTEGER(1), " + TITLE + " TEXT, " + ICON + " BLOB, " + INTENT
                + " TEXT, " + LAST_ACTIVATE_TIME + " TEXT, " + MESSAGE_COUNT + " INTEGER" + ");");
        db.execSQL("CREATE TABLE " + DATABASE_TABLE_PAGE_STATE+ " (" + ID
                + " INTEGER PRIMARY KEY, " + PAGE_STATE + " INTEGER" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading keeps no data: both tables are dropped and recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_ENTRIES);
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_PAGE_STATE);
        onCreate(db);
    }

    /**
     * Writes the current epoch milliseconds, as a string, into the entries row with this _id; if
     * no row matches, update changes nothing and raises no error.
     */
    public void updateAppActivateTime(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = ID + " = ?";
        String[] whereValue = {Integer.toString(id)};
        ContentValues cv = new ContentValues();
        cv.put(LAST_ACTIVATE_TIME, Long.toString(System.currentTimeMillis()));
        db.update(DATABASE_TABLE_ENTRIES, cv, where, whereValue);
    }

    /**
     * SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails, as it does when a
     * row with that index already exists, so changing a stored page needs update instead.
     */
    public long insertPageState(int index, int pageState) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(ID, index);
        cv.put(PAGE_STATE, pageState);
        return db.insert(DATABASE_TABLE_PAGE_STATE, null, cv);
    }

    public void deletePageState(int index) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = ID + " = ?";
        String[] whereValue = {Integer.toString(index)};
        db.delete(DATABASE_TABLE_PAGE_STATE, where, whereValue);
    }

    /**
     * Here id is the page index that insertPageState used as _id; a row that was never inserted is
     * not created.
     */
    public void update(int id, int pageState) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = ID + " = ?";
        String[] whereValue = {Integer.toString(id)};
        ContentValues cv = new ContentValues();
        cv.put(PAGE_STATE, pageState);
        db.update(DATABASE_TABLE_PAGE_STATE, cv, where, whereValue);
    }

    /**
     * Returns -1 both when the cursor is null and when no row matches, so callers cannot tell a
     * stored -1 from a missing page.
     */
    public int queryPageState(int index) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] columns = {PAGE_STATE};
        String selection = ID + "=" + Integer.toString(index);
        Cursor cursor = db.query(DATABASE_TABLE_PAGE_STATE, columns, selection, null, null, null, null);
        if (cursor != null) {
            int pageState = -1;
            if (cursor.moveToNext()) {
                // The INTEGER column is read as a string and parsed, so a stored 2 comes back as
                // "2" and then 2; since _id is unique, at most one row matches.
                String pageStateStr = cursor.getString(cursor.getColumnIndex(PAGE_STATE));
                pageState = Integer.parseInt(pageStateStr);
            }
            cursor.close();
            return pageState;
        }
        return -1;
    }
}
