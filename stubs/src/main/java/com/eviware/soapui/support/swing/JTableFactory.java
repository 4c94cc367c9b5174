// Stand-in for the SoapUI host core: makes the tables of the user interface.
package com.eviware.soapui.support.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

public class JTableFactory
{
	private static final JTableFactory instance = new JTableFactory();

	public static JTableFactory getInstance()
	{
		return instance;
	}

	/**
	 * The grid of the Mac look: no vertical lines
	 */
	public static void setGridAttributes( JTable table )
	{
		table.setShowVerticalLines( false );
		table.setShowHorizontalLines( true );
	}

	/**
	 * Paints every other unselected row in a light shade
	 */
	public static void applyStripesToRenderer( int row, Component component, boolean selected )
	{
		if( !selected )
			component.setBackground( row % 2 == 0 ? Color.WHITE : new Color( 240, 240, 245 ) );
	}

	public JTable makeJTable( TableModel model )
	{
		return new JTable( model );
	}

	public JXTable makeJXTable( TableModel model )
	{
		return new JXTable( model );
	}
}
