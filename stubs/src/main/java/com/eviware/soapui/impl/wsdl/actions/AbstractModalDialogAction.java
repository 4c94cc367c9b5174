// Stand-in for the SoapUI host core: an action that shows the modal dialog a subclass creates for its target.
package com.eviware.soapui.impl.wsdl.actions;

import javax.swing.JDialog;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public abstract class AbstractModalDialogAction<T extends ModelItem> extends AbstractSoapUIAction<T>
{
	public AbstractModalDialogAction( String name, String description )
	{
		super( name, description );
	}

	public void perform( T target, Object param )
	{
		JDialog dialog = createDialog( target, param );
		dialog.setModal( true );
		dialog.setVisible( true );
	}

	protected abstract JDialog createDialog( T target, Object param );
}
