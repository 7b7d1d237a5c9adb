// Stand-in for androidx.room.Room (androidx.room:room-runtime AAR): the databaseBuilder entry
// point ReportDBUtils uses.
package androidx.room;

import android.content.Context;

/**
 * Entry point for building a RoomDatabase.
 */
public class Room {

    /**
     * name is the file name inside context.getDatabasePath.
     */
    public static <T extends RoomDatabase> RoomDatabase.Builder<T> databaseBuilder(Context context, Class<T> klass, String name) {
        // Accepts a null or blank name, which Room rejects.
        return new RoomDatabase.Builder<T>(context, klass, name);
    }
}
