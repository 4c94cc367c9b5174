package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.support.AbstractFormEditorParticle;

import java.io.PrintWriter;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * A particle for an element or attribute of a document; its node may be missing until a value is set.
 */
public abstract class AbstractXmlFormEditorParticle extends AbstractFormEditorParticle implements XmlFormEditorParticle
{
	private final SchemaItem schemaItem;
	private Node domNode;

	protected AbstractXmlFormEditorParticle( String name, String description, XmlFormEditorParticle parent, Type type,
			SchemaItem schemaItem, Node domNode )
	{
		super( name, description, parent, type );
		this.schemaItem = schemaItem;
		this.domNode = domNode;
	}

	@Override
	public XmlFormEditorParticle getParent()
	{
		return ( XmlFormEditorParticle )super.getParent();
	}

	@Override
	public String getTypeName()
	{
		if( schemaItem == null || schemaItem.getSchemaType() == null )
			return super.getTypeName();
		if( schemaItem.getSchemaType().getName() == null )
			return "anonymous";
		return schemaItem.getSchemaType().getName().getLocalPart();
	}

	@Override
	public boolean isRequired()
	{
		return schemaItem != null && schemaItem.getMinOccurs() > 0;
	}

	public SchemaItem getSchemaItem()
	{
		return schemaItem;
	}

	public Node getDomNode( boolean createIfMissing )
	{
		if( domNode == null && createIfMissing && getParent() != null )
			domNode = getParent().createChildNode( this );
		return domNode;
	}

	public Node createChildNode( XmlFormEditorParticle particle )
	{
		return null;
	}

	public Node getRefNodeForInsert()
	{
		return domNode;
	}

	public void removeDomNode()
	{
		if( domNode == null )
			return;

		if( domNode instanceof Attr )
			( ( Attr )domNode ).getOwnerElement().removeAttributeNode( ( Attr )domNode );
		else if( domNode.getParentNode() != null )
			domNode.getParentNode().removeChild( domNode );
		domNode = null;
	}

	public boolean validate( List<ParticleValidationError> result )
	{
		return true;
	}

	public void release()
	{
		domNode = null;
	}

	public void dump( PrintWriter writer, String indent )
	{
		writer.println( indent + getName() + " [" + getType() + ", " + getTypeName() + "]" );
	}

	public void beforeSave()
	{
	}
}
