// Stand-in for androidx.room.RoomDatabase (androidx.room:room-runtime AAR): a small working
// version on the framework's android.database.sqlite.SQLiteDatabase, with the members
// ReportDatabase, ReportDao_Impl and the other Room stand-ins use.
package androidx.room;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

/**
 * Base class of a database. Room.databaseBuilder(...).build() creates the generated
 * {@code <class name>_Impl} subclass and opens it on a file in the context's database path.
 * Unlike the real one, it does not refuse calls on the main thread.
 */
public abstract class RoomDatabase {
    private SQLiteDatabase database;

    public RoomDatabase() {
    }

    /**
     * Supplied by the generated _Impl: the CREATE TABLE IF NOT EXISTS statements of its tables.
     * They run every time the database is opened.
     */
    protected abstract String[] getCreateStatements();

    void open(Context context, String name) {
        // No schema version or migrations are tracked, where Room checks the version and migrates.
        database = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
        database.beginTransaction();
        try {
            for (String sql : getCreateStatements()) {
                database.execSQL(sql);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The real one rejects calls from a coroutine holding a suspending transaction; Java callers
     * never hold one, so there is nothing to check.
     */
    public void assertNotSuspendingTransaction() {
    }

    public SupportSQLiteStatement compileStatement(String sql) {
        return new FrameworkSQLiteStatement(database.compileStatement(sql));
    }

    public Cursor query(SupportSQLiteQuery query, CancellationSignal signal) {
        // The query's bind arguments are never applied, since null is passed, where Room binds
        // them through bindTo.
        return database.rawQuery(query.getSql(), null, signal);
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    /**
     * Made by Room.databaseBuilder.
     */
    public static class Builder<T extends RoomDatabase> {
        private final Context context;
        private final Class<T> klass;
        private final String name;

        Builder(Context context, Class<T> klass, String name) {
            this.context = context;
            this.klass = klass;
            this.name = name;
        }

        /**
         * Loads {@code <class name>_Impl} from the class's own loader and opens the database.
         */
        public T build() {
            T db;
            try {
                Class<?> implClass = Class.forName(klass.getName() + "_Impl", true, klass.getClassLoader());
                db = klass.cast(implClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("cannot find implementation for " + klass.getName()
                        + ". " + klass.getSimpleName() + "_Impl does not exist", e);
            }
            // Opens the database at build, where Room opens it lazily on first use.
            db.open(context, name);
            return db;
        }
    }
}
