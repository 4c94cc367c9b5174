/*
 * Security test run listener that forwards every callback to a script-loaded
 * SecurityTestRunListener, checking for a reload before each call. Each exception is logged and
 * not rethrown, so the security test run carries on.
 */
package com.eviware.soapui.support.scripting.listeners;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.security.SecurityTestRunContext;
import com.eviware.soapui.security.result.SecurityScanRequestResult;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.security.result.SecurityTestStepResult;
import com.eviware.soapui.security.support.SecurityTestRunListener;

public class ScriptSecurityTestRunListener extends AbstractScriptListener<SecurityTestRunListener> implements SecurityTestRunListener
{

   public void afterOriginalStep( TestCaseRunner testRunner, SecurityTestRunContext runContext,
         SecurityTestStepResult result )
   {
      try
      {
         // Called after the unmodified step has run, and before the scans' requests, which report
         // through afterSecurityScanRequest.
         syncClass().afterOriginalStep( testRunner, runContext, result );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   }

   public void afterRun( TestCaseRunner testRunner, SecurityTestRunContext runContext )
   {
      try
      {
         syncClass().afterRun( testRunner, runContext );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   }

   public void afterSecurityScan( TestCaseRunner testRunner, SecurityTestRunContext runContext,
         SecurityScanResult result )
   {
      try
      {
         // afterSecurityScan gets the result of a whole scan, while afterSecurityScanRequest below
         // gets one request's result.
         syncClass().afterSecurityScan( testRunner, runContext, result );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   }

   public void afterSecurityScanRequest( TestCaseRunner testRunner, SecurityTestRunContext runContext,
         SecurityScanRequestResult result )
   {
      try
      {
         syncClass().afterSecurityScanRequest( testRunner, runContext, result );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }

   }

   public void afterStep( TestCaseRunner testRunner, SecurityTestRunContext runContext,
         SecurityTestStepResult result )
   {
      try
      {
         // afterStep and afterOriginalStep both receive a SecurityTestStepResult and are forwarded
         // separately.
         syncClass().afterStep( testRunner, runContext, result );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   }

   public void beforeRun( TestCaseRunner testRunner, SecurityTestRunContext runContext )
   {
      try
      {
         syncClass().beforeRun( testRunner, runContext );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   }

   public void beforeSecurityScan( TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityScan security )
   {
      try
      {
         // The SecurityScan about to run is passed through unchanged.
         syncClass().beforeSecurityScan( testRunner, runContext, security );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   }

   public void beforeStep( TestCaseRunner testRunner, SecurityTestRunContext runContext, TestStepResult result )
   {
      try
      {
         // beforeStep gets a plain TestStepResult, unlike the after-step callbacks.
         syncClass().beforeStep( testRunner, runContext, result );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   }

}
