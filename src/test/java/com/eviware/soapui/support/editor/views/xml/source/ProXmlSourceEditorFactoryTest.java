package com.eviware.soapui.support.editor.views.xml.source;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;

public class ProXmlSourceEditorFactoryTest
{
	/**
	 * Without a Pro licence the factory gives the plain source views, not the Pro ones.
	 */
	@Test
	public void withoutLicenceGivesPlainSourceViews()
	{
		XmlEditor<XmlDocument> editor = new XmlEditor<XmlDocument>( new DefaultXmlDocument( "<a/>" ) );
		WsdlRequest request = new WsdlRequest( null, "Request 1" );
		ProXmlSourceEditorFactory factory = new ProXmlSourceEditorFactory();

		EditorView<?> requestView = factory.createRequestEditorView( editor, request );
		EditorView<?> responseView = factory.createResponseEditorView( editor, request );

		assertTrue( requestView instanceof XmlSourceEditorView );
		assertFalse( requestView instanceof ProRequestXmlSourceEditorView );
		assertFalse( responseView instanceof ProResponseXmlSourceEditorView );
	}
}
