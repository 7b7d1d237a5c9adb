// Stand-in for androidx.room.RoomSQLiteQuery (androidx.room:room-runtime AAR): the acquire and
// release members ReportDao_Impl uses. No caller binds arguments, so none are kept.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteQuery;

/**
 * A query text for DBUtil.query. The real one pools instances; this one is not pooled.
 */
public class RoomSQLiteQuery implements SupportSQLiteQuery {
    private final String query;

    private RoomSQLiteQuery(String query) {
        this.query = query;
    }

    /**
     * argumentCount is ignored; the real class sizes its bind slots from it.
     */
    public static RoomSQLiteQuery acquire(String query, int argumentCount) {
        return new RoomSQLiteQuery(query);
    }

    @Override
    public String getSql() {
        return query;
    }

    /**
     * Nothing is pooled, so there is nothing to give back.
     */
    public void release() {
    }
}
