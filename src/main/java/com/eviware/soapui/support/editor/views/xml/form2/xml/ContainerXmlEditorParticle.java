package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.support.editor.views.xml.form2.model.ContainerEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * The occurrences of a repeated element, each a particle of its own.
 */
public class ContainerXmlEditorParticle extends AbstractXmlFormEditorParticle implements ContainerEditorParticle
{
	private final List<XmlFormEditorParticle> items = new ArrayList<XmlFormEditorParticle>();
	private final XmlEditorParticleFactory factory;

	public ContainerXmlEditorParticle( SchemaItem schemaItem, List<Node> nodes, XmlFormEditorParticle parent,
			XmlEditorParticleFactory factory )
	{
		super( schemaItem.getName().getLocalPart(), null, parent, Type.CONTAINER, schemaItem, null );
		this.factory = factory;

		for( Node node : nodes )
			items.add( factory.buildEditorParticle( schemaItem, node, this ) );
	}

	@Override
	public boolean isComplex()
	{
		return true;
	}

	public int getCount()
	{
		return items.size();
	}

	public FormEditorParticle get( int index )
	{
		return items.get( index );
	}

	public int getMinOccurs()
	{
		return getSchemaItem().getMinOccurs();
	}

	public int getMaxOccurs()
	{
		return getSchemaItem().getMaxOccurs();
	}

	/**
	 * The new item's node is created right away, after the nodes of the other items.
	 */
	public FormEditorParticle addNew()
	{
		XmlFormEditorParticle item = factory.buildEditorParticle( getSchemaItem(), null, this );
		items.add( item );
		item.getDomNode( true );
		return item;
	}

	public boolean remove( FormEditorParticle particle )
	{
		if( !items.remove( particle ) )
			return false;

		XmlFormEditorParticle item = ( XmlFormEditorParticle )particle;
		item.removeDomNode();
		item.release();
		return true;
	}

	/**
	 * The container has no node of its own: the nodes of its items are children of the parent's node.
	 */
	@Override
	public Node createChildNode( XmlFormEditorParticle particle )
	{
		return getParent().createChildNode( particle );
	}

	@Override
	public Node getRefNodeForInsert()
	{
		for( XmlFormEditorParticle item : items )
		{
			Node node = item.getRefNodeForInsert();
			if( node != null )
				return node;
		}
		return null;
	}

	@Override
	public boolean validate( List<ParticleValidationError> result )
	{
		boolean valid = true;
		if( items.size() < getSchemaItem().getMinOccurs() )
		{
			result.add( new ParticleValidationError( this, "[" + getName() + "] must occur at least "
					+ getSchemaItem().getMinOccurs() + " times" ) );
			valid = false;
		}
		for( XmlFormEditorParticle item : items )
			valid &= item.validate( result );
		return valid;
	}

	@Override
	public void release()
	{
		for( XmlFormEditorParticle item : items )
			item.release();
		items.clear();
	}

	@Override
	public void dump( PrintWriter writer, String indent )
	{
		super.dump( writer, indent );
		for( XmlFormEditorParticle item : items )
			item.dump( writer, indent + "  " );
	}
}
