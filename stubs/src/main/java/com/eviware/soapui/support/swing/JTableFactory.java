// Stand-in for the SoapUI host core: makes the tables of the user interface.
package com.eviware.soapui.support.swing;

import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

public class JTableFactory
{
	private static final JTableFactory instance = new JTableFactory();

	public static JTableFactory getInstance()
	{
		return instance;
	}

	public JXTable makeJXTable( TableModel model )
	{
		return new JXTable( model );
	}
}
