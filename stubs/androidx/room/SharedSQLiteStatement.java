// Stand-in for androidx.room.SharedSQLiteStatement (androidx.room:room-runtime AAR): the base of
// the entity adapters, which reuses one compiled statement.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Compiles createQuery() once and hands the statement to one caller at a time. A caller that
 * finds it in use gets a freshly compiled one.
 */
public abstract class SharedSQLiteStatement {
    private final AtomicBoolean lock = new AtomicBoolean(false);
    private final RoomDatabase database;
    private volatile SupportSQLiteStatement stmt;

    public SharedSQLiteStatement(RoomDatabase database) {
        this.database = database;
    }

    protected abstract String createQuery();

    /**
     * Unlike Room, this stub makes no check that the call is off the main thread.
     */
    public SupportSQLiteStatement acquire() {
        if (lock.compareAndSet(false, true)) {
            if (stmt == null) {
                stmt = database.compileStatement(createQuery());
            }
            return stmt;
        }
        return database.compileStatement(createQuery());
    }

    public void release(SupportSQLiteStatement statement) {
        if (statement == stmt) {
            lock.set(false);
        }
    }
}
