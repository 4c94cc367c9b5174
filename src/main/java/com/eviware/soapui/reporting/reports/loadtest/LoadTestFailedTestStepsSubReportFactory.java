/*
 * Collects failed test step results from a WsdlLoadTest's log as entries are appended, and exposes
 * them as a sub-report. At construction the sub-report registers as a ListDataListener on the load
 * test log. Every added interval is scanned, and the test step result of each
 * LoadTestLogErrorEntry is wrapped and stored. buildDataSource reads that accumulated list, clear
 * empties it, and release unregisters the listener.
 */
package com.eviware.soapui.reporting.reports.loadtest;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.loadtest.log.LoadTestLog;
import com.eviware.soapui.impl.wsdl.loadtest.log.LoadTestLogEntry;
import com.eviware.soapui.impl.wsdl.loadtest.log.LoadTestLogErrorEntry;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.testcase.FailedTestStepResultWrapper;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * ModelItemReportFactory that builds a Subreport containing the Failed TestStep
 * results from the last run of the LoadTest
 * 
 */

public class LoadTestFailedTestStepsSubReportFactory extends AbstractSubReportFactory {
	public static final String ID = "FailedTestSteps";

	public static class FailedTestStepsSubReport extends AbstractExportableJasperSubReport<WsdlLoadTest> implements
			ListDataListener {
		/**
		 * Grows only through intervalAdded, so entries already in the log when the listener was
		 * registered are not included.
		 */
		List<FailedTestStepResultWrapper> results = new ArrayList<FailedTestStepResultWrapper>();

		public FailedTestStepsSubReport(WsdlLoadTest modelItem) {
			super(modelItem, "FailedTestSteps", false);
			modelItem.getLoadTestLog().addListDataListener(this);
		}

		public JRDataSource buildDataSource(WsdlLoadTest modelItem) {
			return new ExportableJRBeanCollectionDataSource<FailedTestStepResultWrapper>(results,
					FailedTestStepResultWrapper.class, "errors", "error");
		}

		/**
		 * Returns the live list itself, so later log additions show up in it.
		 */
		public List<FailedTestStepResultWrapper> getResult() {
			return results;
		}

		@Override
		public void release() {
			getModelItem().getLoadTestLog().removeListDataListener(this);
			super.release();
		}

		/**
		 * Empties the collected results without unregistering, so collection continues with the
		 * next appended entries.
		 */
		@Override
		public void clear() {
			results.clear();
		}

		/**
		 * contentsChanged and intervalRemoved are ignored, so results already collected stay even
		 * if the log drops or changes those entries.
		 */
		public void contentsChanged(ListDataEvent e) {
		}

		public void intervalAdded(ListDataEvent e) {
			LoadTestLog mr = (LoadTestLog) e.getSource();

			// The event's range is inclusive at both ends: indices 5 to 7 scan three entries.
			for (int ix = e.getIndex0(); ix <= e.getIndex1(); ix++) {
				LoadTestLogEntry element = (LoadTestLogEntry) mr.getElementAt(ix);
				// Only error entries count; other log entries are skipped.
				if (element instanceof LoadTestLogErrorEntry) {
					results.add(new FailedTestStepResultWrapper(((LoadTestLogErrorEntry) element).getTestStepResult()));
				}
			}
		}

		public void intervalRemoved(ListDataEvent e) {
		}
	}

	public LoadTestFailedTestStepsSubReportFactory() {
		super("Failed TestSteps", "Contains details on failed TestSteps for last run of a LoadTest", ID,
				ReportTypeConfig.LOADUITEST);
	}

	/**
	 * Only WsdlLoadTest items get this sub-report; others yield null.
	 */
	public SubReport buildSubReport(ModelItemReport report) {
		if (report.getModelItem() instanceof WsdlLoadTest) {
			return new FailedTestStepsSubReport((WsdlLoadTest) report.getModelItem());
		}
		return null;
	}
}
