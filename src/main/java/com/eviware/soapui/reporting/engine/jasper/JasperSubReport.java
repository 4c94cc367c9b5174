/*
 * Lets a subreport expose the JasperReports data source that fills it.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.reporting.SubReport;

import net.sf.jasperreports.engine.JRDataSource;

public interface JasperSubReport extends SubReport
{
	JRDataSource getJRDataSource();
}
