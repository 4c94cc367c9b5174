package com.eviware.soapui.reporting;

import com.eviware.soapui.config.ReportTypeConfig;

/**
 * Builds one kind of subreport; a subreport template names it by its id as data source.
 */
public interface SubReportFactory
{
	public String getName();

	public String getId();

	/**
	 * The report level this factory builds subreports for; null for all levels.
	 */
	public ReportTypeConfig.Enum getLevel();

	public SubReport buildSubReport( ModelItemReport report );
}
