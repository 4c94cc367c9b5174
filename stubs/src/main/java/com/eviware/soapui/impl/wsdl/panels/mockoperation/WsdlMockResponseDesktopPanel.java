// Stand-in for the SoapUI host core: the desktop panel of a SOAP mock response: an editor of the response content.
package com.eviware.soapui.impl.wsdl.panels.mockoperation;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.text.Document;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

public class WsdlMockResponseDesktopPanel extends ModelItemDesktopPanel<WsdlMockResponse>
{
	public WsdlMockResponseDesktopPanel( WsdlMockResponse mockResponse )
	{
		super( mockResponse );
		final JUndoableTextArea responseArea = new JUndoableTextArea( mockResponse.getResponseContent() );
		responseArea.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			@Override
			public void update( Document document )
			{
				getModelItem().setResponseContent( responseArea.getText() );
			}
		} );
		add( new JScrollPane( responseArea ), BorderLayout.CENTER );
	}
}
