/*
 * Builds a load-test sub-report that lists shared data sink steps whose sink type is "SubReport",
 * plus one child sub-report per such step holding the rows that sink collected.
 * DataSinkStepsSubReport registers itself as a run listener on the LoadTest when constructed.
 * After each load test run it looks up the shared SubReport sinks in the run context, wraps each
 * in a SharedDataSinkStepSubReport, and adds it both to its own list and to the owning
 * ModelItemReport. prepare, clear and release take those children off the report again, and
 * release also unregisters the listener.
 */
package com.eviware.soapui.reporting.reports.loadtest;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSink;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.SubReportDataSink;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.LoadTestRunListener;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.ExportableJRTableModelDataSource;
import com.eviware.soapui.reporting.reports.support.TableModelWrapper;
import com.eviware.soapui.reporting.reports.testcase.TestCaseDataSinkSubReportFactory.DataSinkStepWrapper;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadTestDataSinkSubReportFactory extends AbstractSubReportFactory {

	public static class DataSinkStepsSubReport extends AbstractExportableJasperSubReport<LoadTest> implements
			LoadTestRunListener {
		/**
		 * Children created by afterLoadTest are kept here so they can later be released and
		 * removed from the owning report.
		 */
		private List<SharedDataSinkStepSubReport> sharedSubReports = new ArrayList<SharedDataSinkStepSubReport>();
		/**
		 * The owning report is needed because children are added to it and removed from it, not
		 * just to this sub-report.
		 */
		private ModelItemReport modelItemReport;

		public DataSinkStepsSubReport(ModelItemReport modelItem) {
			// The cast assumes a LoadTest model item; buildSubReport checks this before
			// constructing.
			super((LoadTest) modelItem.getModelItem(), "DataSinksSubReport", false);
			modelItemReport = modelItem;
			((LoadTest) modelItem.getModelItem()).addLoadTestRunListener(this);
		}

		@Override
		public void prepare() {
			super.prepare();
			// Preparing discards children left from an earlier run; new ones are added only by
			// afterLoadTest.
			clearSubReports();
		}

		public void clearSubReports() {
			for (SharedDataSinkStepSubReport subReport : sharedSubReports) {
				// Each child is released and detached from the owning report; the list itself is
				// emptied after the loop, so the iteration is not disturbed.
				subReport.release();
				modelItemReport.removeSubReport(subReport);
			}

			sharedSubReports.clear();
		}

		@Override
		public void clear() {
			super.clear();
			clearSubReports();
		}

		@Override
		public void release() {
			clearSubReports();
			// Unregistering stops later runs from adding children to a released sub-report.
			getModelItem().removeLoadTestRunListener(this);
			super.release();
		}

		public JRDataSource buildDataSource(LoadTest modelItem) {
			// Builds one row per current child, each wrapping that child's data sink step; with no
			// children the collection is empty.
			List<DataSinkStepWrapper> data = new ArrayList<DataSinkStepWrapper>();

			for (SharedDataSinkStepSubReport sub : sharedSubReports) {
				data.add(new DataSinkStepWrapper(sub.getModelItem()));
			}

			return new ExportableJRBeanCollectionDataSource<DataSinkStepWrapper>(data, DataSinkStepWrapper.class,
					"dataSinks", "dataSink");
		}

		public void afterLoadTest(LoadTestRunner runner, LoadTestRunContext context) {
			// Scans every data sink step of the load test's test case after the run ends.
			for (WsdlDataSinkTestStep dataSinkStep : runner.getLoadTest().getTestCase()
					.getTestStepsOfType(WsdlDataSinkTestStep.class)) {
				// The null check on getDataSink comes before getType so steps without a sink are
				// skipped rather than failing.
				if (dataSinkStep.isShared() && dataSinkStep.getDataSink() != null
						&& dataSinkStep.getDataSink().getType().equals("SubReport")) {
					// A shared sink is stored in the run context under the step's shared property
					// name. The instanceof test also rejects a missing (null) property.
					DataSink dataSink = (DataSink) context.getProperty(dataSinkStep.getSharedDataSinkPropertyName());
					if (dataSink instanceof SubReportDataSink) {
						SharedDataSinkStepSubReport subReport = new SharedDataSinkStepSubReport(
								(SubReportDataSink) dataSink);
						// afterLoadTest does not clear earlier children; that happens only in
						// prepare, clear and release.
						sharedSubReports.add(subReport);
						modelItemReport.addSubReport(subReport);
					}
				}
			}
		}

		/**
		 * The remaining listener callbacks are empty; afterLoadTest is the one that acts.
		 */
		public void afterTestCase(LoadTestRunner runner, LoadTestRunContext context, TestCaseRunner testRunner,
				TestCaseRunContext runContext) {
		}

		public void afterTestStep(LoadTestRunner runner, LoadTestRunContext context, TestCaseRunner testRunner,
				TestCaseRunContext runContext, TestStepResult result) {
		}

		public void beforeLoadTest(LoadTestRunner runner, LoadTestRunContext context) {
		}

		public void beforeTestCase(LoadTestRunner runner, LoadTestRunContext context, TestCaseRunner testRunner,
				TestCaseRunContext runContext) {
		}

		public void beforeTestStep(LoadTestRunner runner, LoadTestRunContext context, TestCaseRunner testRunner,
				TestCaseRunContext runContext, TestStep testStep) {
		}

		public void loadTestStarted(LoadTestRunner runner, LoadTestRunContext context) {
		}

		public void loadTestStopped(LoadTestRunner runner, LoadTestRunContext context) {
		}
	}

	/**
	 * Sub-report for one shared sink. Its model item and id come from the sink's step, and its
	 * rows come from the sink's collected table.
	 */
	public static class SharedDataSinkStepSubReport extends AbstractExportableJasperSubReport<WsdlDataSinkTestStep> {
		private final SubReportDataSink dataSink;

		public SharedDataSinkStepSubReport(SubReportDataSink dataSink) {
			super(dataSink.getDataSinkStep(), dataSink.getDataSinkStep().getName(), false);
			this.dataSink = dataSink;
		}

		@Override
		public String getNameInReport() {
			// Appends a suffix to the step's name: a step named "Export" is shown as "Export -
			// Shared".
			return getModelItem().getName() + " - Shared";
		}

		public JRDataSource buildDataSource(WsdlDataSinkTestStep modelItem) {
			// The sink's data is read at build time, so the rows reflect what the sink holds at
			// that moment.
			ExportableJRTableModelDataSource ds = new ExportableJRTableModelDataSource(
					new TableModelWrapper(dataSink.getData()), "items", "item");
			return ds;
		}
	}

	public LoadTestDataSinkSubReportFactory() {
		// The id "DataSinksSubReport" matches the id DataSinkStepsSubReport passes to its
		// superclass, and the factory is tied to the LOADUITEST report type.
		super("Data Sink", "Contains DataSink TestSteps in TestCase", "DataSinksSubReport", ReportTypeConfig.LOADUITEST);
	}

	public SubReport buildSubReport(ModelItemReport report) {
		// Any model item that is not a LoadTest gets no data sink sub-report.
		if (report.getModelItem() instanceof LoadTest) {
			return new DataSinkStepsSubReport(report);
		}

		return null;
	}
}
