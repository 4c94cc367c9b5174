package com.eviware.soapui.reporting;

/**
 * A part of a ModelItemReport: one data set of the report, named by the parameter it fills in the report template.
 */
public interface SubReport
{
	String getNameInReport();

	/**
	 * The class of the value the subreport gives the report for its parameter.
	 */
	String getReportClassName();

	void release();
}
