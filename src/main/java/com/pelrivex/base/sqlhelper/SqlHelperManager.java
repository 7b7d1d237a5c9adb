/*
 * Lazily creates one process-wide PelriVexDBHelper behind a double-checked singleton, so every
 * caller shares the same helper and the database it opens.
 */
package com.pelrivex.base.sqlhelper;

import android.content.Context;

public class SqlHelperManager {

    private static volatile SqlHelperManager instance;
    private PelriVexDBHelper dbHelper;

    /**
     * Only the context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static SqlHelperManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SqlHelperManager.class) {
                if (instance == null) {
                    instance = new SqlHelperManager(context);
                }
            }
        }
        return instance;
    }

    private SqlHelperManager(Context context) {
        dbHelper = new PelriVexDBHelper(context);
    }

    public PelriVexDBHelper getDbHelper() {
        return dbHelper;
    }
}
