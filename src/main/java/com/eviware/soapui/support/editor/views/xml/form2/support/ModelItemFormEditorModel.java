package com.eviware.soapui.support.editor.views.xml.form2.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModelListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * A form editor model for the message of a model item (a request, a mock response...).
 */
public abstract class ModelItemFormEditorModel<T extends ModelItem> implements FormEditorModel
{
	private final T modelItem;
	private final List<FormEditorModelListener> listeners = new ArrayList<FormEditorModelListener>();
	private final ActionList toolbarActions = new DefaultActionList( "Form" );
	private Action defaultAction;

	protected ModelItemFormEditorModel( T modelItem )
	{
		this.modelItem = modelItem;
	}

	public T getModelItem()
	{
		return modelItem;
	}

	public Settings getSettings()
	{
		return modelItem.getSettings();
	}

	public ActionList getToolbarActions()
	{
		return toolbarActions;
	}

	public Action getDefaultAction()
	{
		return defaultAction;
	}

	public void setDefaultAction( Action defaultAction )
	{
		this.defaultAction = defaultAction;
	}

	public void addFormEditorModelListener( FormEditorModelListener listener )
	{
		listeners.add( listener );
	}

	public void removeFormEditorModelListener( FormEditorModelListener listener )
	{
		listeners.remove( listener );
	}

	protected void fireModelChanged()
	{
		for( FormEditorModelListener listener : new ArrayList<FormEditorModelListener>( listeners ) )
			listener.modelChanged();
	}

	public void release()
	{
		listeners.clear();
	}
}
