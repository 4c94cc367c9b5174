// Stand-in for the SoapUI host core: a list data listener with empty methods.
package com.eviware.soapui.support;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ListDataListenerAdapter implements ListDataListener
{
	public void intervalAdded( ListDataEvent e )
	{
	}

	public void intervalRemoved( ListDataEvent e )
	{
	}

	public void contentsChanged( ListDataEvent e )
	{
	}
}
