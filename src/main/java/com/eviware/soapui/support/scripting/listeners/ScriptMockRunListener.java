/*
 * Mock run listener that forwards each mock runner event to a script-loaded MockRunListener,
 * checking for a reload first. Failures are logged and not rethrown.
 */
package com.eviware.soapui.support.scripting.listeners;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunListener;
import com.eviware.soapui.model.mock.MockRunner;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ScriptMockRunListener extends AbstractScriptListener<MockRunListener> implements MockRunListener
{

   public MockResult onMockRequest( MockRunner runner, HttpServletRequest request, HttpServletResponse response )
   {
      try
      {
         // The delegate's result is returned as-is, including null.
         return syncClass().onMockRequest( runner, request, response );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
      // Reached only after a failure in loading or in the delegate; the caller then gets null.
      return null;
   }

   public void onMockResult( MockResult result )
   {
      try
      {
         syncClass().onMockResult( result );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   }

   public void onMockRunnerStart( MockRunner runner )
   {
      try
      {
         // Start and stop notifications go through the same reload check as requests, so a changed
         // script can be swapped in between them.
         syncClass().onMockRunnerStart( runner );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   }

   public void onMockRunnerStop( MockRunner runner )
   {
      try
      {
         syncClass().onMockRunnerStop( runner );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   }

}
