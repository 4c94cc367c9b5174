package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.model.SingleContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.support.SchemaValueValidator;

import java.io.PrintWriter;
import java.util.List;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlAnySimpleType;
import org.apache.xmlbeans.XmlString;
import org.w3c.dom.Node;

/**
 * The value of an element of simple content, or of an attribute.
 */
public class ContentXmlEditorParticle extends AbstractXmlFormEditorParticle implements SingleContentEditorParticle
{
	public ContentXmlEditorParticle( SchemaItem schemaItem, Node domNode, XmlFormEditorParticle parent )
	{
		super( schemaItem.getName().getLocalPart(), null, parent, Type.CONTENT, schemaItem, domNode );
	}

	public SchemaType getSchemaType()
	{
		SchemaType type = getSchemaItem().getSchemaType();
		if( type != null && !type.isSimpleType() )
			type = type.getContentBasedOnType();
		return type == null ? XmlString.type : type;
	}

	public boolean isAttribute()
	{
		return getSchemaItem().isAttribute();
	}

	public String[] getOptions()
	{
		XmlAnySimpleType[] values = getSchemaType().getEnumerationValues();
		if( values == null )
			return new String[0];

		String[] options = new String[values.length];
		for( int c = 0; c < values.length; c++ )
			options[c] = values[c].getStringValue();
		return options;
	}

	public String getValue()
	{
		Node node = getDomNode( false );
		return node == null ? null : node.getTextContent();
	}

	public void setValue( String value )
	{
		Node node = getDomNode( true );
		if( node != null )
			node.setTextContent( value );
	}

	@Override
	public boolean validate( List<ParticleValidationError> result )
	{
		if( isRequired() && !StringUtils.hasContent( getValue() ) )
		{
			result.add( new ParticleValidationError( this, "Missing value for required [" + getName() + "]" ) );
			return false;
		}

		String error = SchemaValueValidator.validate( getSchemaType(), getValue() );
		if( error != null )
		{
			result.add( new ParticleValidationError( this, error ) );
			return false;
		}
		return true;
	}

	@Override
	public void dump( PrintWriter writer, String indent )
	{
		writer.println( indent + getName() + " = " + getValue() );
	}
}
