package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * The read-only outline of the response of a test request; its nodes can be dragged as the step's "Response" property
 */
@SuppressWarnings( "serial" )
public class TestResponseXmlOutlineEditorView extends XmlOutlineEditorView
{
	private final TestRequest request;

	public TestResponseXmlOutlineEditorView( XmlEditor<XmlDocument> editor, TestRequest request )
	{
		super( editor, ( ModelItem )request, Mode.RESPONSE );
		this.request = request;
	}

	@Override
	public TestProperty getMessageProperty()
	{
		return request.getTestStep() == null ? null : request.getTestStep().getProperty( "Response" );
	}
}
