package com.eviware.soapui.support.editor.views.xml.form2.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModelListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A form editor model for the message of a model item (a request, a mock response...).
 */
public abstract class ModelItemFormEditorModel<T extends ModelItem> implements FormEditorModel
{
	private final T modelItem;
	private final List<FormEditorModelListener> listeners = new ArrayList<FormEditorModelListener>();

	protected ModelItemFormEditorModel( T modelItem )
	{
		this.modelItem = modelItem;
	}

	public T getModelItem()
	{
		return modelItem;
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
