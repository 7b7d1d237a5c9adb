// Stand-in for androidx.room.util.DBUtil (androidx.room:room-runtime AAR): the query member
// ReportDao_Impl uses.
package androidx.room.util;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

/**
 * Runs queries for generated DAOs.
 */
public class DBUtil {

    /**
     * maybeCopy asks the real one to copy a large windowed cursor into memory; every caller here
     * passes false, so the cursor is returned as the database gives it.
     */
    public static Cursor query(RoomDatabase db, SupportSQLiteQuery sqLiteQuery, boolean maybeCopy, CancellationSignal signal) {
        return db.query(sqLiteQuery, signal);
    }
}
