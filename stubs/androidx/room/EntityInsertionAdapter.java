// Stand-in for androidx.room.EntityInsertionAdapter (androidx.room:room-runtime AAR): the insert
// member ReportDao_Impl uses.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Binds an entity to the INSERT from createQuery() and runs it.
 */
public abstract class EntityInsertionAdapter<T> extends SharedSQLiteStatement {

    public EntityInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    protected abstract void bind(SupportSQLiteStatement statement, T entity);

    public final void insert(T entity) {
        final SupportSQLiteStatement stmt = acquire();
        try {
            bind(stmt, entity);
            stmt.executeInsert();
        } finally {
            release(stmt);
        }
    }
}
