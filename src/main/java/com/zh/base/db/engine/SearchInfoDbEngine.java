/*
 * Stores, replaces, deletes and reads SearchInfo places in a local SQLite database behind one
 * shared engine. Every insert or update goes through save, which replaces by uuid. Every read goes
 * through query, which maps rows back to SearchInfo newest first by time_stamp; the single-row
 * lookups just limit that query to one row. The two history reads share one selection that keeps
 * rows of every type except the current location.
 */
package com.zh.base.db.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zh.base.db.table.SearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved places in one SQLite table keyed by uuid. Rows of type "3" hold the current location and
 * are left out of the history queries.
 */
public class SearchInfoDbEngine {

    private static final String DB_NAME = "search_info.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE = "search_info";
    private static final String COL_UUID = "uuid";
    private static final String COL_NAME = "name";
    private static final String COL_VICINITY = "vicinity";
    private static final String COL_LAT = "lat";
    private static final String COL_LNG = "lng";
    private static final String COL_TYPE = "type";
    private static final String COL_TIME_STAMP = "time_stamp";

    /**
     * Type value of the current-location row; used both to exclude it from history and to look it
     * up.
     */
    private static final String TYPE_LOCATION = "3";

    // 除当前位置外的所有记录
    private static final String WHERE_HISTORY = COL_TYPE + " IS NULL OR " + COL_TYPE + " != ?";
    /**
     * Newest first; rows with equal time stamps come back in no defined order.
     */
    private static final String ORDER_NEWEST = COL_TIME_STAMP + " DESC";

    /**
     * Replaced rather than reused when a different application context is passed.
     */
    private static SearchInfoDbEngine instance;

    private final Context context;
    private final SQLiteOpenHelper helper;

    private SearchInfoDbEngine(Context context) {
        this.context = context;
        // The helper opens the database on the first getWritableDatabase or getReadableDatabase
        // call, where onCreate builds the table the first time.
        this.helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // uuid is the primary key, which is what lets save replace a place with the same
                // uuid.
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + COL_UUID + " TEXT PRIMARY KEY, "
                        + COL_NAME + " TEXT, "
                        + COL_VICINITY + " TEXT, "
                        + COL_LAT + " REAL, "
                        + COL_LNG + " REAL, "
                        + COL_TYPE + " TEXT, "
                        + COL_TIME_STAMP + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * One engine per application context, so one per process.
     */
    public static synchronized SearchInfoDbEngine getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Comparing against the application context rather than the caller's context lets every
        // activity share the one engine.
        if (instance == null || instance.context != appContext) {
            instance = new SearchInfoDbEngine(appContext);
        }
        return instance;
    }

    public void add(SearchInfo info) {
        save(info);
    }

    /**
     * 插入当前位置记录（type 为 "3"）
     */
    public void addLocation(SearchInfo info) {
        save(info);
    }

    /**
     * Writes the row of info's uuid, inserting it when no such row exists yet.
     */
    public void updateSearchInfo(SearchInfo info) {
        save(info);
    }

    public void delete(SearchInfo info) {
        // A uuid with no row deletes nothing and raises no error.
        helper.getWritableDatabase().delete(TABLE, COL_UUID + " = ?", new String[]{info.getUuid()});
    }

    /**
     * 在一个事务中按 uuid 逐条删除
     */
    public void batchDelete(List<SearchInfo> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The deletes commit together: an exception in any of them ends the transaction without
        // setTransactionSuccessful, rolling back the earlier ones; an empty list commits nothing.
        db.beginTransaction();
        try {
            for (SearchInfo info : list) {
                db.delete(TABLE, COL_UUID + " = ?", new String[]{info.getUuid()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Every row except the current location, newest first; an empty list when none.
     */
    public List<SearchInfo> querySearchHistory() {
        // The "type IS NULL" branch keeps rows without a type, because in SQL NULL != '3' is not
        // true and those rows would otherwise be dropped; a null limit returns every row.
        return query(WHERE_HISTORY, new String[]{TYPE_LOCATION}, null);
    }

    /**
     * The newest row except the current location, or null.
     */
    public SearchInfo queryLastInfo() {
        // Uses the same selection as the history list but limited to one row, so it equals the
        // first entry of querySearchHistory.
        return first(query(WHERE_HISTORY, new String[]{TYPE_LOCATION}, "1"));
    }

    /**
     * The newest row of that type, or null.
     */
    public SearchInfo findByType(String type) {
        // Only the newest match is returned; for example, two home rows stamped 100 and 200 give
        // the one stamped 200.
        return first(query(COL_TYPE + " = ?", new String[]{type}, "1"));
    }

    /**
     * 当前位置记录，没有时返回 null
     */
    public SearchInfo findByLocation() {
        return findByType(TYPE_LOCATION);
    }

    /**
     * Inserts the row, replacing any row with the same uuid.
     */
    private void save(SearchInfo info) {
        // All seven columns are written, so a replace overwrites every field, including setting a
        // null name or vicinity back to NULL.
        ContentValues values = new ContentValues();
        values.put(COL_UUID, info.getUuid());
        values.put(COL_NAME, info.getName());
        values.put(COL_VICINITY, info.getVicinity());
        values.put(COL_LAT, info.getLat());
        values.put(COL_LNG, info.getLng());
        values.put(COL_TYPE, info.getType());
        values.put(COL_TIME_STAMP, info.getTimeStamp());
        // CONFLICT_REPLACE removes any old row with the same uuid and inserts this one, so add,
        // addLocation and updateSearchInfo behave the same.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private List<SearchInfo> query(String selection, String[] selectionArgs, String limit) {
        List<SearchInfo> list = new ArrayList<>();
        // Passing null for the columns selects every column; each is then read by name, so the
        // column order in the table does not matter.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, selection, selectionArgs,
                null, null, ORDER_NEWEST, limit);
        try {
            while (cursor.moveToNext()) {
                SearchInfo info = new SearchInfo();
                info.setUuid(cursor.getString(cursor.getColumnIndexOrThrow(COL_UUID)));
                info.setName(cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME)));
                info.setVicinity(cursor.getString(cursor.getColumnIndexOrThrow(COL_VICINITY)));
                info.setLat(cursor.getDouble(cursor.getColumnIndexOrThrow(COL_LAT)));
                info.setLng(cursor.getDouble(cursor.getColumnIndexOrThrow(COL_LNG)));
                info.setType(cursor.getString(cursor.getColumnIndexOrThrow(COL_TYPE)));
                info.setTimeStamp(cursor.getLong(cursor.getColumnIndexOrThrow(COL_TIME_STAMP)));
                list.add(info);
            }
        } finally {
            // The cursor is closed even if mapping a row throws.
            cursor.close();
        }
        return list;
    }

    private SearchInfo first(List<SearchInfo> list) {
        return list.isEmpty() ? null : list.get(0);
    }
}
