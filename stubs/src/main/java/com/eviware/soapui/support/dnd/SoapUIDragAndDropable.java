// Stand-in for the SoapUI host core: a component (the navigator's tree) whose model items can be dragged and dropped.
package com.eviware.soapui.support.dnd;

import java.awt.Rectangle;

import javax.swing.JComponent;

import com.eviware.soapui.model.ModelItem;

public interface SoapUIDragAndDropable<T>
{
	public JComponent getComponent();

	/**
	 * @return the item shown at the point, or null
	 */
	public T getModelItemForLocation( int x, int y );

	/**
	 * @return where the item is shown, or null
	 */
	public Rectangle getModelItemBounds( ModelItem modelItem );
}
