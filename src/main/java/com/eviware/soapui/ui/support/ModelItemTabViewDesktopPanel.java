package com.eviware.soapui.ui.support;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.eviware.soapui.model.ModelItem;

/**
 * The desktop panel of a model item that shows its views as tabs (e.g. the test suites, transaction log, compare and
 * history views of a project).
 */
public abstract class ModelItemTabViewDesktopPanel<T extends ModelItem> extends ModelItemDesktopPanel<T>
{
	private final JTabbedPane tabs = new JTabbedPane();

	protected ModelItemTabViewDesktopPanel( T modelItem )
	{
		super( modelItem );
		tabs.addChangeListener( new ChangeListener()
		{
			public void stateChanged( ChangeEvent e )
			{
				int index = tabs.getSelectedIndex();
				if( index >= 0 )
					handleTabSelection( tabs.getTitleAt( index ) );
			}
		} );
	}

	/**
	 * Lays the panel out: the toolbar above the tabs that {@link #addTabs()} adds.
	 */
	protected void buildDesktopPanelUI()
	{
		removeAll();
		tabs.removeAll();
		Component toolbar = buildToolbar();
		if( toolbar != null )
			add( toolbar, BorderLayout.NORTH );
		addTabs();
		add( tabs, BorderLayout.CENTER );
	}

	protected Component buildToolbar()
	{
		return null;
	}

	protected abstract void addTabs();

	protected void addTabView( String title, JComponent view )
	{
		tabs.addTab( title, view );
	}

	/**
	 * Selects the tab with the title.
	 */
	public void showView( String title )
	{
		int index = tabs.indexOfTab( title );
		if( index >= 0 )
			tabs.setSelectedIndex( index );
	}

	/**
	 * Called when the tab with the title is selected.
	 */
	protected void handleTabSelection( String title )
	{
	}
}
