/*
 * Exposes a WsdlLoadTest's statistics table model as a sub-report. The factory builds one only for
 * WsdlLoadTest items. Each data-source build wraps the current statistics model in a
 * TableModelWrapper, so rows and columns reflect its content when the report is built.
 */
package com.eviware.soapui.reporting.reports.loadtest;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRTableModelDataSource;
import com.eviware.soapui.reporting.reports.support.TableModelWrapper;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * ModelItemReportFactory that builds a Subreport containing the Statistics for
 * a LoadtTest
 * 
 */

public class LoadTestStatisticsSubReportFactory extends AbstractSubReportFactory {
	public static final String ID = "LoadTestStatistics";

	public static class LoadTestStatisticsSubReport extends AbstractExportableJasperSubReport<WsdlLoadTest> {

		public LoadTestStatisticsSubReport(WsdlLoadTest modelItem) {
			super(modelItem, ID, false);
		}

		/**
		 * No data is stored in the sub-report itself; the model is read afresh on every call.
		 */
		public JRDataSource buildDataSource(WsdlLoadTest modelItem) {
			// The collection is named after getNameInReport and each row "item".
			return new ExportableJRTableModelDataSource(new TableModelWrapper(modelItem.getStatisticsModel()),
					getNameInReport(), "item");
		}
	}

	public LoadTestStatisticsSubReportFactory() {
		super("LoadTest Statistics", "Contains LoadTest Statistics", ID, ReportTypeConfig.LOADUITEST);
	}

	public SubReport buildSubReport(ModelItemReport report) {
		 // Other model item types yield null, so no statistics sub-report is added.
		 if( report.getModelItem() instanceof WsdlLoadTest ) {
	         return new LoadTestStatisticsSubReport( (WsdlLoadTest) report.getModelItem() );
	      }
	      return null;
	}
}
