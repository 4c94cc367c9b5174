// Stand-in for the SoapUI host core: an editor of a document: its views as tabs, and its inspectors.
package com.eviware.soapui.support.editor;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

public class Editor<T extends EditorDocument> extends JPanel implements EditorLocationListener<T>
{
	public static final String OUTLINE_TABLE_PROPERTY = Editor.class.getName() + "@outlineTable";

	private T document;
	private final List<EditorView<T>> views = new ArrayList<EditorView<T>>();
	private final List<EditorInspector<T>> inspectors = new ArrayList<EditorInspector<T>>();
	private final JTabbedPane tabs = new JTabbedPane( JTabbedPane.BOTTOM );
	private EditorView<T> currentView;

	public Editor( T document )
	{
		super( new BorderLayout() );
		this.document = document;
		add( tabs, BorderLayout.CENTER );
	}

	public T getDocument()
	{
		return document;
	}

	public void setDocument( T document )
	{
		T old = this.document;
		this.document = document;
		for( EditorView<T> view : views )
			view.setDocument( document );
		firePropertyChange( EditorDocument.DOCUMENT_PROPERTY, old, document );
	}

	public void addEditorView( EditorView<T> view )
	{
		views.add( view );
		tabs.addTab( view.getTitle(), view.getComponent() );
		view.addLocationListener( this );
		view.setDocument( document );
		if( currentView == null )
			currentView = view;
	}

	public EditorView<T> getView( String viewId )
	{
		for( EditorView<T> view : views )
		{
			if( view.getViewId().equals( viewId ) )
				return view;
		}
		return null;
	}

	public List<EditorView<T>> getViews()
	{
		return views;
	}

	public EditorView<T> getCurrentView()
	{
		return currentView;
	}

	/**
	 * Deactivates the current view and activates the given one at the current view's location
	 */
	public boolean selectView( int index )
	{
		if( index < 0 || index >= views.size() )
			return false;

		EditorView<T> view = views.get( index );
		EditorLocation<T> location = null;
		if( currentView != null && currentView != view )
		{
			location = currentView.getEditorLocation();
			if( !currentView.deactivate() )
				return false;
		}

		currentView = view;
		tabs.setSelectedIndex( index );
		return view.activate( location );
	}

	public boolean selectView( String viewId )
	{
		EditorView<T> view = getView( viewId );
		return view != null && selectView( views.indexOf( view ) );
	}

	/**
	 * The listener is told when another view's tab is selected.
	 */
	public void addTabsChangeListener( ChangeListener listener )
	{
		tabs.addChangeListener( listener );
	}

	public void removeTabsChangeListener( ChangeListener listener )
	{
		tabs.removeChangeListener( listener );
	}

	public void addInspector( EditorInspector<T> inspector )
	{
		inspectors.add( inspector );
		inspector.init( this );
	}

	public EditorInspector<T> getInspector( String inspectorId )
	{
		for( EditorInspector<T> inspector : inspectors )
		{
			if( inspector.getInspectorId().equals( inspectorId ) )
				return inspector;
		}
		return null;
	}

	public List<EditorInspector<T>> getInspectors()
	{
		return inspectors;
	}

	/**
	 * A view's selection moved: the inspectors follow it
	 */
	public void locationChanged( EditorLocation<T> location )
	{
		for( EditorInspector<T> inspector : inspectors )
			inspector.locationChanged( location );
	}

	public void setEditable( boolean enabled )
	{
		for( EditorView<T> view : views )
			view.setEditable( enabled );
	}

	public boolean saveDocument( boolean force )
	{
		return currentView == null || currentView.saveDocument( force );
	}

	public void release()
	{
		for( EditorView<T> view : views )
		{
			view.removeLocationListener( this );
			view.release();
		}
		for( EditorInspector<T> inspector : inspectors )
			inspector.release();
		views.clear();
		inspectors.clear();
	}
}
