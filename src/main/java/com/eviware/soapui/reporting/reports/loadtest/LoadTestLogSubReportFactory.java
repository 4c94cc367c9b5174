/*
 * Turns a WsdlLoadTest's log into a sub-report. The factory accepts only WsdlLoadTest items. Each
 * data-source build copies the current log entries, sorts the copy by timestamp, and wraps it with
 * one bean per entry under the sub-report's name in the report.
 */
package com.eviware.soapui.reporting.reports.loadtest;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.loadtest.log.LoadTestLogEntry;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * ModelItemReportFactory that builds a Subreport containing the Log entries for
 * a LoadtTest
 * 
 */

public class LoadTestLogSubReportFactory extends AbstractSubReportFactory {
	public static final String ID = "LoadTestLog";

	public static class LoadTestLogSubReport extends AbstractExportableJasperSubReport<WsdlLoadTest> {

		public LoadTestLogSubReport(WsdlLoadTest modelItem) {
			super(modelItem, ID, false);
		}

		public JRDataSource buildDataSource(WsdlLoadTest modelItem) {
			// The entries are copied so that sorting never reorders the log's own list.
			ArrayList<LoadTestLogEntry> entries = new ArrayList<LoadTestLogEntry>(modelItem.getLoadTestLog()
					.getEntries());

			Collections.sort(entries, new Comparator<LoadTestLogEntry>() {

				public int compare(LoadTestLogEntry o1, LoadTestLogEntry o2) {
					// Sorts in ascending order: entries stamped 1000 and 3000 give -2000, so the
					// earlier one comes first. Collections.sort is stable, so equal timestamps
					// keep their log order.
					long i = o1.getTimeStamp() - o2.getTimeStamp();
					return (int) i;
				}
			});

			// The collection is named after getNameInReport, and each element is named "entry".
			return new ExportableJRBeanCollectionDataSource<LoadTestLogEntry>(entries, LoadTestLogEntry.class,
					getNameInReport(), "entry");
		}
	}

	public LoadTestLogSubReportFactory() {
		super("LoadTest Log", "Contains LoadTest Log entries", ID, ReportTypeConfig.LOADUITEST);
	}

	/**
	 * Other model item types yield no log sub-report.
	 */
	public SubReport buildSubReport(ModelItemReport report) {
		if (report.getModelItem() instanceof WsdlLoadTest) {
			return new LoadTestLogSubReport((WsdlLoadTest) report.getModelItem());
		}
		return null;
	}
}
