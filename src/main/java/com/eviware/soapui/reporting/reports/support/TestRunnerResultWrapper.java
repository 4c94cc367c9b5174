/*
 * Captures a finished test case run for a report. The reason, status, name, id, start time and
 * time taken are read from the runner at construction. Three subreports passed in by the caller,
 * plus a properties subreport built here, supply nested data sources. The getters turn scalar
 * values into strings, and the nested getters cast each subreport's data source to the bean
 * collection type the template reads.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.reporting.reports.common.TestPropertiesSubReportFactory;
import com.eviware.soapui.reporting.reports.testcase.FailedTestStepResultWrapper;
import com.eviware.soapui.reporting.reports.testcase.FailedTestStepsSubReportFactory;
import com.eviware.soapui.reporting.reports.testcase.TestStepResultsSubReport;
import com.eviware.soapui.support.DateUtil;
import com.welvitro.ready.reporting.reports.testcase.TestStepParametersSubReport;
import com.welvitro.ready.reporting.reports.testcase.TestStepParametersWrapper;

import java.util.Date;

import net.sf.jasperreports.engine.JRDataSource;

public class TestRunnerResultWrapper
{

   private final TestStepResultsSubReport testStepResultsReport;
   private final TestStepParametersSubReport testStepParametersReport;
   private TestPropertiesSubReportFactory.TestPropertiesSubReport testPropertiesReport;
   private final FailedTestStepsSubReportFactory.FailedTestStepsSubReport failedTestStepsReport;
   private String reason;
   private long startTime;
   private TestRunner.Status status;
   private String testCaseName;
   private long timeTaken;
   private String testCaseId;

   public TestRunnerResultWrapper( TestCaseRunner testCaseRunner, TestStepResultsSubReport testStepResultsReport, FailedTestStepsSubReportFactory.FailedTestStepsSubReport failedTestStepsReport,
         TestStepParametersSubReport testStepParametersReport )
   {
      // Runner values are read once here; the getters return these captured values rather than
      // querying the runner again.
      this.reason = testCaseRunner.getReason();
      this.status = testCaseRunner.getStatus();
      this.testCaseName = testCaseRunner.getTestCase().getName();
      this.timeTaken = testCaseRunner.getTimeTaken();
      this.startTime = testCaseRunner.getStartTime();
      this.testStepResultsReport = testStepResultsReport;
      this.testStepParametersReport = testStepParametersReport;
      this.failedTestStepsReport = failedTestStepsReport;
      this.testCaseId = testCaseRunner.getTestCase().getId();
      // Only the properties subreport is created here, from the run's test case; the other three
      // come from the caller.
      this.testPropertiesReport = new TestPropertiesSubReportFactory.TestPropertiesSubReport( testCaseRunner.getTestCase() );
   }

   public String getReason()
   {
      return reason;
   }

   public String getStartTime()
   {
      // The start time is formatted without milliseconds, unlike the step-level wrappers, which
      // use formatSimpleWithMillis.
      return DateUtil.formatSimple( new Date( startTime ) );
   }

   public String getStatus()
   {
      // The status captured from the runner must be non-null, or toString throws.
      return status.toString();
   }

   public String getTestCaseName()
   {
      return testCaseName;
   }

   public String getTimeTaken()
   {
      // Time taken is returned as a bare number string such as "1520", with no unit.
      return String.valueOf( timeTaken );
   }

   public JRDataSource getTestProperties()
   {
      // Returns the properties subreport's data source as a plain JRDataSource, without any cast.
      return testPropertiesReport.getJRDataSource();
   }

   public ExportableJRBeanCollectionDataSource<TestStepResultWrapper> getTestStepResults()
   {
      // The unchecked cast checks only the raw class, and a null step results subreport passed to
      // the constructor makes this throw.
      return ( ExportableJRBeanCollectionDataSource<TestStepResultWrapper> )testStepResultsReport.getJRDataSource();
   }

   public ExportableJRBeanCollectionDataSource<FailedTestStepResultWrapper> getFailedTestSteps()
   {
      // The same cast pattern applies to the failed-steps subreport; a source of another class
      // throws ClassCastException.
      return ( ExportableJRBeanCollectionDataSource<FailedTestStepResultWrapper> )failedTestStepsReport.getJRDataSource();
   }

   public ExportableJRBeanCollectionDataSource<TestStepParametersWrapper> getTestStepParameters()
   {
      // The parameters subreport's data source is cast in the same way, so a null subreport given
      // at construction throws here.
      return (ExportableJRBeanCollectionDataSource<TestStepParametersWrapper>) testStepParametersReport.getJRDataSource();
   }

   public String getTestCaseId()
   {
      return testCaseId;
   }

}
