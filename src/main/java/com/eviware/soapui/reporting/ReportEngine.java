package com.eviware.soapui.reporting;

import java.util.Collection;

/**
 * Makes the reports that can be generated from a ModelItemReport (Jasper reports, HTML, data export).
 */
public interface ReportEngine
{
	Collection<? extends GeneratableReport> getGeneratableReports( ModelItemReport<?> report );
}
