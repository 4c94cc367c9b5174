/*
 * Request filter that forwards filtering and after-request callbacks to a script-loaded
 * RequestFilter, checking for a reload before each call. Errors are logged and not rethrown.
 */
package com.eviware.soapui.support.scripting.listeners;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.submit.RequestFilter;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.SubmitContext;

public class ScriptRequestFilter extends AbstractScriptListener<RequestFilter> implements RequestFilter
{

   public void afterRequest( SubmitContext context, Response response )
   {
      try
      {
         // This afterRequest overload passes the Response, and the one below passes the Request.
         // Each is forwarded to the matching delegate overload.
         syncClass().afterRequest( context, response );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   }

   public void filterRequest( SubmitContext context, Request request )
   {
      try
      {
         // A delegate failure leaves the request as far as the delegate got before throwing.
         syncClass().filterRequest( context, request );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   } 
   
   public void afterRequest( SubmitContext context, Request request )
   {
      try
      {
         syncClass().afterRequest( context, request );
      }
      catch( Throwable e )
      {
         SoapUI.logError( e );
      }
   }
   
}
