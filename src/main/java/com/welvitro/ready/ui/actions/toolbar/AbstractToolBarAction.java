package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * An action of the Ready! API toolbar, performed on a model item of the given class.
 */
public abstract class AbstractToolBarAction<T extends ModelItem> extends AbstractSoapUIAction<T>
{
	private final Class<T> targetClass;

	public AbstractToolBarAction( String label, String description, Class<T> targetClass )
	{
		super( label, description );
		this.targetClass = targetClass;
	}

	/**
	 * Whether the action can be performed on the model item: on any item of its class.
	 */
	public boolean shouldBeEnabledFor( T modelItem )
	{
		return modelItem != null;
	}

	/**
	 * The item the action is performed on: the item selected in the navigator, or the nearest of its parents, that is
	 * of the action's class; null when there is none.
	 */
	public T getTargetModelItem()
	{
		ModelItem item = SoapUI.getNavigator() == null ? null : SoapUI.getNavigator().getSelectedItem();
		while( item != null && !targetClass.isInstance( item ) )
			item = item.getParent();
		return item == null ? null : targetClass.cast( item );
	}
}
