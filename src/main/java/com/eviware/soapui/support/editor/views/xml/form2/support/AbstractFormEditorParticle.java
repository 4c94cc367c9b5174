package com.eviware.soapui.support.editor.views.xml.form2.support;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;

/**
 * A particle with a name, a description and a place in the particle tree; the model is the one of the root.
 */
public abstract class AbstractFormEditorParticle implements FormEditorParticle
{
	private final String name;
	private final String description;
	private final FormEditorParticle parent;
	private final Type type;

	protected AbstractFormEditorParticle( String name, String description, FormEditorParticle parent, Type type )
	{
		this.name = name;
		this.description = description;
		this.parent = parent;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public String getTypeName()
	{
		return type.name().toLowerCase();
	}

	public String getDescription()
	{
		return description;
	}

	public Type getType()
	{
		return type;
	}

	public boolean isRequired()
	{
		return false;
	}

	public FormEditorParticle getParent()
	{
		return parent;
	}

	public FormEditorModel getEditorModel()
	{
		return parent == null ? null : parent.getEditorModel();
	}

	public boolean isComplex()
	{
		return false;
	}
}
