package com.eviware.soapui.impl.coverage.inspector;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * The factory of the coverage inspectors of the request and response editors of SOAP requests and virtual (mock)
 * responses; other editors get none.
 */
public class CoverageInspectorFactory implements RequestInspectorFactory, ResponseInspectorFactory
{
	public static final String INSPECTOR_ID = "Coverage";

	public String getInspectorId()
	{
		return INSPECTOR_ID;
	}

	@SuppressWarnings( "unchecked" )
	public EditorInspector<?> createRequestInspector( Editor<?> editor, ModelItem modelItem )
	{
		if( !( editor instanceof XmlEditor ) )
			return null;

		if( modelItem instanceof WsdlRequest )
			return new RequestCoverageInspector( ( XmlEditor<XmlDocument> )editor, ( WsdlRequest )modelItem );

		if( modelItem instanceof WsdlMockResponse )
			return new MockRequestCoverageInspector( ( XmlEditor<XmlDocument> )editor, ( WsdlMockResponse )modelItem );

		return null;
	}

	public EditorInspector<?> createResponseInspector( Editor<?> editor, ModelItem modelItem )
	{
		if( !( editor instanceof XmlEditor ) )
			return null;

		if( modelItem instanceof WsdlRequest )
			return new ResponseCoverageInspector( ( XmlEditor<?> )editor, ( WsdlRequest )modelItem );

		if( modelItem instanceof WsdlMockResponse )
			return new MockResponseCoverageInspector( ( XmlEditor<?> )editor, ( WsdlMockResponse )modelItem );

		return null;
	}
}
