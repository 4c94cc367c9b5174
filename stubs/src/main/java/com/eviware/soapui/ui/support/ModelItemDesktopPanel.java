// Stand-in for the SoapUI host core: the base desktop panel of a model item; it follows the item's property changes.
package com.eviware.soapui.ui.support;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ModelItemDesktopPanel<T extends ModelItem> extends JPanel implements DesktopPanel, PropertyChangeListener
{
	private final T modelItem;

	public ModelItemDesktopPanel( T modelItem )
	{
		super( new BorderLayout() );
		this.modelItem = modelItem;
		modelItem.addPropertyChangeListener( this );
	}

	public T getModelItem()
	{
		return modelItem;
	}

	public JComponent getComponent()
	{
		return this;
	}

	public boolean onClose( boolean canCancel )
	{
		return release();
	}

	/**
	 * Stops following the model item.
	 */
	protected boolean release()
	{
		modelItem.removePropertyChangeListener( this );
		return true;
	}

	/**
	 * Shows or hides the panel, as the desktop shows one panel and hides the others.
	 */
	public void setDesktopPanelVisible( boolean visible )
	{
		setVisible( visible );
	}

	public void propertyChange( PropertyChangeEvent evt )
	{
	}
}
