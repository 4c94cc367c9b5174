package com.eviware.soapui.support.editor.views.xml.form2.model;

/**
 * The model behind a form editor: the particles built from a message and the message's xml.
 */
public interface FormEditorModel
{
	public FormEditorParticle getRootParticle();

	public String getXml();

	public void setXml( String xml );

	public void addFormEditorModelListener( FormEditorModelListener listener );

	public void removeFormEditorModelListener( FormEditorModelListener listener );

	public void release();
}
