package com.welvitro.ready.ui.actions.toolbar;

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
}
