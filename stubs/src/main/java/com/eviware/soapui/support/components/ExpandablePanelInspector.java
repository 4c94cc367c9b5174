// Stand-in for the SoapUI host core: an inspector panel showing its inspectors one under the other, each one expanded or collapsed under its title.
package com.eviware.soapui.support.components;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class ExpandablePanelInspector extends JPanel implements JInspectorPanel
{
	private final Map<Inspector, JToggleButton> titles = new LinkedHashMap<Inspector, JToggleButton>();
	private Inspector currentInspector;

	public ExpandablePanelInspector()
	{
		setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
	}

	public <T extends Inspector> T addInspector( final T inspector )
	{
		final JToggleButton title = new JToggleButton( inspector.getTitle() );
		title.setEnabled( inspector.isEnabled() );
		JPanel section = new JPanel( new BorderLayout() );
		section.add( title, BorderLayout.NORTH );
		section.add( inspector.getComponent(), BorderLayout.CENTER );
		inspector.getComponent().setVisible( false );
		title.addActionListener( e -> {
			if( title.isSelected() )
				activate( inspector );
			else
				collapse( inspector );
		} );
		titles.put( inspector, title );
		add( section );
		return inspector;
	}

	public Inspector getInspector( String inspectorId )
	{
		for( Inspector inspector : titles.keySet() )
			if( inspector.getInspectorId().equals( inspectorId ) )
				return inspector;
		return null;
	}

	public List<Inspector> getInspectors()
	{
		return new ArrayList<Inspector>( titles.keySet() );
	}

	public Inspector getCurrentInspector()
	{
		return currentInspector;
	}

	/**
	 * Expands the inspector; the others stay as they are.
	 */
	public void activate( Inspector inspector )
	{
		currentInspector = inspector;
		titles.get( inspector ).setSelected( true );
		inspector.getComponent().setVisible( true );
		inspector.activate();
		revalidate();
	}

	private void collapse( Inspector inspector )
	{
		titles.get( inspector ).setSelected( false );
		inspector.getComponent().setVisible( false );
		inspector.deactivate();
		if( inspector == currentInspector )
			currentInspector = null;
		revalidate();
	}

	public void deactivate()
	{
		for( Inspector inspector : getInspectors() )
			collapse( inspector );
	}

	public void setCurrentInspector( String inspectorId )
	{
		Inspector inspector = getInspector( inspectorId );
		if( inspector != null )
			activate( inspector );
	}

	public void removeInspector( Inspector inspector )
	{
		JToggleButton title = titles.remove( inspector );
		if( title != null )
			remove( title.getParent() );
		if( inspector == currentInspector )
			currentInspector = null;
		revalidate();
	}

	public void setInspectorsVisible( boolean visible )
	{
		setVisible( visible );
	}

	/**
	 * The sections are stacked: there is no divider to place.
	 */
	public void setDefaultDividerLocation( float location )
	{
	}

	public void setDividerLocation( int location )
	{
	}

	public void setResetDividerLocation()
	{
	}

	public JComponent getComponent()
	{
		return this;
	}

	public void release()
	{
		for( Inspector inspector : titles.keySet() )
			inspector.release();
	}
}
