// Stand-in for androidx.sqlite.db.SupportSQLiteStatement (androidx.sqlite AAR): the members the
// Room stand-in and ReportDao_Impl use.
package androidx.sqlite.db;

/**
 * A compiled statement with 1-based parameter indexes.
 */
public interface SupportSQLiteStatement {

    void bindNull(int index);

    void bindLong(int index, long value);

    /**
     * The library's bindDouble and bindBlob are absent here.
     */
    void bindString(int index, String value);

    /**
     * Returns the row id of the inserted row, or -1.
     */
    long executeInsert();

    /**
     * Returns the number of rows changed.
     */
    int executeUpdateDelete();
}
