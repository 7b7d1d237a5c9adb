/*
 * Sends a levelled, named custom event at once via the ReportUtils singleton, attaching the
 * params' extraJson; params must be non-null.
 */
package com.pelrivex.core.report;

import com.pelrivex.core.PelriVexBaseParams;
import com.pelrivex.tools.report.ReportUtils;

public class PelriVexReportLocal
{

	public static void reportCustomEvent(PelriVexBaseParams baseParams, String eventLevel, String eventName,
			boolean isMustReport)
	{
		ReportUtils.getInstance().reportCustomImmediately(eventLevel, eventName, baseParams.extraJson);
	}

}
