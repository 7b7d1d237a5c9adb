// Stand-in for androidx.sqlite.db.SupportSQLiteQuery (androidx.sqlite AAR): the member the Room
// stand-in uses.
package androidx.sqlite.db;

/**
 * A query that can be handed to RoomDatabase.query.
 */
public interface SupportSQLiteQuery {

    /**
     * The library's bindTo and getArgCount are absent here.
     */
    String getSql();
}
