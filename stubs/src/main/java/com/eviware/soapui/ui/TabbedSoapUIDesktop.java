// Stand-in for the SoapUI host core: a desktop that shows each open panel as a tab, with an inspector area beside it.
package com.eviware.soapui.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.DefaultActionList;
import com.eviware.soapui.ui.desktop.DesktopListener;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;

public class TabbedSoapUIDesktop implements SoapUIDesktop
{
	private final ReadyApiPanelBuilderRegistry panelBuilderRegistry;
	private final List<DesktopListener> listeners = new ArrayList<DesktopListener>();
	private final List<DesktopPanel> panels = new ArrayList<DesktopPanel>();
	private final Map<String, JPanel> inspectors = new LinkedHashMap<String, JPanel>();
	private final JPanel desktopComponent = new JPanel( new BorderLayout() );
	private final JTabbedPane panelTabs = new JTabbedPane();
	private final JTabbedPane inspectorTabs = new JTabbedPane();

	public TabbedSoapUIDesktop( Workspace workspace, ReadyApiPanelBuilderRegistry panelBuilderRegistry )
	{
		this.panelBuilderRegistry = panelBuilderRegistry;
		desktopComponent.add( panelTabs, BorderLayout.CENTER );
		desktopComponent.add( inspectorTabs, BorderLayout.EAST );
		inspectorTabs.setVisible( false );
		panelTabs.addChangeListener( new ChangeListener()
		{
			public void stateChanged( ChangeEvent e )
			{
				int index = panelTabs.getSelectedIndex();
				fireDesktopPanelSelected( index < 0 ? null : panels.get( index ) );
			}
		} );
	}

	public void addDesktopListener( DesktopListener listener )
	{
		listeners.add( listener );
	}

	public void removeDesktopListener( DesktopListener listener )
	{
		listeners.remove( listener );
	}

	private void fireDesktopPanelSelected( DesktopPanel desktopPanel )
	{
		for( DesktopListener listener : new ArrayList<DesktopListener>( listeners ) )
			listener.desktopPanelSelected( desktopPanel );
	}

	/**
	 * Selects the item's open panel, or builds one with the item's panel builder; null if the item has no desktop panel.
	 */
	public DesktopPanel showDesktopPanel( ModelItem modelItem )
	{
		DesktopPanel desktopPanel = getDesktopPanel( modelItem );
		if( desktopPanel == null )
		{
			PanelBuilder<ModelItem> panelBuilder = panelBuilderRegistry.getPanelBuilder( modelItem );
			if( panelBuilder == null || !panelBuilder.hasDesktopPanel() )
				return null;
			desktopPanel = panelBuilder.buildDesktopPanel( modelItem );
			if( desktopPanel == null )
				return null;
		}
		return showDesktopPanel( desktopPanel );
	}

	public DesktopPanel showDesktopPanel( DesktopPanel desktopPanel )
	{
		if( !panels.contains( desktopPanel ) )
		{
			panels.add( desktopPanel );
			panelTabs.addTab( titleOf( desktopPanel ), desktopPanel.getComponent() );
		}
		panelTabs.setSelectedIndex( panels.indexOf( desktopPanel ) );
		return desktopPanel;
	}

	private static String titleOf( DesktopPanel desktopPanel )
	{
		ModelItem modelItem = desktopPanel.getModelItem();
		return modelItem != null ? modelItem.getName() : desktopPanel.getComponent().getName();
	}

	public boolean closeDesktopPanel( DesktopPanel desktopPanel )
	{
		int index = panels.indexOf( desktopPanel );
		if( index < 0 || !desktopPanel.onClose( true ) )
			return false;
		panels.remove( index );
		panelTabs.removeTabAt( index );
		return true;
	}

	public boolean closeDesktopPanel( ModelItem modelItem )
	{
		DesktopPanel desktopPanel = getDesktopPanel( modelItem );
		return desktopPanel != null && closeDesktopPanel( desktopPanel );
	}

	public boolean closeAll()
	{
		boolean closedAll = true;
		for( DesktopPanel desktopPanel : getDesktopPanels() )
			closedAll &= closeDesktopPanel( desktopPanel );
		return closedAll;
	}

	public boolean hasDesktopPanel( ModelItem modelItem )
	{
		return getDesktopPanel( modelItem ) != null;
	}

	public DesktopPanel getDesktopPanel( ModelItem modelItem )
	{
		for( DesktopPanel desktopPanel : panels )
		{
			if( desktopPanel.getModelItem() == modelItem )
				return desktopPanel;
		}
		return null;
	}

	public DesktopPanel[] getDesktopPanels()
	{
		return panels.toArray( new DesktopPanel[panels.size()] );
	}

	public ActionList getActions()
	{
		DefaultActionList actions = new DefaultActionList( "Desktop" );
		actions.addAction( new AbstractAction( "Close All" )
		{
			public void actionPerformed( ActionEvent e )
			{
				closeAll();
			}
		} );
		return actions;
	}

	public JComponent getDesktopComponent()
	{
		return desktopComponent;
	}

	public void init()
	{
		// the components are built by the constructor
	}

	public void release()
	{
		for( DesktopPanel desktopPanel : getDesktopPanels() )
		{
			desktopPanel.onClose( false );
			panels.remove( desktopPanel );
		}
		panelTabs.removeAll();
		listeners.clear();
	}

	public void maximize( DesktopPanel desktopPanel )
	{
		showDesktopPanel( desktopPanel );
	}

	public void minimize( DesktopPanel desktopPanel )
	{
		// tabs have no minimized state
	}

	public void transferTo( SoapUIDesktop destDesktop )
	{
		for( DesktopPanel desktopPanel : getDesktopPanels() )
		{
			panelTabs.removeTabAt( panels.indexOf( desktopPanel ) );
			panels.remove( desktopPanel );
			destDesktop.showDesktopPanel( desktopPanel );
		}
	}

	public void addInspector( String name, String title )
	{
		JPanel inspector = new JPanel( new BorderLayout() );
		inspectors.put( name, inspector );
		inspectorTabs.addTab( title, inspector );
	}

	public void removeInspector( String name )
	{
		JPanel inspector = inspectors.remove( name );
		if( inspector != null )
			inspectorTabs.remove( inspector );
	}

	public void setInspectorContent( String name, JComponent component )
	{
		JPanel inspector = inspectors.get( name );
		if( inspector != null )
		{
			inspector.removeAll();
			if( component != null )
				inspector.add( component, BorderLayout.CENTER );
			inspector.revalidate();
		}
	}

	public boolean hasInspectors()
	{
		return !inspectors.isEmpty();
	}

	public boolean areInspectorsVisible()
	{
		return inspectorTabs.isVisible();
	}

	public void showInspectors()
	{
		inspectorTabs.setVisible( true );
		desktopComponent.revalidate();
	}

	public void hideInspectors()
	{
		inspectorTabs.setVisible( false );
		desktopComponent.revalidate();
	}

	public boolean shouldGivePanelsFocus()
	{
		return true;
	}

	public void moduleUIPrefsChanged()
	{
		desktopComponent.revalidate();
		desktopComponent.repaint();
	}

	public void showWalkthroughGuide()
	{
		// the host's stand-in desktop has no walkthrough guide
	}
}
