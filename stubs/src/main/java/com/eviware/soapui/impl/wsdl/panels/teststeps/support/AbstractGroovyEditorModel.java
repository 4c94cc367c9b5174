// Stand-in for the SoapUI host core: base of the Groovy editor models: the model item, the script variables and their types.
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;

import com.eviware.soapui.model.ModelItem;

public abstract class AbstractGroovyEditorModel<T extends ModelItem> implements GroovyEditorModel
{
	private final T modelItem;
	private final Map<String, String> keywordTypes = new LinkedHashMap<String, String>();
	private Action runAction;
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport( this );

	public AbstractGroovyEditorModel( T modelItem, String name )
	{
		this.modelItem = modelItem;
	}

	public T getModelItem()
	{
		return modelItem;
	}

	public void setKeywordType( String keyword, String className )
	{
		keywordTypes.put( keyword, className );
	}

	public String[] getKeywords()
	{
		return keywordTypes.keySet().toArray( new String[keywordTypes.size()] );
	}

	public String getKeywordType( String keyword )
	{
		return keywordTypes.get( keyword );
	}

	/**
	 * @return the action that runs the script; none by default
	 */
	public Action createRunAction()
	{
		return null;
	}

	public Action getRunAction()
	{
		if( runAction == null )
			runAction = createRunAction();
		return runAction;
	}

	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.addPropertyChangeListener( listener );
	}

	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		propertyChangeSupport.removePropertyChangeListener( listener );
	}

	/**
	 * Tells the editor that the script (or the keywords) changed under it.
	 */
	protected void notifyPropertyChanged( String name, Object oldValue, Object newValue )
	{
		propertyChangeSupport.firePropertyChange( name, oldValue, newValue );
	}

	public void release()
	{
		runAction = null;
	}
}
