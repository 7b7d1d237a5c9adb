// Stand-in for androidx.room.util.CursorUtil (androidx.room:room-runtime AAR): the
// getColumnIndexOrThrow member ReportDao_Impl uses.
package androidx.room.util;

import android.database.Cursor;

/**
 * Cursor helpers for generated DAOs.
 */
public class CursorUtil {

    /**
     * Throws IllegalArgumentException when the cursor has no such column.
     */
    public static int getColumnIndexOrThrow(Cursor c, String name) {
        // No backtick or suffix retry, unlike Room.
        return c.getColumnIndexOrThrow(name);
    }
}
