// Stand-in for the SoapUI host core: the content view of an HTTP request editor: the parameters table above the body.
package com.eviware.soapui.impl.support.http;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.eviware.soapui.impl.rest.panels.resource.RestParamsTable;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.views.AbstractXmlEditorView;

public class HttpRequestContentView extends
		AbstractXmlEditorView<AbstractHttpXmlRequestDesktopPanel.HttpRequestDocument>
{
	public static final String VIEW_ID = "HTTP Content";

	private final HttpRequestInterface<?> httpRequest;
	private JPanel panel;
	private RestParamsTable paramsTable;
	private JUndoableTextArea bodyArea;
	private boolean updating;

	public HttpRequestContentView( AbstractHttpXmlRequestDesktopPanel.HttpRequestMessageEditor editor,
			HttpRequestInterface<?> httpRequest )
	{
		super( "Request", editor, VIEW_ID );
		this.httpRequest = httpRequest;
	}

	public JComponent getComponent()
	{
		if( panel == null )
			buildComponent();
		return panel;
	}

	protected void buildComponent()
	{
		paramsTable = new RestParamsTable( httpRequest.getParams() );
		bodyArea = new JUndoableTextArea();
		bodyArea.getDocument().addDocumentListener( new BodyListener() );

		panel = new JPanel( new BorderLayout() );
		panel.add( UISupport.createVerticalSplit( paramsTable, new JScrollPane( bodyArea ) ), BorderLayout.CENTER );
		documentUpdated();
	}

	public RestParamsTable getParamsTable()
	{
		if( panel == null )
			buildComponent();
		return paramsTable;
	}

	/**
	 * The body shows the document's content
	 */
	public void documentUpdated()
	{
		if( bodyArea == null || updating )
			return;

		String content = getDocument() == null ? null : getDocument().getDocumentContent( EditorDocument.Format.RAW )
				.getContentAsString();
		updating = true;
		try
		{
			bodyArea.setText( content == null ? "" : content );
		}
		finally
		{
			updating = false;
		}
	}

	/**
	 * Edits are written to the document as they are typed
	 */
	public boolean saveDocument( boolean force )
	{
		return true;
	}

	public void setEditable( boolean enabled )
	{
		getComponent();
		bodyArea.setEditable( enabled );
	}

	@Override
	public void release()
	{
		if( paramsTable != null )
			paramsTable.release();
		super.release();
	}

	private class BodyListener implements DocumentListener
	{
		public void insertUpdate( DocumentEvent e )
		{
			bodyChanged();
		}

		public void removeUpdate( DocumentEvent e )
		{
			bodyChanged();
		}

		public void changedUpdate( DocumentEvent e )
		{
		}

		private void bodyChanged()
		{
			if( updating || getDocument() == null )
				return;

			updating = true;
			try
			{
				getDocument().setDocumentContent( new DocumentContent( httpRequest.getMediaType(), bodyArea.getText() ) );
			}
			finally
			{
				updating = false;
			}
		}
	}
}
