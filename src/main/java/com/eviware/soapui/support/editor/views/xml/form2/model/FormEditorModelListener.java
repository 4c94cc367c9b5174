package com.eviware.soapui.support.editor.views.xml.form2.model;

public interface FormEditorModelListener
{
	/**
	 * The particles of the model have to be built again.
	 */
	public void modelChanged();
}
