// Stand-in for the SoapUI host core: a desktop panel listing model items.
package com.eviware.soapui.support.components;

import javax.swing.JList;
import javax.swing.JScrollPane;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.support.DefaultDesktopPanel;

public class ModelItemListDesktopPanel extends DefaultDesktopPanel
{
	public ModelItemListDesktopPanel( String title, String description, ModelItem[] modelItems )
	{
		super( title, description, new JScrollPane( new JList<String>( names( modelItems ) ) ) );
	}

	private static String[] names( ModelItem[] modelItems )
	{
		String[] names = new String[modelItems.length];
		for( int c = 0; c < modelItems.length; c++ )
			names[c] = modelItems[c].getName();
		return names;
	}
}
