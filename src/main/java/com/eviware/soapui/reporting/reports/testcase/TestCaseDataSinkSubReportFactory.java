/*
 * Keeps one child sub-report per DataSink TestStep of a TestCase whose sink is a SubReport sink,
 * and keeps that set in step with edits to the TestCase. DataSinkStepsSubReport registers the
 * existing DataSink steps at construction, then listens for "testSteps" changes on the TestCase
 * and "dataSink" changes on each step. As steps or sinks come and go it adds or removes
 * DataSinkStepSubReport children in the owning ModelItemReport. Its own data source lists one
 * DataSinkStepWrapper per step that has a child, and each child exposes its sink's table data as
 * rows. release detaches all listeners and releases the children.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.SubReportDataSink;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.ExportableJRTableModelDataSource;
import com.eviware.soapui.reporting.reports.support.TableModelWrapper;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

public class TestCaseDataSinkSubReportFactory extends AbstractSubReportFactory {

	/**
	 * Child report for a single step; its id comes from the step name at construction, and
	 * getNameInReport reads the name again at report time.
	 */
	public static class DataSinkStepSubReport extends AbstractExportableJasperSubReport<WsdlDataSinkTestStep> {
		public DataSinkStepSubReport(WsdlDataSinkTestStep modelItem) {
			super(modelItem, modelItem.getName(), false);
		}

		@SuppressWarnings("unchecked")
		@Override
		public String getNameInReport() {
			return getModelItem().getName();
		}

		@Override
		public JRDataSource buildDataSource(WsdlDataSinkTestStep modelItem) {
			// Casts the sink to SubReportDataSink, so a child is only useful for steps whose sink
			// is of that kind, which registerStep and propertyChange check before creating one.
			return new ExportableJRTableModelDataSource(new TableModelWrapper(((SubReportDataSink) modelItem
					.getDataSink()).getData()), "items", "item");
		}
	}

	public static class DataSinkStepsSubReport extends AbstractExportableJasperSubReport<TestCase> implements
			PropertyChangeListener {
		/**
		 * Every DataSink step being listened to, kept so release can remove the "dataSink"
		 * listener from each one.
		 */
		private List<WsdlDataSinkTestStep> dataSinkSteps = new ArrayList<WsdlDataSinkTestStep>();
		private final ModelItemReport modelItemReport;
		/**
		 * Maps each step with a SubReport sink to its child; these keys are what buildDataSource
		 * lists and what release and removal act on.
		 */
		private Map<WsdlDataSinkTestStep, DataSinkStepSubReport> subReports = new HashMap<WsdlDataSinkTestStep, DataSinkStepSubReport>();

		public DataSinkStepsSubReport(ModelItemReport report) {
			super((TestCase) report.getModelItem(), "DataSinksSubReport", false);
			this.modelItemReport = report;

			for (WsdlDataSinkTestStep step : ((TestCase) report.getModelItem()).getTestStepsOfType(WsdlDataSinkTestStep.class)) {
				registerStep(step);
			}

			// Listening for "testSteps" lets steps added or removed after construction be
			// registered or dropped.
			report.getModelItem().addPropertyChangeListener("testSteps", this);
		}

		private void registerStep(WsdlDataSinkTestStep step) {
			step.addPropertyChangeListener("dataSink", this);
			dataSinkSteps.add(step);
			// A child is created only when the sink's type string is "SubReport"; steps with other
			// sinks are still listened to, so a later change of sink can add one.
			if (step.getDataSink() != null && step.getDataSink().getType().equals("SubReport")) {
				DataSinkStepSubReport report = new DataSinkStepSubReport(step);
				modelItemReport.addSubReport(report);
				subReports.put(step, report);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public JRDataSource buildDataSource(TestCase modelItem) {
			List list = new ArrayList();
			// Iterates a HashMap key set, so row order follows hashing rather than step order.
			for (WsdlDataSinkTestStep step : subReports.keySet()) {
				list.add(new DataSinkStepWrapper(step));
			}

			return new ExportableJRBeanCollectionDataSource(list, DataSinkStepWrapper.class, "dataSinks", "dataSink");
		}

		public void propertyChange(PropertyChangeEvent event) {
			// A null new value with a DataSink step as old value is handled as a removal, a null
			// old value with a DataSink step as new value as an addition; other combinations are
			// ignored.
			if (event.getPropertyName().equals("testSteps")) {
				if (event.getNewValue() == null && event.getOldValue() instanceof WsdlDataSinkTestStep) {
					((WsdlDataSinkTestStep) event.getOldValue()).removePropertyChangeListener("dataSink", this);
					dataSinkSteps.remove(event.getOldValue());

					// Only a step that had a child needs it removed from the report and released.
					if (subReports.containsKey(event.getOldValue())) {
						DataSinkStepSubReport report = subReports.remove(event.getOldValue());
						modelItemReport.removeSubReport(report);
						report.release();
					}
				} else if (event.getOldValue() == null && event.getNewValue() instanceof WsdlDataSinkTestStep) {
					registerStep((WsdlDataSinkTestStep) event.getNewValue());
				}
			} else if (event.getPropertyName().equals("dataSink")) {
				// Checks the sink's class here, while registerStep checks its type string. A
				// non-null SubReportDataSink adds a child for the event's source step; otherwise
				// any existing child for that step is removed and released.
				if (event.getNewValue() != null && event.getNewValue() instanceof SubReportDataSink) {
					DataSinkStepSubReport report = new DataSinkStepSubReport((WsdlDataSinkTestStep) event.getSource());
					modelItemReport.addSubReport(report);
					subReports.put((WsdlDataSinkTestStep) event.getSource(), report);
				} else if (subReports.containsKey(event.getSource())) {
					DataSinkStepSubReport report = subReports.remove(event.getSource());
					modelItemReport.removeSubReport(report);
					report.release();
				}
			}
		}

		@Override
		public void release() {
			// Detaches from the TestCase, then from each tracked step, releasing children as it
			// goes; the map is then cleared so released children are no longer listed.
			getModelItem().removePropertyChangeListener("testSteps", this);

			for (WsdlDataSinkTestStep step : dataSinkSteps) {
				step.removePropertyChangeListener("dataSink", this);
				if (subReports.containsKey(step)) {
					subReports.get(step).release();
				}
			}

			subReports.clear();

			super.release();
		}
	}

	public TestCaseDataSinkSubReportFactory() {
		super("Data Sink", "Contains DataSink TestSteps in TestCase", "DataSinksSubReport", ReportTypeConfig.TESTCASE);
	}

	@Override
	public SubReport buildSubReport(ModelItemReport report) {
		// Passes the whole ModelItemReport because the sub-report adds and removes child
		// sub-reports on it.
		if (report.getModelItem() instanceof TestCase)
			return new DataSinkStepsSubReport(report);

		return null;
	}

	/**
	 * Bean for one row of the parent data source; counts are read from the sink's current data on
	 * every getter call and returned as strings.
	 */
	public static class DataSinkStepWrapper {

		private final WsdlDataSinkTestStep dataSinkStep;

		public DataSinkStepWrapper(WsdlDataSinkTestStep dataSinkStep) {
			this.dataSinkStep = dataSinkStep;
		}

		public String getDescription() {
			return dataSinkStep.getDescription();
		}

		public String getName() {
			return dataSinkStep.getName();
		}

		/**
		 * Relies on the step still having a SubReportDataSink, as the cast shows.
		 */
		public String getRowCount() {
			return String.valueOf(((SubReportDataSink) dataSinkStep.getDataSink()).getData().getRowCount());
		}

		public String getColumnCount() {
			return String.valueOf(((SubReportDataSink) dataSinkStep.getDataSink()).getData().getColumnCount());
		}
	}
}
