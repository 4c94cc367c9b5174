package com.eviware.soapui.reporting.engine.junit;

import com.eviware.soapui.report.JUnitReportCollector;
import com.eviware.soapui.reporting.engine.jasper.JasperSubReport;

/**
 * A subreport whose data are the JUnit-style results its collector gathered from the last run.
 */
public interface JUnitSubReport extends JasperSubReport
{
	JUnitReportCollector getJUnitCollector();
}
