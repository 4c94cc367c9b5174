// Stand-in for the SoapUI host core: the desktop panel of a REST mock response: an editor of the response content.
package com.eviware.soapui.impl.rest.panels.mock;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.text.Document;

import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;

public class RestMockResponseDesktopPanel extends ModelItemDesktopPanel<RestMockResponse>
{
	public RestMockResponseDesktopPanel( RestMockResponse mockResponse )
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
