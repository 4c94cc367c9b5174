// Stand-in for the SoapUI host core: makes the builders of XForm dialogs (Swing ones).
package com.eviware.x.form;

import com.eviware.x.impl.swing.SwingXFormDialogBuilder;

public class XFormFactory
{
	public static XFormDialogBuilder createDialogBuilder( String name )
	{
		return new SwingXFormDialogBuilder( name );
	}
}
