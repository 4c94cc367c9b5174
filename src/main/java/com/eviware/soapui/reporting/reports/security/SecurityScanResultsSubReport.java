/*
 * Builds the Jasper data source that lists each scan result a security test recorded for one test
 * step, wrapping every result in a SecurityScanResultWrapper. The security test is taken from the
 * scan's parent at construction. Each buildDataSource call clears the previous rows before reading
 * the test's step-result map again, so the rows mirror the results stored at that time.
 */
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.SecurityScanResultWrapper;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.security.result.SecurityTestStepResult;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class SecurityScanResultsSubReport extends AbstractExportableJasperSubReport<SecurityScan>
{
   public static final String ID = "SecurityScanResults";
   private List<SecurityScanResultWrapper> scanResultWrappers = new ArrayList<SecurityScanResultWrapper>();
   SecurityScan securityScan;
   SecurityTest securityTest;
   TestStep testStep;
   private String label;

   public SecurityScanResultsSubReport( SecurityScan securityScan, TestStep testStep )
   {
      super( securityScan, ID, false );

      // The scan's parent is cast to SecurityTest, so construction throws ClassCastException if
      // the parent is anything else.
      securityTest = ( SecurityTest )securityScan.getParent();
      this.securityScan = securityScan;

      this.testStep = testStep;
   }

   @Override
   public JRDataSource buildDataSource( SecurityScan securityScan )
   {
      // Without clearing first, repeated builds would append duplicate rows.
      clear();

      SecurityTestStepResult securityTestStepResult = securityTest.getSecurityTestStepResultMap().get( testStep );

      // The method parameter is not used; results are looked up with the security test and test
      // step stored at construction.
      for( SecurityScanResult ssr : securityTestStepResult.getSecurityScanResultList() )
         scanResultWrappers.add( new SecurityScanResultWrapper( ssr ) );

      return new ExportableJRBeanCollectionDataSource<SecurityScanResultWrapper>( scanResultWrappers,
            SecurityScanResultWrapper.class, "securityScanRequest", "securityScanResult" );
   }

   @Override
   public void clear()
   {
      super.clear();
      scanResultWrappers.clear();
   }

   /**
    * Empties the row list before the superclass releases its own resources.
    */
   @Override
   public void release()
   {
      this.clear();
      super.release();
   }
}
