package com.eviware.soapui.support.editor.inspectors.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.junit.Test;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;
import com.welvitro.ready.license.action.EnterMissingLicenseAction;

public class SchemaInspectorFactoryTest
{
	private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:shop'>"
			+ "<xs:element name='order'><xs:complexType><xs:sequence><xs:element name='id' type='xs:int'/>"
			+ "</xs:sequence></xs:complexType></xs:element></xs:schema>";
	private static final String XML = "<s:order xmlns:s='urn:shop'><id>1</id></s:order>";

	/**
	 * A document with a compiled schema and an Outline view gets the schema inspector, which without a licence shows
	 * only the button asking for one (no schema text); an untyped document (built-in type system) gets none.
	 */
	@Test
	public void typedDocumentGetsInspectorShowingLicenceButtonUntypedGetsNone() throws Exception
	{
		SchemaTypeSystem typeSystem = XmlBeans.compileXsd( new XmlObject[] { XmlObject.Factory.parse( XSD ) },
				XmlBeans.getBuiltinTypeSystem(), null );
		final WsdlRequest request = new WsdlRequest( null, "Request 1" );
		final DefaultXmlDocument typed = new DefaultXmlDocument( XML );
		typed.setTypeSystem( typeSystem );
		final XmlEditor<XmlDocument> typedEditor = new XmlEditor<XmlDocument>( typed );
		final XmlEditor<XmlDocument> untypedEditor = new XmlEditor<XmlDocument>( new DefaultXmlDocument( XML ) );

		SwingUtilities.invokeAndWait( new Runnable()
		{
			public void run()
			{
				typedEditor.addEditorView( new XmlOutlineEditorView( typedEditor, request ) );
				EditorInspector<?> inspector = new SchemaInspectorFactory().createRequestInspector( typedEditor, request );

				Container component = ( Container )inspector.getComponent();
				assertEquals( 1, component.getComponentCount() );
				assertTrue( ( ( JButton )component.getComponent( 0 ) ).getAction() == EnterMissingLicenseAction.getInstance() );
				inspector.release();

				untypedEditor.addEditorView( new XmlOutlineEditorView( untypedEditor, request ) );
				assertNull( new SchemaInspectorFactory().createResponseInspector( untypedEditor, request ) );
			}
		} );
		typedEditor.release();
		untypedEditor.release();
	}
}
