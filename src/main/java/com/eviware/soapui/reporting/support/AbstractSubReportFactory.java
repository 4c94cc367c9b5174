package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.SubReportFactory;

/**
 * Builds one kind of subreport for the ModelItemReports of a report level (or of every level when none is given).
 */
public abstract class AbstractSubReportFactory implements SubReportFactory
{
	private final String name;
	private final String description;
	private final String id;
	private final ReportTypeConfig.Enum level;

	public AbstractSubReportFactory( String name, String description, String id )
	{
		this( name, description, id, null );
	}

	public AbstractSubReportFactory( String name, String description, String id, ReportTypeConfig.Enum level )
	{
		this.name = name;
		this.description = description;
		this.id = id;
		this.level = level;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public String getId()
	{
		return id;
	}

	/**
	 * The report level this factory builds subreports for; null for all levels.
	 */
	public ReportTypeConfig.Enum getLevel()
	{
		return level;
	}

	/**
	 * Builds the subreport for the given report, or returns null if it has none of this kind.
	 */
	public abstract SubReport buildSubReport( ModelItemReport report );
}
