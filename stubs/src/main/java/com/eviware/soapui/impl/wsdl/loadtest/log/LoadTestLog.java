// Stand-in for the SoapUI host core: the log of a load test, a list model of its entries.
package com.eviware.soapui.impl.wsdl.loadtest.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;

public class LoadTestLog extends AbstractListModel<Object>
{
	private final List<LoadTestLogEntry> entries = Collections.synchronizedList( new ArrayList<LoadTestLogEntry>() );

	public synchronized void addEntry( LoadTestLogEntry entry )
	{
		entries.add( entry );
		fireIntervalAdded( this, entries.size() - 1, entries.size() - 1 );
	}

	public void clear()
	{
		int size = entries.size();
		entries.clear();
		if( size > 0 )
			fireIntervalRemoved( this, 0, size - 1 );
	}

	public List<LoadTestLogEntry> getEntries()
	{
		return entries;
	}

	public int getSize()
	{
		return entries.size();
	}

	public Object getElementAt( int index )
	{
		return entries.get( index );
	}
}
