package com.eviware.soapui.support.editor.views.xml.form2.model;

/**
 * An item of a form editor: a field, a list of fields, a repeated field, a label or a choice.
 */
public interface FormEditorParticle
{
	public enum Type
	{
		CONTAINER, SEQUENCE, CONTENT, LABEL, CHOICE
	}

	public String getName();

	public String getTypeName();

	public String getDescription();

	public Type getType();

	public boolean isRequired();

	public FormEditorParticle getParent();

	public FormEditorModel getEditorModel();

	/**
	 * If the particle holds other particles rather than a value.
	 */
	public boolean isComplex();
}
