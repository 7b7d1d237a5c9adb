/*
 * Keeps subscription delivery rows in a one-table SQLite database behind a SQLiteOpenHelper. The
 * shared instance is set up by init; rows are then written with insertOrReplace and read back by
 * order id or by state, and ProcessSubsOrdersHelper reads the state 0 rows to resend them. Every
 * access is synchronized on the instance, so init cannot swap the helper while a read or write is
 * in flight.
 */
package com.ixlefen.overseaspay.order.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's table of subscription deliveries (SQLite, one row per server order id). Until init
 * has run, reads give empty lists and writes are dropped.
 */
public class BilingOrderDbManger {
    private static final String TABLE = "biling_order";
    private static final BilingOrderDbManger instance = new BilingOrderDbManger();
    /**
     * The helper opens the database file only on the first getReadableDatabase or
     * getWritableDatabase call, not in init.
     */
    private SQLiteOpenHelper helper;

    public static BilingOrderDbManger getInstance() {
        return instance;
    }

    /**
     * Opens the table in the context's database directory; a later init opens it anew.
     */
    public synchronized void init(Context context) {
        if (helper != null) {
            helper.close();
        }
        // The application context is kept rather than the caller's, so an activity passed in is
        // not held by the helper.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "biling_order.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // orderId is the primary key, which is what lets insertOrReplace overwrite an
                // order's row; state defaults to 0, meaning still owed.
                db.execSQL("CREATE TABLE " + TABLE + " (orderId TEXT PRIMARY KEY, txnId TEXT, receipt TEXT,"
                        + " signature TEXT, uid TEXT, state INTEGER NOT NULL DEFAULT 0)");
            }

            // The version is 1 and onUpgrade is empty, so raising the version would leave the
            // existing table unchanged.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Gives at most one row, since orderId is the primary key; a null id gives an empty list
     * without running a query.
     */
    public List<BilingOrderInfoBean> getListByOrderId(String orderId) {
        return query("orderId = ?", orderId);
    }

    /**
     * The state is bound as text, so 0 becomes "0"; the INTEGER column's affinity makes it match
     * rows stored as 0.
     */
    public List<BilingOrderInfoBean> getListByState(int state) {
        return query("state = ?", String.valueOf(state));
    }

    public synchronized void insertOrReplace(BilingOrderInfoBean bean) {
        if (helper == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("orderId", bean.getOrderId());
        values.put("txnId", bean.getTxnId());
        values.put("receipt", bean.getReceipt());
        values.put("signature", bean.getSignature());
        values.put("uid", bean.getUid());
        values.put("state", bean.getState());
        // CONFLICT_REPLACE deletes any row with the same orderId before inserting, so marking an
        // order delivered means inserting the same bean again with state 1.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Each column is looked up by name with getColumnIndexOrThrow, so a missing column throws
     * instead of being misread; the try-with-resources closes the cursor.
     */
    private synchronized List<BilingOrderInfoBean> query(String selection, String arg) {
        List<BilingOrderInfoBean> list = new ArrayList<>();
        if (helper == null || arg == null) {
            return list;
        }
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, null, selection, new String[]{arg}, null, null, null)) {
            while (cursor.moveToNext()) {
                BilingOrderInfoBean bean = new BilingOrderInfoBean();
                bean.setOrderId(cursor.getString(cursor.getColumnIndexOrThrow("orderId")));
                bean.setTxnId(cursor.getString(cursor.getColumnIndexOrThrow("txnId")));
                bean.setReceipt(cursor.getString(cursor.getColumnIndexOrThrow("receipt")));
                bean.setSignature(cursor.getString(cursor.getColumnIndexOrThrow("signature")));
                bean.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
                bean.setState(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
                list.add(bean);
            }
        }
        return list;
    }
}
