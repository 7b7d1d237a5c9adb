/*
 * Implements the ReportDao operations over the ReportData table with Room's adapter and cursor
 * helpers. Insert, delete and update each run in their own transaction, which commits only if the
 * statement finishes. getAllReportData maps every row back into a ReportData by column name. Every
 * method first asserts that the caller is not inside a suspending transaction.
 */
package com.pelrivex.tools.report;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ReportDao_Impl implements ReportDao {
    private final RoomDatabase db;

    private final EntityInsertionAdapter<ReportData> insertionAdapterOfReportData;

    private final EntityDeletionOrUpdateAdapter<ReportData> deletionAdapterOfReportData;

    private final EntityDeletionOrUpdateAdapter<ReportData> updateAdapterOfReportData;

    public ReportDao_Impl(RoomDatabase __db) {
        this.db = __db;
        // Binds the six columns in INSERT order. nullif turns an id of 0, the value every new
        // ReportData has, into NULL rather than storing 0. Null strings go through bindNull
        // instead of bindString.
        this.insertionAdapterOfReportData = new EntityInsertionAdapter<ReportData>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict undo this statement and throw, which leaves
                // the surrounding transaction uncommitted.
                return "INSERT OR ABORT INTO `ReportData` (`id`,`report_data`,`report_num`,`event_type`,`event_name`,`error_msg`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReportData value) {
                stmt.bindLong(1, value.id);
                if (value.reportData == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.reportData);
                }
                stmt.bindLong(3, value.reportNum);
                if (value.eventType == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.eventType);
                }
                if (value.eventName == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.eventName);
                }
                if (value.errorMsg == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.errorMsg);
                }
            }
        };
        // Rows are matched only by id, so a ReportData whose id was never loaded from the table,
        // still 0, removes nothing unless some row has id 0.
        this.deletionAdapterOfReportData = new EntityDeletionOrUpdateAdapter<ReportData>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ReportData` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReportData value) {
                stmt.bindLong(1, value.id);
            }
        };
        // Rewrites every column of the row whose id matches. Because id is bound at both position
        // 1 and position 7, the key itself stays the same.
        this.updateAdapterOfReportData = new EntityDeletionOrUpdateAdapter<ReportData>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `ReportData` SET `id` = ?,`report_data` = ?,`report_num` = ?,`event_type` = ?,`event_name` = ?,`error_msg` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ReportData value) {
                stmt.bindLong(1, value.id);
                if (value.reportData == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.reportData);
                }
                stmt.bindLong(3, value.reportNum);
                if (value.eventType == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.eventType);
                }
                if (value.eventName == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.eventName);
                }
                if (value.errorMsg == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.errorMsg);
                }
                stmt.bindLong(7, value.id);
            }
        };
    }

    @Override
    public void insertReportData(final ReportData reportData) {
        db.assertNotSuspendingTransaction();
        // endTransaction in finally commits only when setTransactionSuccessful was reached. If the
        // insert throws, it is rolled back and the exception reaches the caller.
        db.beginTransaction();
        try {
            insertionAdapterOfReportData.insert(reportData);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(final ReportData reportData) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The count of affected rows that handle returns is ignored, so deleting an id that no
            // longer exists raises no error.
            deletionAdapterOfReportData.handle(reportData);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void updateReportData(final ReportData reportData) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // As with delete, an id with no matching row updates nothing and raises no error.
            updateAdapterOfReportData.handle(reportData);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<ReportData> getAllReportData() {
        // SQLite table names are case-insensitive, so lowercase reportdata reads the same table
        // the other statements write.
        final String _sql = "SELECT * FROM reportdata";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        // The query runs with no cancellation signal and no cursor copy. The finally block closes
        // the cursor and releases the pooled query.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Column positions are looked up by name once before the loop, and a missing column
            // throws instead of reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfReportData = CursorUtil.getColumnIndexOrThrow(_cursor, "report_data");
            final int _cursorIndexOfReportNum = CursorUtil.getColumnIndexOrThrow(_cursor, "report_num");
            final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
            final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "event_name");
            final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
            // Sized from the row count; an empty table yields an empty list, never null.
            final List<ReportData> _result = new ArrayList<ReportData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _tmpReportData;
                if (_cursor.isNull(_cursorIndexOfReportData)) {
                    _tmpReportData = null;
                } else {
                    _tmpReportData = _cursor.getString(_cursorIndexOfReportData);
                }
                final int _tmpReportNum;
                // Unlike the string columns, the int columns are read without a null check.
                _tmpReportNum = _cursor.getInt(_cursorIndexOfReportNum);
                final String _tmpEventType;
                if (_cursor.isNull(_cursorIndexOfEventType)) {
                    _tmpEventType = null;
                } else {
                    _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
                }
                final String _tmpEventName;
                if (_cursor.isNull(_cursorIndexOfEventName)) {
                    _tmpEventName = null;
                } else {
                    _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
                }
                final String _tmpErrorMsg;
                if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
                    _tmpErrorMsg = null;
                } else {
                    _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
                }
                final ReportData _item = new ReportData(_tmpReportData,_tmpReportNum,_tmpEventType,_tmpEventName,_tmpErrorMsg);
                // id is not a constructor argument, so it is set afterwards. Later delete and
                // update calls match on it.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * No type converters are needed because every stored field is an int or a String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
