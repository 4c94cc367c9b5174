/*
 * Provides a load test sub-report of statistics history. It has one row per statistic, for
 * average, BPS, errors and TPS in that order. Each row wraps the value history that the load
 * test's statistics model keeps for that statistic, together with a label. The factory creates the
 * sub-report only for WsdlLoadTest items. The rows are rebuilt from the live history each time
 * buildDataSource runs, so they reflect the history at that moment.
 */
package com.eviware.soapui.reporting.reports.loadtest;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.loadtest.data.LoadTestStatistics;
import com.eviware.soapui.impl.wsdl.loadtest.data.StatisticsHistory;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.StatisticsHistoryWrapper;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadTestStatisticsHistorySubreportFactory extends AbstractSubReportFactory {
   public static final String ID = "LoadTestStatisticsHistory";

   public static class LoadTestStatisticsHistorySubreport extends AbstractExportableJasperSubReport<WsdlLoadTest> {
      public LoadTestStatisticsHistorySubreport(WsdlLoadTest modelItem) {
         super(modelItem, ID, false);
      }

      /**
       * The history object comes from the load test's statistics model on every call rather than
       * being cached in the sub-report.
       */
      public JRDataSource buildDataSource(WsdlLoadTest modelItem) {
         return buildHistoryDataSource(modelItem.getStatisticsModel().getHistory(), modelItem.getTestCase());
      }

      /**
       * Produces exactly four wrappers, each pairing one statistic's value history with a fixed
       * label string.
       */
      private ExportableJRBeanCollectionDataSource<StatisticsHistoryWrapper> buildHistoryDataSource(StatisticsHistory history, WsdlTestCase wtc) {
         List<StatisticsHistoryWrapper> wrappers = new ArrayList<StatisticsHistoryWrapper>();
         // List order fixes row order, so Average always comes first and TPS last.
         wrappers.add(new StatisticsHistoryWrapper(history.getStatisticsValueHistory(LoadTestStatistics.Statistic.AVERAGE), "Average"));
         wrappers.add(new StatisticsHistoryWrapper(history.getStatisticsValueHistory(LoadTestStatistics.Statistic.BPS), "BPS"));
         wrappers.add(new StatisticsHistoryWrapper(history.getStatisticsValueHistory(LoadTestStatistics.Statistic.ERRORS), "Errors"));
         wrappers.add(new StatisticsHistoryWrapper(history.getStatisticsValueHistory(LoadTestStatistics.Statistic.TPS), "TPS"));
         // "StatisticHistory" is passed as the collection name and "item" as the element name.
         return new ExportableJRBeanCollectionDataSource<StatisticsHistoryWrapper>(wrappers, StatisticsHistoryWrapper.class, "StatisticHistory", "item");
      }
   }

   public LoadTestStatisticsHistorySubreportFactory() {
      // The factory is tied to the LOADUITEST report type and shares its id with the sub-report.
      super("LoadTest Statistics History", "Contains LoadTest Statistics History", ID, ReportTypeConfig.LOADUITEST);
   }

   public SubReport buildSubReport(ModelItemReport report) {
      // Other model item types yield null, so no history sub-report is added.
      if (report.getModelItem() instanceof WsdlLoadTest) {
         return new LoadTestStatisticsHistorySubreport((WsdlLoadTest) report.getModelItem());
      }
      return null;
   }
}
