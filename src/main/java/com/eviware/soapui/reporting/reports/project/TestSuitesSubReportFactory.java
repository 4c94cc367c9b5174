/*
 * Lists the test suites of any Project as rows of a Jasper sub-report. The factory builds a
 * sub-report only when the report's model item is a Project, and the sub-report wraps the
 * project's test suite list in a bean collection data source.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * SubReportFactory for TestSuites in Project
 */
public class TestSuitesSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "ProjectTestSuites";

	public TestSuitesSubReportFactory()
	{
		// Fixed English name and description, bound to the PROJECT report type.
		super( "TestSuites", "Contains TestSuites in Project", ID, ReportTypeConfig.PROJECT );

	}

	public SubReport buildSubReport( ModelItemReport report )
	{
		// Any model item that is not a Project gives null.
		if( report.getModelItem() instanceof Project )
		{
			return new TestSuitesSubReport( ( Project )report.getModelItem() );
		}

		return null;
	}

	/**
	 * SubReport for TestSuites in Project
	 */

	public static class TestSuitesSubReport extends AbstractJasperSubReport<Project>
	{

		public TestSuitesSubReport( Project project )
		{
			super( project, ID, false );
		}

		public JRDataSource buildDataSource( Project project )
		{
			// Each row is one test suite bean, in the order of the project's test suite list when
			// the data source is built.
			return new JRBeanCollectionDataSource( project.getTestSuiteList() );
		}
	}
}
