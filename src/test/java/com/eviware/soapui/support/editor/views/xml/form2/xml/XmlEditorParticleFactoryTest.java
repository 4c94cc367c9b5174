package com.eviware.soapui.support.editor.views.xml.form2.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.model.SingleContentEditorParticle;
import com.eviware.soapui.support.xml.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.junit.Test;
import org.w3c.dom.Document;

public class XmlEditorParticleFactoryTest
{
	private static final String NS = "urn:order";

	private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='" + NS
			+ "' elementFormDefault='qualified'>" + "<xs:element name='order'><xs:complexType><xs:sequence>"
			+ "<xs:element name='id' type='xs:int'/>" + "<xs:element name='note' type='xs:string' minOccurs='0'/>"
			+ "<xs:element name='item' type='xs:string' minOccurs='1' maxOccurs='unbounded'/>"
			+ "</xs:sequence><xs:attribute name='priority'><xs:simpleType><xs:restriction base='xs:string'>"
			+ "<xs:enumeration value='low'/><xs:enumeration value='high'/></xs:restriction></xs:simpleType>"
			+ "</xs:attribute></xs:complexType></xs:element></xs:schema>";

	@Test
	public void particlesFollowTheSchemaAndMissingNodesAreCreatedInOrder() throws Exception
	{
		SchemaTypeSystem schema = XmlBeans.compileXsd( new XmlObject[] { XmlObject.Factory.parse( XSD ) },
				XmlBeans.getBuiltinTypeSystem(), null );
		SchemaGlobalElement order = schema.findElement( new QName( NS, "order" ) );
		Document document = XmlUtils.parseXml( "<o:order xmlns:o='" + NS + "'><o:id>7</o:id><o:item>a</o:item>"
				+ "<o:item>b</o:item></o:order>" );

		SequenceXmlEditorParticle root = ( SequenceXmlEditorParticle )new XmlEditorParticleFactory().buildEditorParticle(
				new SchemaItem.FieldSchemaItem( order ), document.getDocumentElement(), null );

		FormEditorParticle[] particles = root.getParticles();
		assertEquals( 4, particles.length );
		SingleContentEditorParticle priority = ( SingleContentEditorParticle )particles[0];
		assertTrue( priority.isAttribute() );
		assertEquals( "high", priority.getOptions()[1] );
		assertEquals( "7", ( ( SingleContentEditorParticle )particles[1] ).getValue() );
		SingleContentEditorParticle note = ( SingleContentEditorParticle )particles[2];
		assertNull( note.getValue() );
		assertEquals( 2, ( ( ContainerXmlEditorParticle )particles[3] ).getCount() );

		note.setValue( "urgent" );
		priority.setValue( "high" );
		assertEquals( "<o:order xmlns:o=\"" + NS + "\" priority=\"high\"><o:id>7</o:id><o:note>urgent</o:note>"
				+ "<o:item>a</o:item><o:item>b</o:item></o:order>", XmlUtils.serialize( document, false ) );

		( ( SingleContentEditorParticle )particles[1] ).setValue( "" );
		List<ParticleValidationError> errors = new ArrayList<ParticleValidationError>();
		root.validate( errors );
		assertEquals( 1, errors.size() );
		assertEquals( "id", errors.get( 0 ).getParticle().getName() );
	}
}
