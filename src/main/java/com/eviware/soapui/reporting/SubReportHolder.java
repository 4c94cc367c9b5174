package com.eviware.soapui.reporting;

import java.util.List;

/**
 * Holds the subreports of a report. Not generic, so that its members keep their types on a raw ModelItemReport.
 */
public interface SubReportHolder
{
	List<SubReport> getSubReports();

	/**
	 * The subreports that are of the given type, in order.
	 */
	<S> List<S> getSubReportsByType( Class<S> type );

	/**
	 * The subreport with the given name in the report, or null if there is none.
	 */
	SubReport getSubReportByName( String name );

	void addSubReport( SubReport subReport );

	void removeSubReport( SubReport subReport );
}
