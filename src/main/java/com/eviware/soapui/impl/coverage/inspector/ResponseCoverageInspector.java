/*
 * Shows how much of an operation's response message definition, or of one of its faults, is
 * covered by the last response received for a request. The constructor adds a listener for the
 * request's response content property, and release removes it. Each change while active schedules
 * an update; otherwise the title becomes "?". update takes the request's current response,
 * measures its content and attachments against a newly built operation coverage, and shows either
 * fault coverage or headers-and-body coverage.
 */
package com.eviware.soapui.impl.coverage.inspector;

import com.eviware.soapui.impl.coverage.Coverage;
import com.eviware.soapui.impl.coverage.FormatCoverage;
import com.eviware.soapui.impl.coverage.ResponseCoverage;
import com.eviware.soapui.impl.coverage.WsdlOperationCoverage;
import com.eviware.soapui.impl.coverage.XmlDocumentCoverage;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.WsdlResponse;
import com.eviware.soapui.impl.wsdl.support.soap.SoapUtils;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlUtils;
import com.eviware.soapui.support.editor.xml.XmlEditor;

import java.beans.PropertyChangeEvent;

import javax.wsdl.BindingOperation;

import org.apache.log4j.Logger;

public class ResponseCoverageInspector extends CoverageInspector
{
	private final static Logger log = Logger.getLogger( ResponseCoverageInspector.class );
	private WsdlRequest request;

	ResponseCoverageInspector( XmlEditor editor, WsdlRequest request )
	{
		super( request );
		this.request = request;
		
		request.addPropertyChangeListener( WsdlRequest.RESPONSE_CONTENT_PROPERTY, this );
	}

	@Override
	public void release()
	{
		super.release();
		request.removePropertyChangeListener( WsdlRequest.RESPONSE_CONTENT_PROPERTY, this );
	}

	public void propertyChange( PropertyChangeEvent evt )
	{
		if( WsdlRequest.RESPONSE_CONTENT_PROPERTY.equals( evt.getPropertyName() ) )
		{
			if( isActive() )
			{
				delayedUpdate();
			}
			else
				setTitle( "Coverage: ?" );
		}
	}

	protected void update()
	{
		String text = null;
		Coverage coverage = null;
		
		try
		{
			WsdlOperation operation = request.getOperation();
			WsdlResponse response = request.getResponse();
			WsdlInterface wi = operation.getInterface();
			WsdlContext wsdlContext = wi.getWsdlContext();
			
			// When the request has no response, nothing is measured and null text and coverage are
			// shown.
			if( response != null )
			{
				WsdlOperationCoverage operationCoverage = new WsdlOperationCoverage(operation, getConfig());
					
				ResponseCoverage responseCoverage = operationCoverage.getResponseCoverage();
				
				// When the operation gives no response coverage, text and coverage also stay null.
				if( responseCoverage != null )
				{
					// The content and attachments come from the response object, not from the
					// request.
					String responseContent = response.getContentAsString();
					responseCoverage.accumulateMessage( responseContent, null, getConfig() );
					responseCoverage.accumulateAttachments( response.getAttachments(), null );

					// Fault detection uses the interface's SOAP version, while the part lookup
					// below uses the WSDL context's SOAP version; if no part name or no fault
					// coverage is found, text and coverage stay null.
					if( SoapUtils.isSoapFault( responseContent, wi.getSoapVersion() ) )
					{
						BindingOperation bindingOperation = operation.getBindingOperation();
						
						String faultPartName = WsdlUtils.findSoapFaultPartName( wsdlContext.getSoapVersion(), bindingOperation, responseContent ); 
						if( faultPartName != null )
						{
							XmlDocumentCoverage faultCoverage = responseCoverage.getFaultCoverageForPart( faultPartName );
							if( faultCoverage != null )
							{
								text = faultCoverage.getDefaultMessage();
								coverage = faultCoverage;
							}
						}
					}
					else
					{
						// For a normal response the message comes from the whole response
						// coverage, while the coverage shown is that of headers and body only.
						text = responseCoverage.getDefaultMessage();
						coverage = responseCoverage.getHeadersAndBodyCoverage( null );
					}
				}
			}
		}
		catch ( Exception e )
		{
			// On failure the values assigned so far, null in every branch above, are still
			// displayed.
			log.error("Could not calculate coverage", e);
		}
		
		setTextAndCoverage( text, coverage );
						
		// The fraction is taken from whichever coverage was chosen, which is null when none was.
		FormatCoverage fmt = new FormatCoverage( coverage );
		String fraction = fmt.coverageFraction();
		setTitle( "Coverage: " + fraction );
	}
}
