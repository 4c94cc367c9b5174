package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * The outline of the request of a test request step; its nodes can be dragged as the step's "Request" property
 */
@SuppressWarnings( "serial" )
public class TestRequestXmlOutlineEditorView extends XmlOutlineEditorView
{
	private final TestRequest request;

	public TestRequestXmlOutlineEditorView( XmlEditor<XmlDocument> editor, TestRequest request )
	{
		super( editor, ( ModelItem )request );
		this.request = request;
	}

	@Override
	public TestProperty getMessageProperty()
	{
		return request.getTestStep() == null ? null : request.getTestStep().getProperty( "Request" );
	}
}
