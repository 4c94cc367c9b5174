package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.xmlbeans.SchemaProperty;
import org.apache.xmlbeans.SchemaType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element of complex type: a particle for each of its attributes and child elements, in schema order.
 */
public class SequenceXmlEditorParticle extends AbstractXmlFormEditorParticle implements SequenceEditorParticle
{
	private final XmlEditorParticleFactory factory;
	private List<XmlFormEditorParticle> particles;

	public SequenceXmlEditorParticle( SchemaItem schemaItem, Node domNode, XmlFormEditorParticle parent,
			XmlEditorParticleFactory factory )
	{
		super( schemaItem.getName().getLocalPart(), null, parent, Type.SEQUENCE, schemaItem, domNode );
		this.factory = factory;
	}

	@Override
	public boolean isComplex()
	{
		return true;
	}

	public FormEditorParticle[] getParticles()
	{
		return getChildren().toArray( new FormEditorParticle[0] );
	}

	private List<XmlFormEditorParticle> getChildren()
	{
		if( particles == null )
		{
			particles = new ArrayList<XmlFormEditorParticle>();
			if( getDomNode( false ) != null || !isTypeOfAncestor() )
				buildChildren();
		}
		return particles;
	}

	/**
	 * A missing element of a recursive type is not expanded, or the particle tree would never end.
	 */
	private boolean isTypeOfAncestor()
	{
		SchemaType type = getSchemaItem().getSchemaType();
		for( XmlFormEditorParticle p = getParent(); p != null; p = p.getParent() )
			if( p.getSchemaItem() != null && p.getSchemaItem().getSchemaType() == type )
				return true;
		return false;
	}

	private void buildChildren()
	{
		SchemaType type = getSchemaItem().getSchemaType();
		Element element = ( Element )getDomNode( false );

		for( SchemaProperty property : type.getAttributeProperties() )
		{
			SchemaItem item = new SchemaItem.TypeSchemaItem( property.getType(), property.getName(),
					SchemaItem.minOccursOf( property.getMinOccurs() ), 1, true );
			Node attr = element == null ? null : element.getAttributeNodeNS( emptyToNull( property.getName()
					.getNamespaceURI() ), property.getName().getLocalPart() );
			particles.add( factory.buildEditorParticle( item, attr, this ) );
		}

		for( SchemaProperty property : type.getElementProperties() )
		{
			SchemaItem item = new SchemaItem.TypeSchemaItem( property.getType(), property.getName(),
					SchemaItem.minOccursOf( property.getMinOccurs() ), SchemaItem.maxOccursOf( property.getMaxOccurs() ),
					false );
			List<Node> children = XmlEditorParticleFactory.findChildElements( element, property.getName() );
			if( item.getMaxOccurs() > 1 )
				particles.add( new ContainerXmlEditorParticle( item, children, this, factory ) );
			else
				particles.add( factory.buildEditorParticle( item, children.isEmpty() ? null : children.get( 0 ), this ) );
		}
	}

	private static String emptyToNull( String namespace )
	{
		return namespace == null || namespace.length() == 0 ? null : namespace;
	}

	@Override
	public Node createChildNode( XmlFormEditorParticle particle )
	{
		Element element = ( Element )getDomNode( true );
		if( element == null )
			return null;

		SchemaItem item = particle.getSchemaItem();
		String namespace = emptyToNull( item.getName().getNamespaceURI() );
		if( item.isAttribute() )
		{
			element.setAttributeNS( namespace, item.getName().getLocalPart(), "" );
			return element.getAttributeNodeNS( namespace, item.getName().getLocalPart() );
		}

		Element child = element.getOwnerDocument().createElementNS( namespace, item.getName().getLocalPart() );
		if( element.getPrefix() != null && namespace != null && namespace.equals( element.getNamespaceURI() ) )
			child.setPrefix( element.getPrefix() );

		// insert before the node of the first following particle that has one
		List<XmlFormEditorParticle> children = getChildren();
		int ix = children.indexOf( particle );
		if( ix == -1 )
			ix = children.indexOf( particle.getParent() );

		Node refNode = null;
		for( int c = ix + 1; c < children.size() && refNode == null; c++ )
		{
			if( !children.get( c ).getSchemaItem().isAttribute() )
				refNode = children.get( c ).getRefNodeForInsert();
		}

		return element.insertBefore( child, refNode );
	}

	@Override
	public boolean validate( List<ParticleValidationError> result )
	{
		if( getDomNode( false ) == null && !isRequired() )
			return true;

		boolean valid = true;
		for( XmlFormEditorParticle particle : getChildren() )
			valid &= particle.validate( result );
		return valid;
	}

	@Override
	public void release()
	{
		if( particles != null )
		{
			for( XmlFormEditorParticle particle : particles )
				particle.release();
			particles = null;
		}
		super.release();
	}

	@Override
	public void dump( PrintWriter writer, String indent )
	{
		super.dump( writer, indent );
		for( XmlFormEditorParticle particle : getChildren() )
			particle.dump( writer, indent + "  " );
	}
}
