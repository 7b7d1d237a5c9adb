/*
 * Storage operations on queued ReportData rows.
 */
package com.pelrivex.tools.report;

import java.util.List;

public interface ReportDao {

    void insertReportData(ReportData reportData);

    void delete(ReportData reportData);

    void updateReportData(ReportData reportData);

    List<ReportData> getAllReportData();
}
