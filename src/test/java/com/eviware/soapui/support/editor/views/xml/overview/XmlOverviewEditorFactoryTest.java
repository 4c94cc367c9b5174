package com.eviware.soapui.support.editor.views.xml.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.views.xml.UnlicensedEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;

public class XmlOverviewEditorFactoryTest
{
	/**
	 * The Overview of a response needs a Pro licence: without one the factory gives the licence placeholder in its
	 * place, so the message's content is not listed.
	 */
	@Test
	public void withoutLicenceGivesLicencePlaceholder()
	{
		XmlEditor<XmlDocument> editor = new XmlEditor<XmlDocument>( new DefaultXmlDocument( "<order><item>pen</item></order>" ) );

		EditorView<?> view = new XmlOverviewEditorFactory().createResponseEditorView( editor, new WsdlRequest( null,
				"Request 1" ) );

		assertTrue( view instanceof UnlicensedEditorView );
		assertEquals( XmlOverviewEditorFactory.VIEW_ID, view.getViewId() );
	}
}
