// Stand-in for the SoapUI host core: dispatches by an XPath whose value in the request names the response.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.Document;

import org.apache.xmlbeans.XmlException;

import com.eviware.soapui.impl.wsdl.mock.DispatchException;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.xml.XmlUtils;

public class XPathMockOperationDispatcher extends AbstractMockOperationDispatcher<GenericMockRequest, GenericMockResponse>
{
	private JUndoableTextArea xpathEditor;

	public XPathMockOperationDispatcher( MockOperation mockOperation )
	{
		super( mockOperation );
	}

	/**
	 * The response named by the value that the operation's XPath selects in the request, else the default response.
	 */
	public GenericMockResponse selectMockResponse( GenericMockRequest request, MockResult result ) throws DispatchException
	{
		String xpath = getMockOperation().getScript();
		if( StringUtils.isNullOrEmpty( xpath ) )
			throw new DispatchException( "Missing dispatch XPath" );

		try
		{
			String value = XmlUtils.selectFirstNodeValue( XmlUtils.createXmlObject( request.getRequestContent() ), xpath );
			GenericMockResponse response = value == null ? null : getMockOperation().getMockResponseByName( value.trim() );
			return response == null ? getDefaultMockResponse() : response;
		}
		catch( XmlException e )
		{
			throw new DispatchException( e );
		}
	}

	public boolean hasDefaultResponse()
	{
		return true;
	}

	public JComponent getEditorComponent()
	{
		DispatchXPathGroovyEditorModel editorModel = new DispatchXPathGroovyEditorModel();
		xpathEditor = new JUndoableTextArea();
		xpathEditor.setText( editorModel.getScript() );
		xpathEditor.getDocument().addDocumentListener( new DocumentListenerAdapter()
		{
			public void update( Document document )
			{
				getMockOperation().setScript( getText( document ) );
			}
		} );

		JXToolBar toolbar = UISupport.createSmallToolbar();
		addToolbarActions( editorModel, toolbar );

		JPanel panel = new JPanel( new BorderLayout() );
		panel.add( toolbar, BorderLayout.NORTH );
		panel.add( new JScrollPane( xpathEditor ), BorderLayout.CENTER );
		return panel;
	}

	public void releaseEditorComponent()
	{
		xpathEditor = null;
	}

	/**
	 * The editor of the dispatch XPath, once the editor component is built.
	 */
	public JUndoableTextArea getXPathEditor()
	{
		return xpathEditor;
	}

	/**
	 * The host adds no actions of its own; subclasses add theirs.
	 */
	protected void addToolbarActions( DispatchXPathGroovyEditorModel xpathEditorModel, JXToolBar toolbar )
	{
	}

	/**
	 * The script that the XPath editor edits: the operation's dispatch XPath.
	 */
	public class DispatchXPathGroovyEditorModel
	{
		public String getScript()
		{
			return getMockOperation().getScript();
		}
	}
}
