/*
 * Opens the SDK's local SQLite database through SQLiteOpenHelper and, when the database file is
 * first created, builds the single report table whose column names come from ReportEntity.
 * Creation and each open are logged.
 */
package com.pelrivex.base.sqlhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelrivex.base.PelriVexLog;

public class PelriVexDBHelper extends SQLiteOpenHelper {

    public static final int GHSDK_VERSION = 1;

    public static final String GHSDK_NAME ="pelrivex_sdk.db";

    /**
     * IF NOT EXISTS keeps the statement harmless if the table is already there; the _id column
     * lines up with BaseColumns._ID, which ReportEntity inherits.
     */
    public static final String CREATE_CUSTOM_REPORT_TABLE = "CREATE TABLE IF NOT EXISTS " +
            ReportEntity.REPORT_TABLE_NAME + " (_id INTEGER PRIMARY KEY," +
            ReportEntity.EVENT + " TEXT," +
            ReportEntity.DATA + " TEXT," +
            ReportEntity.DATE + " LONG," +
            ReportEntity.EVENT_TYPE + " TEXT," +
            ReportEntity.SDK_EDITTION + " TEXT," + ReportEntity.PLATFORM + " TEXT," +
            ReportEntity.SYSTEM + " TEXT," +ReportEntity.UID + " TEXT," +
            ReportEntity.IS_REPORT + " INTEGER)";

    public PelriVexDBHelper(Context context) {
        super(context, GHSDK_NAME, null, GHSDK_VERSION);
        PelriVexLog.i("数据库 PelriVexDBHelper");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        PelriVexLog.i("数据库 onCreate");
        // Runs only when the database file does not exist yet, on the first getWritableDatabase or
        // getReadableDatabase call.
        db.execSQL(CREATE_CUSTOM_REPORT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    @Override
    public void onOpen(SQLiteDatabase db){
        PelriVexLog.i("数据库 onOpen");
        super.onOpen(db);
    }
}
