package com.eviware.soapui.eventhandlers.impl;

import com.eviware.soapui.eventhandlers.support.AbstractEventHandlerMetaData;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Hands the submits of requests to the project's event handlers; a beforeSubmit handler that returns false cancels
 * the submit.
 */

public class EventHandlersSubmitListener extends AbstractEventHandlerMetaData implements SubmitListener
{
	public EventHandlersSubmitListener()
	{
		addType( "SubmitListener.beforeSubmit", new String[] { "submit", "context", "log" }, new String[] { Submit.class.getName(), SubmitContext.class.getName(), "org.apache.log4j.Logger" } );
		addType( "SubmitListener.afterSubmit", new String[] { "submit", "context", "log" }, new String[] { Submit.class.getName(), SubmitContext.class.getName(), "org.apache.log4j.Logger" } );
	}

	@Override
	public boolean beforeSubmit( Submit submit, SubmitContext context )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "submit", submit );
		map.put( "context", context );

		for( Object result : invokeHandlers( submit.getRequest(), map, "SubmitListener.beforeSubmit", false ) )
		{
			if( Boolean.FALSE.equals( result ) )
				return false;
		}

		return true;
	}

	@Override
	public void afterSubmit( Submit submit, SubmitContext context )
	{
		StringToObjectMap map = new StringToObjectMap();
		map.put( "submit", submit );
		map.put( "context", context );

		invokeHandlers( submit.getRequest(), map, "SubmitListener.afterSubmit" );
	}
}
