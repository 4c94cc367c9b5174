// Stand-in for the SoapUI host core: the tool bar of panels and editors.
package com.eviware.soapui.support.components;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JToolBar;

public class JXToolBar extends JToolBar
{
	/**
	 * Adds a component at its preferred size.
	 */
	public <T extends JComponent> T addFixed( T component )
	{
		component.setMaximumSize( component.getPreferredSize() );
		add( component );
		return component;
	}

	/**
	 * Adds a label and the component after it, both at their preferred size.
	 */
	public <T extends JComponent> T addLabeledFixed( String label, T component )
	{
		addFixed( new javax.swing.JLabel( label ) );
		addRelatedGap();
		return addFixed( component );
	}

	/**
	 * Adds a gap of the given width.
	 */
	public void addSpace( int width )
	{
		add( Box.createHorizontalStrut( width ) );
	}

	public void addGlue()
	{
		add( Box.createHorizontalGlue() );
	}

	/**
	 * Adds the small gap between related tool bar items.
	 */
	public void addRelatedGap()
	{
		add( Box.createHorizontalStrut( 3 ) );
	}

	/**
	 * Adds the wider gap between unrelated tool bar items.
	 */
	public void addUnrelatedGap()
	{
		add( Box.createHorizontalStrut( 8 ) );
	}
}
