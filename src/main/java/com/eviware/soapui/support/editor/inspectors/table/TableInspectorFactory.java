/*
 * Decides whether a Table inspector is offered for a request or response editor. Both create
 * methods look up the "Outline" view. An XmlOutlineEditorView with XML message content gets a
 * TableInspector, an UnlicensedEditorView gets a placeholder under the same id, and anything else
 * gets null. Besides message exchanges, HTTP requests are also checked, using the request content
 * or the content of the current response.
 */
package com.eviware.soapui.support.editor.inspectors.table;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeModelItem;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.UnlicensedEditorInspector;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;
import com.eviware.soapui.support.editor.views.xml.UnlicensedEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.xml.XmlUtils;

public class TableInspectorFactory implements RequestInspectorFactory, ResponseInspectorFactory
{
	public static final String INSPECTOR_ID = "Table";

	public String getInspectorId()
	{
		return INSPECTOR_ID;
	}

	public EditorInspector<?> createRequestInspector( Editor<?> editor, ModelItem modelItem )
	{
		EditorView view = editor.getView( "Outline" );
		if( view instanceof XmlOutlineEditorView && hasRequestXmlMessage( modelItem ) )
			return new TableInspector( ( XmlOutlineEditorView )view, ( XmlEditor )editor, modelItem instanceof WsdlMockResponse ? (WsdlMockResponse) modelItem : null );
		else if( view instanceof UnlicensedEditorView )
			return new UnlicensedEditorInspector(INSPECTOR_ID);
		else
			return null;
	}

	public EditorInspector<?> createResponseInspector( Editor<?> editor, ModelItem modelItem )
	{
		EditorView view = editor.getView( "Outline" );
		if( view instanceof XmlOutlineEditorView && hasResponseXmlMessage( modelItem ) )
			return new TableInspector( ( XmlOutlineEditorView )view, ( XmlEditor )editor, modelItem instanceof WsdlTestRequest ? (WsdlTestRequest) modelItem : null );
		else if( view instanceof UnlicensedEditorView )
			return new UnlicensedEditorInspector(INSPECTOR_ID);
		else
			return null;
	}

	protected boolean hasResponseXmlMessage( ModelItem modelItem )
	{
		if( modelItem instanceof MessageExchangeModelItem )
		{
			MessageExchangeModelItem mmi = ( MessageExchangeModelItem )modelItem;
			if( mmi.getMessageExchange() != null )
			{
				// A message exchange whose exchange is null falls through to false below.
				if( XmlUtils.seemsToBeXml( mmi.getMessageExchange().getResponseContent() ) )
					return true;
				else
					return false;
			}
		}
		else if( modelItem instanceof AbstractHttpRequest )
		{
			AbstractHttpRequest httpRequest = ( AbstractHttpRequest )modelItem;
			HttpResponse response = httpRequest.getResponse();
			// An HTTP request with no response yet falls through to false.
			if( response != null )
				return XmlUtils.seemsToBeXml( response.getContentAsString() );
		}

		return false;
	}

	protected boolean hasRequestXmlMessage( ModelItem modelItem )
	{
		if( modelItem instanceof MessageExchangeModelItem )
		{
			MessageExchangeModelItem mmi = ( MessageExchangeModelItem )modelItem;
			if( mmi.getMessageExchange() != null )
			{
				if( XmlUtils.seemsToBeXml( mmi.getMessageExchange().getRequestContent() ) )
					return true;
				else
					return false;
			}
		}
		else if( modelItem instanceof AbstractHttpRequest )
		{
			// The request content is read straight from the HTTP request itself, since there is no
			// exchange object on this path.
			return XmlUtils.seemsToBeXml( ( ( AbstractHttpRequest )modelItem ).getRequestContent() );
		}

		return false;
	}

}
