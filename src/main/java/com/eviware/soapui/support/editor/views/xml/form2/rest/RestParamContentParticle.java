/*
 * Adapts one REST parameter as a content particle of a form editor, so the form reads and writes
 * the parameter's value, required flag and options directly. The parameter's type is resolved once
 * at construction against the XmlBeans built-in type system. If that fails, it falls back to the
 * string schema type, so the particle always has a schema type.
 */
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.rest.support.RestParameter;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SingleContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.support.AbstractFormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.RootXmlFormEditorParticle;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlString;

public class RestParamContentParticle extends AbstractFormEditorParticle implements SingleContentEditorParticle
{
	private RestParameter parameter;
	private SchemaType schemaType;

	protected RestParamContentParticle( RestParameter parameter, RootXmlFormEditorParticle parentParticle )
	{
		super( parameter.getName(), parameter.getDescription(), parentParticle, FormEditorParticle.Type.CONTENT );

		this.parameter = parameter;

		// Only built-in XML Schema types are found here; any other type name yields null and takes
		// the fallback below.
		schemaType = XmlBeans.getBuiltinTypeSystem().findType( parameter.getType() );
		if( schemaType == null )
		{
			SoapUI.log.warn( "REST Form editor failed to find type [" + parameter.getType().toString()
					+ "] in built in type-system, using xsd:string instead" );
			schemaType = XmlString.type;
		}
	}

	public SchemaType getSchemaType()
	{
		return schemaType;
	}

	@Override
	public boolean isRequired()
	{
		return parameter.getRequired();
	}

	@Override
	public boolean isAttribute()
	{
		// Always false: a REST parameter particle is never treated as an XML attribute.
		return false;
	}

	@Override
	public String[] getOptions()
	{
		return parameter.getOptions();
	}

	public String getValue()
	{
		return parameter.getValue();
	}

	public void setValue( String value )
	{
		// Writes straight through to the parameter, so no value is buffered and nothing needs
		// committing later.
		parameter.setValue( value );
	}
}
