/*
 * Load-test run listener that forwards every callback unchanged to a script-loaded
 * LoadTestRunListener, checking for a reload before each one. Any failure, whether in loading the
 * class or inside the delegate, is logged and not rethrown to the caller.
 */
package com.eviware.soapui.support.scripting.listeners;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.LoadTestRunListener;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class ScriptLoadTestRunListener extends AbstractScriptListener<LoadTestRunListener> implements LoadTestRunListener
{

   /**
    * Because the reload check runs on every event, a script changed during a run takes effect from
    * the next callback, possibly in a new instance that missed earlier events.
    */
   public void afterLoadTest( LoadTestRunner runner, LoadTestRunContext context )
   {
      try
      {
         // If syncClass throws, the delegate is skipped for this event and nothing is retried.
         syncClass().afterLoadTest( runner, context );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   }

   public void afterTestCase( LoadTestRunner runner, LoadTestRunContext context, TestCaseRunner testRunner,
         TestCaseRunContext runContext )
   {
      try
      {
         // The delegate receives both the load test's runner and context and those of the
         // individual test case run.
         syncClass().afterTestCase( runner, context, testRunner, runContext );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   }

   public void afterTestStep( LoadTestRunner runner, LoadTestRunContext context, TestCaseRunner testRunner,
         TestCaseRunContext runContext, TestStepResult result )
   {
      try
      {
         // Called for each step result, so the sync-time check here repeats at every step.
         syncClass().afterTestStep( runner, context, testRunner, runContext, result );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   }

   public void beforeLoadTest( LoadTestRunner runner, LoadTestRunContext context )
   {
      try
      {
         // A failure here does not keep the load test from starting, because it is logged and not
         // rethrown.
         syncClass().beforeLoadTest( runner, context );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   }

   public void beforeTestCase( LoadTestRunner runner, LoadTestRunContext context, TestCaseRunner testRunner,
         TestCaseRunContext runContext )
   {
      try
      {
         syncClass().beforeTestCase( runner, context, testRunner, runContext );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   }

   public void beforeTestStep( LoadTestRunner runner, LoadTestRunContext context, TestCaseRunner testRunner,
         TestCaseRunContext runContext, TestStep testStep )
   {
      try
      {
         syncClass().beforeTestStep( runner, context, testRunner, runContext, testStep );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   }

   public void loadTestStarted( LoadTestRunner runner, LoadTestRunContext loadTestRunContext )
   {
      try
      {
         // Start and stop are forwarded the same way, with the load test's runner and its run
         // context.
         syncClass().loadTestStarted( runner, loadTestRunContext );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   }

   public void loadTestStopped( LoadTestRunner runner, LoadTestRunContext loadTestRunContext )
   {
      try
      {
         syncClass().loadTestStopped( runner, loadTestRunContext );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   }

}
