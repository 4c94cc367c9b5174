/*
 * Project run listener that forwards the run and per-suite callbacks to a script-loaded
 * ProjectRunListener. A reload is checked before each call, and errors are logged instead of
 * thrown.
 */
package com.eviware.soapui.support.scripting.listeners;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;

public class ScriptProjectRunListener extends AbstractScriptListener<ProjectRunListener> implements ProjectRunListener
{

   public void afterRun( ProjectRunner testRunner, ProjectRunContext context )
   {
     try
     {
        // A failure here is only logged, so the caller carries on as if the delegate had returned
        // normally.
        syncClass().afterRun( testRunner, context );
     }
     catch( Throwable e )
     {
        SoapUI.logError( e );
     }
   }

   public void afterTestSuite( ProjectRunner testRunner, ProjectRunContext context, TestSuiteRunner suiteRunner )
   {
     try
     {
        // afterTestSuite gets the suite's runner, while beforeTestSuite gets the TestSuite itself.
        syncClass().afterTestSuite( testRunner, context, suiteRunner );
     }
     catch( Throwable e )
     {
        SoapUI.logError( e );
     }
   }

   public void beforeRun( ProjectRunner testRunner, ProjectRunContext context )
   {
     try
     {
        // The first event of a run may trigger a class load, so it can take longer than later
        // events.
        syncClass().beforeRun( testRunner, context );
     }
     catch( Throwable e )
     {
        SoapUI.logError( e );
     }
   }

   public void beforeTestSuite( ProjectRunner testRunner, ProjectRunContext context, TestSuite testSuite )
   {
     try
     {
        syncClass().beforeTestSuite( testRunner, context, testSuite );
     }
     catch( Throwable e )
     {
        SoapUI.logError( e );
     }
   }

}
