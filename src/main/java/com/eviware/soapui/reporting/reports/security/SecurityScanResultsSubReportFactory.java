/*
 * Creates a SecurityScanResultsSubReport for reports whose model item is a security scan, using
 * the scan's own test step as the step whose results are listed.
 */
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class SecurityScanResultsSubReportFactory extends AbstractSubReportFactory
{
   public static final String ID = "SecurityScanResults";

   public SecurityScanResultsSubReportFactory()
   {
      super( "Security Test Results", "Contains results for last run of security test", ID );
   }

   @Override
   public SubReport buildSubReport( ModelItemReport modelItemReport )
   {
      // Any other model item yields null, so this sub-report is not attached.
      if( modelItemReport.getModelItem() instanceof SecurityScan )
      {
         SecurityScan securityScan = ( SecurityScan )modelItemReport.getModelItem();

         return new SecurityScanResultsSubReport( securityScan, securityScan.getTestStep() );
      }
      else
         return null;
   }
}
