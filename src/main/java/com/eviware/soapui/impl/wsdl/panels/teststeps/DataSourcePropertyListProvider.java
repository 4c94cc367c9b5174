package com.eviware.soapui.impl.wsdl.panels.teststeps;

import javax.swing.JList;

/**
 * Gives a data source the list of the DataSource step's properties shown beside it, so that it can follow and set the
 * selection.
 */
public interface DataSourcePropertyListProvider
{
	public JList getPropertyList();
}
