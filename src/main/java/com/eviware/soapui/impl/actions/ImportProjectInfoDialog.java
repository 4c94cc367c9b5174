package com.eviware.soapui.impl.actions;

import com.eviware.soapui.support.UISupport;

/**
 * Tells the user, after a project was imported, where to find it and how to go on with it.
 */
public class ImportProjectInfoDialog
{
	private ImportProjectInfoDialog()
	{
	}

	public static void show()
	{
		UISupport.showInfoMessage( "The project was imported and is selected in the navigator.\n"
				+ "Open its TestSuites to run them, or add APIs and tests to it from its menu.", "Project Imported" );
	}
}
