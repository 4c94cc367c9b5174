// Stand-in for the SoapUI host core: makes the XML source views of request, response and mock response editors.
package com.eviware.soapui.support.editor.views.xml.source;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class XmlSourceEditorViewFactory implements RequestEditorViewFactory, ResponseEditorViewFactory
{
	public String getViewId()
	{
		return "Source";
	}

	@SuppressWarnings( "unchecked" )
	public EditorView<?> createRequestEditorView( Editor<?> editor, ModelItem modelItem )
	{
		if( !( editor instanceof XmlEditor ) )
			return null;

		if( modelItem instanceof WsdlRequest )
			return new WsdlRequestXmlSourceEditor( ( XmlEditor<XmlDocument> )editor, ( WsdlRequest )modelItem );

		return new XmlSourceEditorView<ModelItem>( ( XmlEditor<XmlDocument> )editor, modelItem );
	}

	@SuppressWarnings( "unchecked" )
	public EditorView<?> createResponseEditorView( Editor<?> editor, ModelItem modelItem )
	{
		if( !( editor instanceof XmlEditor ) )
			return null;

		if( modelItem instanceof WsdlRequest )
			return new WsdlResponseXmlSourceEditor( ( XmlEditor<XmlDocument> )editor, ( WsdlRequest )modelItem );
		if( modelItem instanceof WsdlMockResponse )
			return new WsdlMockResponseXmlSourceEditor( ( XmlEditor<XmlDocument> )editor, ( WsdlMockResponse )modelItem );

		return new XmlSourceEditorView<ModelItem>( ( XmlEditor<XmlDocument> )editor, modelItem );
	}

	public static class WsdlRequestXmlSourceEditor extends XmlSourceEditorView<WsdlRequest>
	{
		public WsdlRequestXmlSourceEditor( XmlEditor<XmlDocument> xmlEditor, WsdlRequest request )
		{
			super( xmlEditor, request );
		}
	}

	public static class WsdlResponseXmlSourceEditor extends XmlSourceEditorView<WsdlRequest>
	{
		public WsdlResponseXmlSourceEditor( XmlEditor<XmlDocument> xmlEditor, WsdlRequest request )
		{
			super( xmlEditor, request );
		}
	}

	public static class WsdlMockResponseXmlSourceEditor extends XmlSourceEditorView<WsdlMockResponse>
	{
		public WsdlMockResponseXmlSourceEditor( XmlEditor<XmlDocument> xmlEditor, WsdlMockResponse mockResponse )
		{
			super( xmlEditor, mockResponse );
		}

		public WsdlMockResponse getMockResponse()
		{
			return getModelItem();
		}
	}
}
