/*
 * Measures how much of a mock operation's request message and attachments the received mock
 * request covers, and shows the result as text and as a fraction in the title. The constructor
 * caches the editor's raw content and listens for the editor replacing its document. On each
 * replacement, propertyChange refreshes that cache and either schedules a recalculation, if the
 * inspector is active, or marks the title unknown. update rebuilds coverage from the cached
 * content every time. release removes the listener from the editor's current document.
 */
package com.eviware.soapui.impl.coverage.inspector;

import com.eviware.soapui.impl.coverage.FormatCoverage;
import com.eviware.soapui.impl.coverage.RequestCoverage;
import com.eviware.soapui.impl.coverage.WsdlOperationCoverage;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

import java.beans.PropertyChangeEvent;

import org.apache.log4j.Logger;

public class MockRequestCoverageInspector extends CoverageInspector
{
	private final static Logger log = Logger.getLogger( MockRequestCoverageInspector.class );
	
	private XmlEditor<XmlDocument> editor;
	private WsdlMockResponse mockResponse;
	private String requestContent;

	public MockRequestCoverageInspector( XmlEditor<XmlDocument> editor, WsdlMockResponse mockResponse )
	{
		super( mockResponse );
		
		this.editor = editor;
		this.mockResponse = mockResponse;
		
		// The raw content is cached so update measures the text exactly as typed; it changes only
		// when the editor swaps in a new document.
		requestContent = editor.getDocument().getDocumentContent( EditorDocument.Format.RAW ).getContentAsString();
		editor.getDocument().addPropertyChangeListener( EditorDocument.DOCUMENT_PROPERTY, this );
	}
	
	public void release()
	{
		super.release();
		editor.getDocument().removePropertyChangeListener( this );
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if( EditorDocument.DOCUMENT_PROPERTY.equals( evt.getPropertyName() ) )
		{
			// The event's new value is the replacement document, so the content is read from it
			// rather than from the editor.
			requestContent = ((EditorDocument)evt.getNewValue()).getDocumentContent( EditorDocument.Format.RAW ).getContentAsString();
			if( isActive() )
			{
				delayedUpdate();
			}
			else
			{
				setTitle( "Coverage: ?" );
			}
		}
	}

	protected void update()
	{
		String text = null;
		RequestCoverage coverage = null;
		
		// With no mock result there is no request to measure, so the text is cleared and the
		// fraction is shown as unknown.
		if( mockResponse.getMockResult() != null )
		{
			try
			{
				WsdlOperation operation = mockResponse.getMockOperation().getOperation();
				// A fresh coverage object is built on each update, so counts from an earlier run
				// never add up.
				WsdlOperationCoverage operationCoverage = new WsdlOperationCoverage(operation, getConfig());
				
				// A null editor content falls back to the received request's content, and the
				// field keeps that value for later updates.
				if( requestContent == null )
					requestContent = ((MockRequest)mockResponse.getMockResult().getMockRequest()).getRequestContent();
				
				RequestCoverage requestCoverage = operationCoverage.getRequestCoverage();
				requestCoverage.accumulateMessage( requestContent, null, getConfig() );
				requestCoverage.accumulateAttachments( mockResponse.getAttachments(), null );

				text = requestCoverage.getDefaultMessage();
				coverage = requestCoverage;
			}
			catch ( Exception e )
			{
				log.error("Could not calculate coverage", e);
			}
			
			// If accumulation threw, text and coverage are still null when they are passed on
			// here.
			setTextAndCoverage( text, coverage );
						
			FormatCoverage fmt = new FormatCoverage( coverage );
			String fraction = fmt.coverageFraction();
			setTitle( "Coverage: " + fraction );
		}
		else
		{
			setTextAndCoverage( "", null );
			setTitle( "Coverage: ?" );
		}
	}
}
