// Stand-in for the Ready! API licence service's "enter licence" action: no licence can be entered, so it always refuses.
package com.welvitro.ready.license.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.protection.LicensedModule;

public class EnterMissingLicenseAction extends AbstractAction
{
	private static final EnterMissingLicenseAction INSTANCE = new EnterMissingLicenseAction();

	private EnterMissingLicenseAction()
	{
		super( "Enter License" );
	}

	public static Action getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Asks for a licence to be entered; none can be, so it always refuses.
	 */
	public static boolean perform()
	{
		return false;
	}

	/**
	 * Asks for a licence without offering to reopen the project; none can be entered, so it always refuses.
	 */
	public static boolean performWithoutReopenMessage()
	{
		return false;
	}

	/**
	 * Asks for a licence of the module if none is present; none can be entered, so it tells the user and refuses.
	 */
	public static boolean promptForLicenseIfNotPresent( LicensedModule module )
	{
		UISupport.showErrorMessage( "This feature requires a license" );
		return false;
	}

	public void actionPerformed( ActionEvent e )
	{
		UISupport.showErrorMessage( "No license can be entered in this build" );
	}
}
