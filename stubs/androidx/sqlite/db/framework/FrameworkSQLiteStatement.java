// Stand-in for androidx.sqlite.db.framework.FrameworkSQLiteStatement (androidx.sqlite-framework
// AAR): a SupportSQLiteStatement on the framework's android.database.sqlite.SQLiteStatement.
package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Passes every call to the wrapped framework statement.
 */
public class FrameworkSQLiteStatement implements SupportSQLiteStatement {
    /**
     * Unlike the library's class, this one has no execute, simpleQueryForLong, bindDouble,
     * bindBlob or close; only the five calls below reach the framework statement.
     */
    private final SQLiteStatement delegate;

    public FrameworkSQLiteStatement(SQLiteStatement delegate) {
        this.delegate = delegate;
    }

    @Override
    public void bindNull(int index) {
        delegate.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        delegate.bindLong(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        delegate.bindString(index, value);
    }

    @Override
    public long executeInsert() {
        return delegate.executeInsert();
    }

    @Override
    public int executeUpdateDelete() {
        return delegate.executeUpdateDelete();
    }
}
