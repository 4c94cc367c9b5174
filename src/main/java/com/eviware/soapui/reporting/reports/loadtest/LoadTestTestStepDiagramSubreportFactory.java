/*
 * Builds a Jasper subreport for a load test that lists one statistics history per test step,
 * followed by a final "Total" entry. The factory's buildSubReport creates a
 * LoadTestDiagramSubReport only when the report's model item is a WsdlLoadTest. The subreport's
 * buildDataSource then reads that load test's statistics history and its test case, and pairs each
 * step's history with the step name as its label.
 */
package com.eviware.soapui.reporting.reports.loadtest;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.loadtest.data.StatisticsHistory;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.TestRunStepHistoryWrapper;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadTestTestStepDiagramSubreportFactory extends AbstractSubReportFactory {
	public static final String ID = "LoadTestTestStepHistory";

	public static class LoadTestDiagramSubReport extends AbstractExportableJasperSubReport<WsdlLoadTest> {
		public LoadTestDiagramSubReport( WsdlLoadTest loadTest ) {
			super( loadTest, ID, false );
		}

		@Override
		public JRDataSource buildDataSource( WsdlLoadTest modelItem ) {
			return buildStepHistorySource( modelItem.getStatisticsModel().getHistory(), modelItem.getTestCase() );
		}

		private ExportableJRBeanCollectionDataSource<TestRunStepHistoryWrapper> buildStepHistorySource(
				StatisticsHistory statisticsHistory, WsdlTestCase wsdlTestCase ) {

			List<TestRunStepHistoryWrapper> wrapperList = new ArrayList<TestRunStepHistoryWrapper>();
			// Steps are visited in the test case's list order, and each step's history is looked
			// up by its index in that test case, so the entries follow step order.
			for( TestStep testStep : wsdlTestCase.getTestStepList() ) {
				String meta = testStep.getName();
				TestRunStepHistoryWrapper wrapper = new TestRunStepHistoryWrapper( statisticsHistory
						.getTestStepHistory( wsdlTestCase.getIndexOfTestStep( testStep ) ), meta );
				wrapperList.add( wrapper );
			}
			// add total
			TestRunStepHistoryWrapper wrapper = new TestRunStepHistoryWrapper(
					statisticsHistory.getTestStepHistory( -1 ), "Total" );
			// The history fetched with index -1 is labelled "Total" and added after all step
			// entries, so a test case with three steps produces four wrappers, with the total
			// last.
			wrapperList.add( wrapper );

			ExportableJRBeanCollectionDataSource<TestRunStepHistoryWrapper> result = new ExportableJRBeanCollectionDataSource<TestRunStepHistoryWrapper>(
					wrapperList, TestRunStepHistoryWrapper.class, "TestStepStatisticHistory", "item" );

			return result;
		}
	}

	public LoadTestTestStepDiagramSubreportFactory() {
		super( "LoadTest Diagrams", "Contains LoadTest Diagrams", ID, ReportTypeConfig.LOADUITEST );

	}

	@Override
	public SubReport buildSubReport( ModelItemReport report ) {
		// Any other model item type yields null, so this factory adds no subreport for it.
		if( report.getModelItem() instanceof WsdlLoadTest )
			return new LoadTestDiagramSubReport( ( ( WsdlLoadTest )report.getModelItem() ) );
		else
			return null;
	}
}
