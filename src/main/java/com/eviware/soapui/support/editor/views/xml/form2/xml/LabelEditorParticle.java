package com.eviware.soapui.support.editor.views.xml.form2.xml;

/**
 * A text shown in the form, e.g. why there is nothing to edit.
 */
public class LabelEditorParticle extends AbstractXmlFormEditorParticle
{
	public LabelEditorParticle( SchemaItem schemaItem, XmlFormEditorParticle parent, String name, String text )
	{
		super( name, text, parent, Type.LABEL, schemaItem, null );
	}
}
