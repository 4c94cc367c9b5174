/*
 * Passes HTTP monitor events on to event handlers under four declared handler types. Each callback
 * puts its arguments into a StringToObjectMap under the declared keyword names. It then calls
 * invokeHandlers with a model item and the type string.
 */
package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.support.AbstractEventHandlerMetaData;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.monitor.JProxyServletWsdlMonitorMessageExchange;
import com.eviware.soapui.impl.wsdl.monitor.MonitorListener;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;
import com.eviware.soapui.support.types.StringToObjectMap;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.http.HttpRequest;

public class EventHandlersMonitorListener extends AbstractEventHandlerMetaData implements MonitorListener
{
	public EventHandlersMonitorListener()
	{
		// afterProxy declares the same keywords as beforeProxy plus messageExchange, and method is
		// typed as the Apache HttpRequest.
		addType( "MonitorListener.afterProxy", new String[] { "project", "request", "response", "method", "messageExchange", "log" }, new String[] { WsdlProject.class.getName(), ServletRequest.class.getName(), ServletResponse.class.getName(), HttpRequest.class.getName(), WsdlMonitorMessageExchange.class.getName(), "org.apache.log4j.Logger" } );
		addType( "MonitorListener.beforeProxy", new String[] { "project", "request", "response", "method", "log" }, new String[] { WsdlProject.class.getName(), ServletRequest.class.getName(), ServletResponse.class.getName(), HttpRequest.class.getName(), "org.apache.log4j.Logger" } );
		addType( "MonitorListener.onMessageExchange", new String[] { "messageExchange", "log" }, new String[] { WsdlMonitorMessageExchange.class.getName(), "org.apache.log4j.Logger" } );
		addType( "MonitorListener.onRequest", new String[] { "project", "request", "response", "log" }, new String[] { WsdlProject.class.getName(), ServletRequest.class.getName(), ServletResponse.class.getName(), "org.apache.log4j.Logger" } );
	}

	public void afterProxy( WsdlProject project, ServletRequest request, ServletResponse response, HttpRequest method,
			WsdlMonitorMessageExchange messageExchange )
	{
		StringToObjectMap map = new StringToObjectMap();
      map.put( "project", project );
      map.put( "request", request );
      map.put( "response", response );
      map.put( "method", method );
      // beforeProxy receives no exchange, so this key exists only here.
      map.put( "messageExchange", messageExchange );

		// The caller's project is the model item for all three project-based events.
		invokeHandlers( project, map, "MonitorListener.afterProxy" );
	}

	public void beforeProxy( WsdlProject project, ServletRequest request, ServletResponse response, HttpRequest method )
	{
		StringToObjectMap map = new StringToObjectMap();
      map.put( "project", project );
      map.put( "request", request );
      map.put( "response", response );
      map.put( "method", method );

		invokeHandlers( project, map, "MonitorListener.beforeProxy" );
	}

	public void onMessageExchange( WsdlMonitorMessageExchange messageExchange )
	{
		StringToObjectMap map = new StringToObjectMap();
      map.put( "messageExchange", messageExchange );

		// Chooses the model item. A JProxyServletWsdlMonitorMessageExchange gives its project, and
		// any other exchange gives its own getModelItem(). The same handler type can therefore run
		// against a project or against another model item, depending on the exchange class.
		invokeHandlers(
				messageExchange instanceof JProxyServletWsdlMonitorMessageExchange ? ( ( JProxyServletWsdlMonitorMessageExchange )messageExchange ).getProject() : messageExchange
						.getModelItem(), map, "MonitorListener.onMessageExchange" );
	}

	/**
	 * Carries project, request and response but no method, which matches the keywords declared for
	 * onRequest.
	 */
	public void onRequest( WsdlProject project, ServletRequest request, ServletResponse response )
	{
		StringToObjectMap map = new StringToObjectMap();
      map.put( "project", project );
      map.put( "request", request );
      map.put( "response", response );

		invokeHandlers( project, map, "MonitorListener.onRequest" );
	}
}
