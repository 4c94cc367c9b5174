/*
 * Builds the step-level overview of a security test's last run. It creates one
 * SecurityTestStepResultWrapper row for each entry in the test's step-result map. Each row carries
 * its index, the step result and a SecurityScanResultsSubReport for that step's scans. The
 * per-step sub-reports are kept in a map keyed by test step, and both the map and the row list are
 * cleared before each build and on release.
 */
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.SecurityTestStepResultWrapper;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.security.result.SecurityTestStepResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

public class SecurityTestStepOverviewSubReport extends AbstractExportableJasperSubReport<SecurityTest>
{
   public static final String ID = "SecurityTestStepOverviewResults";
   private List<SecurityTestStepResultWrapper> stepResultWrappers = new ArrayList<SecurityTestStepResultWrapper>();
   private final Map<TestStep, SecurityScanResultsSubReport> scanReportsByStep =
         new HashMap<TestStep, SecurityScanResultsSubReport>();
   SecurityTest securityTest;

   public SecurityTestStepOverviewSubReport( SecurityTest securityTest )
   {
      super( securityTest, ID, false );

      this.securityTest = securityTest;
   }

   @Override
   public JRDataSource buildDataSource( SecurityTest test )
   {
      clear();

      // Rows follow the iteration order of the map returned by getSecurityTestStepResultMap.
      for( TestStep testStep : securityTest.getSecurityTestStepResultMap().keySet() )
      {
         SecurityTestStepResult tsResult = securityTest.getSecurityTestStepResultMap().get( testStep );

         for( SecurityScanResult ssr : tsResult.getSecurityScanResultList() )
         {
            SecurityScan securityScan = ssr.getSecurityScan();
            // A scan sub-report is built for each scan result, but the map holds one per step, so
            // when a step has several scans the one built last is the one kept.
            SecurityScanResultsSubReport hsr = new SecurityScanResultsSubReport( securityScan, securityScan.getTestStep() );
            scanReportsByStep.put( securityScan.getTestStep(), hsr );
         }

         // The current list size serves as a zero-based row index, so the first step gets 0 and
         // the second gets 1.
         stepResultWrappers.add( new SecurityTestStepResultWrapper( stepResultWrappers.size(),
               tsResult, scanReportsByStep.get( tsResult.getTestStep() ) ) );
      }

      return new ExportableJRBeanCollectionDataSource<SecurityTestStepResultWrapper>( stepResultWrappers,
            SecurityTestStepResultWrapper.class, "securityScanRequest", "securityScanResult" );
   }

   @Override
   public void clear()
   {
      super.clear();
      stepResultWrappers.clear();
      // Clearing the map together with the rows stops sub-reports from an earlier build from being
      // attached to new rows.
      scanReportsByStep.clear();
   }

   @Override
   public void release()
   {
      this.clear();
      super.release();
   }
}
