/*
 * Room database that exposes the DAO for queued report rows.
 */
package com.pelrivex.tools.report;

import androidx.room.RoomDatabase;

public abstract class ReportDatabase extends RoomDatabase {
    public abstract ReportDao reportDao();
}
