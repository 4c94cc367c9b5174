/*
 * Renames a REST service after a license check. It prompts for a new name, collects the names of
 * every interface in the project, and keeps asking while the entered name is empty or already
 * taken. The user leaves the loop by entering a free name, by clearing the input, or by keeping
 * the current name.
 */
package com.eviware.soapui.impl.rest.actions.service;

import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.types.StringList;

import java.util.List;

@ActionConfiguration( targetType = RestService.class )
public class RenameRestServiceAction extends AbstractSoapUIAction<RestService>
{
	public static final MessageSupport messages = MessageSupport.getMessages( RenameRestServiceAction.class );

	// titles & descriptions
	private static final String titleText = messages.get( "Title" );
	private static final String descriptionText = messages.get( "Description" );

	// forms
	private static final String formTitleText = messages.get( "Form.Title" );
	private static final String formDescriptionText = messages.get( "Form.Description" );
	private static final String formUniqueDescriptionText = messages.get( "Form.UniqueDescription" );

	// finals
	public static final String SOAPUI_VALID_LICENCE_ERROR = messages.get( "Form.LicenseError" );

	public RenameRestServiceAction()
	{
		super( titleText, descriptionText );
	}

	/**
	 * The parameter name interfase is used as it stands throughout this method.
	 */
	@Override
	public void perform( RestService interfase, Object param )
	{
		// Without access the action stops right after showing the license error and does not
		// prompt.
		if( !LicenseCheckUtils.userHasAccessToSoapUING() )
		{
			UISupport.showErrorMessage( SOAPUI_VALID_LICENCE_ERROR );
			return;
		}

		String name = UISupport.prompt( formDescriptionText, formTitleText, interfase.getName() );

		// The list includes the service's own name, so keeping the current name also counts as
		// taken and ends in the early return below.
		StringList existingInterfaces = new StringList();
		for( Interface i : ( List<Interface> )( List )interfase.getProject().getInterfaceList() )
		{
			existingInterfaces.add( i.getName() );
		}

		// Example: with services "A" and "B", renaming "A" to "B" asks again; entering "A" or an
		// empty string returns without a change; entering "C" leaves the loop.
		while( StringUtils.isNullOrEmpty( name ) || existingInterfaces.contains( name ) )
		{
			if( StringUtils.isNullOrEmpty( name ) || StringUtils.sameString( interfase.getName(), name ) )
				return;

			name = UISupport.prompt( formUniqueDescriptionText, formTitleText, interfase.getName() );
		}

		// The name is trimmed only when it is stored; the uniqueness check above compared the
		// untrimmed text.
		interfase.setName( name.trim() );
	}
}
