// Stand-in for androidx.room.EntityDeletionOrUpdateAdapter (androidx.room:room-runtime AAR): the
// handle member ReportDao_Impl uses.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Binds an entity to the DELETE or UPDATE from createQuery() and runs it.
 */
public abstract class EntityDeletionOrUpdateAdapter<T> extends SharedSQLiteStatement {

    public EntityDeletionOrUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    protected abstract void bind(SupportSQLiteStatement statement, T entity);

    /**
     * Returns the number of rows deleted or updated.
     */
    public final int handle(T entity) {
        final SupportSQLiteStatement stmt = acquire();
        try {
            bind(stmt, entity);
            return stmt.executeUpdateDelete();
        } finally {
            release(stmt);
        }
    }
}
