package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;

import java.io.PrintWriter;
import java.util.List;

import org.w3c.dom.Node;

/**
 * A particle backed by a node of an xml document, described by an item of its schema.
 */
public interface XmlFormEditorParticle extends FormEditorParticle
{
	public XmlFormEditorParticle getParent();

	/**
	 * The node of this particle; when missing and createIfMissing is set it is created in the parent's node.
	 */
	public Node getDomNode( boolean createIfMissing );

	/**
	 * Adds the errors of this particle and its children to the result; true if there were none.
	 */
	public boolean validate( List<ParticleValidationError> result );

	public void release();

	public SchemaItem getSchemaItem();

	/**
	 * Creates the node of the given child particle in this particle's node, in schema order.
	 */
	public Node createChildNode( XmlFormEditorParticle particle );

	/**
	 * The first node of this particle in the document, before which a preceding sibling's node is inserted.
	 */
	public Node getRefNodeForInsert();

	public void removeDomNode();

	public void dump( PrintWriter writer, String indent );

	public void beforeSave();
}
