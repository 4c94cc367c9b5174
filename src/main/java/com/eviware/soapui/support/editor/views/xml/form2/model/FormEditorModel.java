package com.eviware.soapui.support.editor.views.xml.form2.model;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.action.swing.ActionList;

import javax.swing.Action;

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

	/**
	 * The model item whose message the form edits.
	 */
	public ModelItem getModelItem();

	/**
	 * Where the form keeps its choices, e.g. which fields to show.
	 */
	public Settings getSettings();

	/**
	 * Actions shown in the form's toolbar, besides validation.
	 */
	public ActionList getToolbarActions();

	/**
	 * The action run when Enter is pressed in a field (e.g. submitting the request), null if none.
	 */
	public Action getDefaultAction();
}
