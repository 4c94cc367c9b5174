/*
 * Context-menu action that renames a WSDL interface, but only for users whose license passes
 * LicenseCheckUtils. Otherwise it shows an error. It prompts for a name prefilled with the current
 * one and keeps prompting, with a message that asks for a unique name, while the entry matches an
 * existing interface name in the project. An empty entry, or keeping the current name, ends the
 * action without any change.
 */
package com.eviware.soapui.impl.wsdl.actions.iface;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.types.StringList;

@ActionConfiguration( targetType = WsdlInterface.class )
public class RenameInterfaceAction extends AbstractSoapUIAction<WsdlInterface>
{
	public static final MessageSupport messages = MessageSupport.getMessages( RenameInterfaceAction.class );
	private static final String title = messages.get( "Title" );
	private static final String description = messages.get( "Description" );
	private static final String formTitle = messages.get( "Form.Title" );
	private static final String formDescription = messages.get( "Form.Description" );
	private static final String formUniqueDescription = messages.get( "Form.UniqueDescription" );
	public static final String SOAPUI_VALID_LICENCE_ERROR = messages.get( "Form.LicenseError" );

	public RenameInterfaceAction()
	{
		super( title, description );
	}

	@Override
	public void perform( WsdlInterface iface, Object param )
	{
		if( !LicenseCheckUtils.userHasAccessToSoapUING() )
		{
			UISupport.showErrorMessage( SOAPUI_VALID_LICENCE_ERROR );
		}
		else
		{
			String newName = UISupport.prompt( formDescription, formTitle, iface.getName() );
			// The snapshot includes this interface's own name, which is why re-entering it is
			// caught by the loop below.
			StringList existingIntefaceNames = new StringList();
			for( Interface version : iface.getProject().getInterfaceList() )
			{
				existingIntefaceNames.add( version.getName() );
			}
			// Example: with interfaces "A" and "B" and renaming "A", entering "B" prompts again,
			// entering "A" or nothing returns, and entering "C" leaves the loop.
			while( StringUtils.isNullOrEmpty( newName ) || existingIntefaceNames.contains( newName ) )
			{
				if( StringUtils.isNullOrEmpty( newName ) || StringUtils.sameString( iface.getName(), newName ) )
				{
					return;
				}
				newName = UISupport.prompt( formUniqueDescription, formTitle, iface.getName() );
			}
			// The stored name is trimmed of surrounding whitespace.
			iface.setName( newName.trim() );
		}
	}
}
