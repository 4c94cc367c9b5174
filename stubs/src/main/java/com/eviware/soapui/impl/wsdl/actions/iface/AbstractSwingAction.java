// Stand-in for the SoapUI host core: a Swing action with a text, tooltip and icon, performed on a model item.
package com.eviware.soapui.impl.wsdl.actions.iface;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;

public abstract class AbstractSwingAction<T extends ModelItem> extends AbstractAction
{
	public AbstractSwingAction( String name, String description, String iconPath )
	{
		super( name );
		putValue( SHORT_DESCRIPTION, description );
		putValue( SMALL_ICON, UISupport.createImageIcon( iconPath ) );
	}

	/**
	 * Performs the action; the actions built here have no target item of their own (their panels act on the item
	 * they show), so none is passed.
	 */
	public void actionPerformed( ActionEvent e )
	{
		actionPerformed( e, null );
	}

	public abstract void actionPerformed( ActionEvent e, T modelItem );
}
