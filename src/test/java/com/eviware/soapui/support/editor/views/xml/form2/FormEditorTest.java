package com.eviware.soapui.support.editor.views.xml.form2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlImporter;
import com.eviware.soapui.support.editor.views.xml.UnlicensedEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.components.SequenceEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.SingleContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.wsdl.WsdlRequestFormEditorModel;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class FormEditorTest
{
	private static final String WSDL = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'"
			+ " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:xs='http://www.w3.org/2001/XMLSchema'"
			+ " xmlns:tns='urn:shop' targetNamespace='urn:shop'>"
			+ "<types><xs:schema targetNamespace='urn:shop' elementFormDefault='qualified'>"
			+ "<xs:element name='order' type='tns:Order'/><xs:complexType name='Order'><xs:sequence>"
			+ "<xs:element name='id' type='xs:int'/><xs:element name='name' type='xs:string'/>"
			+ "<xs:element name='note' type='xs:string' minOccurs='0'/></xs:sequence></xs:complexType>"
			+ "</xs:schema></types>"
			+ "<message name='orderIn'><part name='body' element='tns:order'/></message>"
			+ "<portType name='Shop'><operation name='place'><input message='tns:orderIn'/></operation></portType>"
			+ "<binding name='ShopSoap' type='tns:Shop'><soap:binding style='document'"
			+ " transport='http://schemas.xmlsoap.org/soap/http'/><operation name='place'>"
			+ "<soap:operation soapAction='place'/><input><soap:body use='literal'/></input></operation></binding>"
			+ "</definitions>";

	private static WsdlRequest request;

	@BeforeClass
	public static void importWsdl() throws Exception
	{
		File wsdl = File.createTempFile( "shop", ".wsdl" );
		wsdl.deleteOnExit();
		Files.write( wsdl.toPath(), WSDL.getBytes( StandardCharsets.UTF_8 ) );
		WsdlInterface iface = WsdlImporter.importWsdl( new WsdlProject(), wsdl.toURI().toString() )[0];
		WsdlOperation operation = iface.getOperationByName( "place" );
		request = operation.addNewRequest( "Request 1" );
		request.setRequestContent( "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'>"
				+ "<soapenv:Body><s:order xmlns:s='urn:shop'><s:id>1</s:id><s:name>pen</s:name></s:order>"
				+ "</soapenv:Body></soapenv:Envelope>" );
	}

	/**
	 * Without a licence the form view of a request is the unlicensed placeholder.
	 */
	@Test
	public void formViewIsUnlicensedPlaceholderWithoutLicence()
	{
		XmlEditor<XmlDocument> editor = new XmlEditor<XmlDocument>( new DefaultXmlDocument( request.getRequestContent() ) );
		assertTrue( new FormEditorViewFactory().createRequestEditorView( editor, request ) instanceof UnlicensedEditorView );
		editor.release();
	}

	/**
	 * The form has a field per element of the message part's schema type; typing in a field writes the message
	 * (creating a missing element in schema order), and a value that is not of the field's type is a validation error.
	 */
	@Test
	public void buildsFieldPerElementWritesTypedValuesAndReportsInvalidOnes()
	{
		WsdlRequestFormEditorModel model = new WsdlRequestFormEditorModel( request );
		FormEditorComponent root = new EditorComponentFactory().buildEditorComponent( model );

		SequenceEditorComponent order = ( SequenceEditorComponent )( ( SequenceEditorComponent )root ).getSubComponents()
				.get( 0 );
		assertEquals( "order", order.getParticle().getName() );
		List<String> names = new ArrayList<String>();
		for( FormEditorComponent field : order.getSubComponents() )
			names.add( field.getParticle().getName() );
		assertEquals( "[id, name, note]", names.toString() );

		textField( order.getSubComponents().get( 2 ) ).setText( "urgent" );
		textField( order.getSubComponents().get( 0 ) ).setText( "42" );
		String xml = model.getXml();
		assertTrue( xml, xml.contains( "<s:id>42</s:id><s:name>pen</s:name><s:note>urgent</s:note></s:order>" ) );

		List<ComponentValidationError> errors = new ArrayList<ComponentValidationError>();
		assertTrue( root.validate( errors ) );

		textField( order.getSubComponents().get( 0 ) ).setText( "4x2" );
		assertEquals( false, root.validate( errors ) );
		assertEquals( 1, errors.size() );
		assertTrue( errors.get( 0 ).toString(), errors.get( 0 ).toString().startsWith( "id: Invalid value [4x2]" ) );
		model.release();
	}

	private static JTextField textField( FormEditorComponent field )
	{
		return find( ( ( SingleContentEditorComponent )field ).getComponent() );
	}

	private static JTextField find( Container container )
	{
		for( Component component : container.getComponents() )
		{
			if( component instanceof JTextField )
				return ( JTextField )component;
			if( component instanceof Container && find( ( Container )component ) != null )
				return find( ( Container )component );
		}
		return null;
	}
}
