/*
 * Supplies URL stream handlers for the subreport and logo protocols, bound to one model item. The
 * subreport handler is created on first request and then reused, while each logo request gets a
 * new handler. release drops the model item and clears the subreport handler's state.
 */
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.model.ModelItem;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

import org.apache.log4j.Logger;

/**
 * SoapUI protocol handler factory
 * 
 *
 */
public class SoapUIJReportProtocolFactory implements URLStreamHandlerFactory
{
	private final static Logger logger = Logger.getLogger(SoapUIJReportProtocolFactory.class);
	private ModelItem modelItem;
	private SubReportProtocolHandler subReportHandler;

	public SoapUIJReportProtocolFactory( ModelItem modelItem )
	{
		super();
		this.modelItem = modelItem;
	}

	public URLStreamHandler createURLStreamHandler(String protocol)
	{
		// Any other protocol yields null, which under the URLStreamHandlerFactory contract leaves
		// the JDK to use its own handler for it.
		if( protocol.equals( "subreport" )) {
			if( subReportHandler == null )
				subReportHandler = new SubReportProtocolHandler( modelItem );		
			return subReportHandler;
		}	
		else if( protocol.equals( "logo" )) {
			return new LogoProtocolHandler();
		}
		else {
			logger.debug( "Failed to create logo handler for protocol [" + protocol + "]");
			return null;
		}
		
	}

	public void release()
	{
		modelItem = null;
		if (subReportHandler != null) {
			subReportHandler.release();
		}
	}

}
