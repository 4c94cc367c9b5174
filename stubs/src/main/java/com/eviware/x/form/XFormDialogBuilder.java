// Stand-in for the SoapUI host core: builds an XFormDialog from forms and the actions of its buttons.
package com.eviware.x.form;

import com.eviware.soapui.support.action.swing.ActionList;

import javax.swing.ImageIcon;

public abstract class XFormDialogBuilder
{
	public abstract XForm createForm( String name );

	/**
	 * The OK and Cancel buttons of the dialog built next; OK closes it with show() returning true.
	 */
	public abstract ActionList buildOkCancelActions();

	/**
	 * OK, Cancel and a Help button that opens the online help page under the given path.
	 */
	public abstract ActionList buildOkCancelHelpActions( String helpPath );

	public abstract XFormDialog buildDialog( ActionList actions, String description, ImageIcon icon );
}
