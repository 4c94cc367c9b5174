/*
 * Provides a project sub-report with JUnit-style results of the last project run. The sub-report
 * owns a JUnitReportCollector, which is registered as a project run listener on creation and
 * removed on release. The collector resets itself before each run, so only the latest run's
 * reports remain. buildDataSource turns the collected reports into bean rows, and
 * getJUnitCollector returns that same collector instance.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.report.JUnitReportCollector;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.engine.junit.JUnitSubReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class ProjectJUnitSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "ProjectJUnitResults";

	public static class ProjectJUnitSubReport extends AbstractJasperSubReport<WsdlProjectPro> implements JUnitSubReport
	{
		private JUnitReportCollector reportCollector = new JUnitReportCollector()
		{
			// discard the results of the previous run before collecting new ones
			@Override
			public void beforeRun(ProjectRunner projectRunner, ProjectRunContext context)
			{
				reset();
				// The reset happens first, and the base collector's own start-of-run handling
				// follows.
				super.beforeRun(projectRunner, context);
			}
		};

		public ProjectJUnitSubReport(WsdlProjectPro modelItem)
		{
			super(modelItem, ID, false);

			modelItem.addProjectRunListener(reportCollector);
		}

		@Override
		public JRDataSource buildDataSource(WsdlProjectPro modelItem)
		{
			// Each value in the collector's report map becomes one bean row; the map's keys are
			// not used.
			return new JRBeanCollectionDataSource(reportCollector.getReports().values() );
		}

		@Override
		public void release()
		{
			// Detaching before the base release stops the collector from gathering results for a
			// released sub-report.
			getModelItem().removeProjectRunListener(reportCollector);

			super.release();
		}

		@Override
		public JUnitReportCollector getJUnitCollector()
		{
			return reportCollector;
		}
	}

	public ProjectJUnitSubReportFactory()
	{
		super("JUnit-Style Project Results", "Contains Results for last run of a Project", ID,
				ReportTypeConfig.PROJECT);
	}

	@Override
	public SubReport buildSubReport(ModelItemReport report)
	{
		// Only WsdlProjectPro items qualify; any other model item gets null.
		if (report.getModelItem() instanceof WsdlProjectPro )
		{
			return new ProjectJUnitSubReport((WsdlProjectPro)report.getModelItem());
		}

		return null;
	}
}
