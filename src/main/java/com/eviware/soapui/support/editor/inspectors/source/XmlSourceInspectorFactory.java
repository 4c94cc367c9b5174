/*
 * Decides whether a Source inspector is offered for a request or response editor. Both create
 * methods look up the editor's "Outline" view. An XmlOutlineEditorView gets an XmlSourceInspector
 * when the message content looks like XML, an UnlicensedEditorView gets a placeholder inspector
 * under the same id, and anything else yields null. The content checks accept only
 * MessageExchangeModelItem instances whose exchange is not null.
 */
package com.eviware.soapui.support.editor.inspectors.source;

import com.eviware.soapui.impl.wsdl.support.MessageExchangeModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.UnlicensedEditorInspector;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;
import com.eviware.soapui.support.editor.views.xml.UnlicensedEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.xml.XmlUtils;

public class XmlSourceInspectorFactory implements RequestInspectorFactory, ResponseInspectorFactory
{
	public static final String INSPECTOR_ID = "Source";

	public String getInspectorId()
	{
		return INSPECTOR_ID;
	}

	public EditorInspector<?> createRequestInspector( Editor<?> editor, ModelItem modelItem )
	{
		// The inspector is bound to the outline view, so its enabled state and location updates
		// follow that view rather than the editor's current view.
		EditorView view = editor.getView( "Outline" );
		if( view instanceof XmlOutlineEditorView && hasRequestXmlMessage( modelItem ) )
			return new XmlSourceInspector( ( XmlOutlineEditorView )view );
		else if( view instanceof UnlicensedEditorView )
			return new UnlicensedEditorInspector( INSPECTOR_ID );
		else
			return null;
	}

	public EditorInspector<?> createResponseInspector( Editor<?> editor, ModelItem modelItem )
	{
		EditorView view = editor.getView( "Outline" );
		if( view instanceof XmlOutlineEditorView && hasResponseXmlMessage( modelItem ) )
			return new XmlSourceInspector( ( XmlOutlineEditorView )view );
		else if( view instanceof UnlicensedEditorView )
			return new UnlicensedEditorInspector( INSPECTOR_ID );
		else
			return null;
	}

	protected boolean hasResponseXmlMessage( ModelItem modelItem )
	{
		// Any other model item type, or a null exchange, gives false. Otherwise the answer is
		// whatever seemsToBeXml says about the response content.
		if( modelItem instanceof MessageExchangeModelItem )
		{
			if( ( ( MessageExchangeModelItem )modelItem ).getMessageExchange() != null )
			{
				if( XmlUtils.seemsToBeXml( ( ( MessageExchangeModelItem )modelItem ).getMessageExchange()
						.getResponseContent() ) )
					return true;
				else
					return false;
			}
		}

		return false;
	}

	protected boolean hasRequestXmlMessage( ModelItem modelItem )
	{
		// Same as hasResponseXmlMessage, but tests the request content of the exchange.
		if( modelItem instanceof MessageExchangeModelItem )
		{
			if( ( ( MessageExchangeModelItem )modelItem ).getMessageExchange() != null )
			{
				if( XmlUtils.seemsToBeXml( ( ( MessageExchangeModelItem )modelItem ).getMessageExchange()
						.getRequestContent() ) )
					return true;
				else
					return false;
			}
		}

		return false;
	}
}
