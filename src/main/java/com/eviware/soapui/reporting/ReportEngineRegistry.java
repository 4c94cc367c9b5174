package com.eviware.soapui.reporting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.eviware.soapui.reporting.engine.coverage.CoverageReportEngine;
import com.eviware.soapui.reporting.engine.export.ExportReportEngine;
import com.eviware.soapui.reporting.engine.html.HtmlReportEngine;
import com.eviware.soapui.reporting.engine.jasper.JasperReportEngine;

/**
 * Holds the report engines and lists the reports they can generate for a ModelItemReport.
 */
public class ReportEngineRegistry
{
	private static final List<ReportEngine> engines = new ArrayList<ReportEngine>();

	static
	{
		engines.add( new JasperReportEngine() );
		engines.add( new HtmlReportEngine() );
		engines.add( new ExportReportEngine() );
		engines.add( new CoverageReportEngine() );
	}

	public static GeneratableReport[] getAvailableReports( ModelItemReport<?> report )
	{
		List<GeneratableReport> result = new ArrayList<GeneratableReport>();
		for( ReportEngine engine : engines )
		{
			Collection<? extends GeneratableReport> reports = engine.getGeneratableReports( report );
			if( reports != null )
				result.addAll( reports );
		}
		return result.toArray( new GeneratableReport[result.size()] );
	}
}
