package com.eviware.soapui.support.editor.views.xml.form2.model;

import org.apache.xmlbeans.SchemaType;

/**
 * A particle holding a value (or values) of a simple schema type.
 */
public interface ContentEditorParticle extends FormEditorParticle
{
	public SchemaType getSchemaType();

	public boolean isAttribute();

	/**
	 * The values to choose from (an enumeration), empty if any value of the type may be entered.
	 */
	public String[] getOptions();
}
