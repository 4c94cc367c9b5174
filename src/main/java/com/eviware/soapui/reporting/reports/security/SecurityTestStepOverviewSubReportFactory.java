/*
 * Attaches a SecurityTestStepOverviewSubReport to reports built for a security test and returns
 * null for any other model item.
 */
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;
import com.eviware.soapui.security.SecurityTest;

public class SecurityTestStepOverviewSubReportFactory extends AbstractSubReportFactory
{
   public static final String ID = "SecurityTestStepOverviewResults";

   public SecurityTestStepOverviewSubReportFactory()
   {
      // Uses the same title and description as the scan results factory; only the ID tells the two
      // apart.
      super( "Security Test Results", "Contains results for last run of security test", ID );
   }

   @Override
   public SubReport buildSubReport( ModelItemReport modelItemReport )
   {
      // The instanceof check guards the cast below.
      if( modelItemReport.getModelItem() instanceof SecurityTest )
         return new SecurityTestStepOverviewSubReport( ( SecurityTest )modelItemReport.getModelItem() );
      else
         return null;
   }
}
