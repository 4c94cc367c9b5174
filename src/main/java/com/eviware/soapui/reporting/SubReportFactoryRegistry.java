package com.eviware.soapui.reporting;

import com.eviware.soapui.config.ReportTypeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The subreport factories known to the program, looked up by report level.
 */
public class SubReportFactoryRegistry
{
	private static final List<SubReportFactory> factories = new ArrayList<SubReportFactory>();

	public static synchronized void addFactory( SubReportFactory factory )
	{
		factories.add( factory );
	}

	/**
	 * The factories for the given report level, with those for all levels.
	 */
	public static synchronized SubReportFactory[] getFactories( ReportTypeConfig.Enum level )
	{
		List<SubReportFactory> result = new ArrayList<SubReportFactory>();
		for( SubReportFactory factory : factories )
		{
			if( factory.getLevel() == null || factory.getLevel() == level )
				result.add( factory );
		}
		return result.toArray( new SubReportFactory[result.size()] );
	}
}
