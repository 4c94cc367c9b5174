/*
 * Submit listener that forwards before and after submit events to a script-loaded SubmitListener,
 * checking for a reload before each call. Errors are logged and not rethrown.
 */
package com.eviware.soapui.support.scripting.listeners;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;

public class ScriptSubmitListener extends AbstractScriptListener<SubmitListener> implements SubmitListener
{

   public void afterSubmit( Submit submit, SubmitContext context )
   {
      try
      {
         syncClass().afterSubmit( submit, context );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   }

   public boolean beforeSubmit( Submit submit, SubmitContext context )
   {
      try
      {
         // The delegate's boolean is returned unchanged when it runs without error.
         return syncClass().beforeSubmit( submit, context );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
      
      // After a failure in loading or in the delegate, true is returned instead of the delegate's
      // answer.
      return true;
   }

}
