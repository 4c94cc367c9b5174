/*
 * Chooses which action group supplies the menu actions for a project, based on its state. A
 * disabled project gets the disabled group, a closed encrypted project the encrypted group, and
 * any other closed project the closed group. Open projects and a null target use this group's own
 * mappings. The alternative groups are looked up by name from the injected registry on first use
 * and then cached.
 */
package com.eviware.soapui.ready.actions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;
import com.google.inject.Inject;

public class DefaultWsdlProjectActionGroup extends DefaultSoapUIActionGroup<WsdlProjectPro>
{
	private SoapUIActionGroup closedProjectActions;
	private SoapUIActionGroup disabledProjectActions;
	private SoapUIActionGroup encryptedProjectActions;

	/**
	 * Injected into the field rather than the constructor, so injection must happen before any
	 * getter runs.
	 */
	@Inject
	private SoapUIActionRegistry actionRegistry;

	public DefaultWsdlProjectActionGroup( String targetTypeString, String actionPrefix  )
	{
		super( targetTypeString, actionPrefix  );
	}

	/**
	 * The disabled check comes first. For example, a project that is disabled, closed and
	 * encrypted gets the disabled actions.
	 */
	@Override
	public SoapUIActionMappingList<WsdlProjectPro> getActionMappings(WsdlProjectPro target)
	{
		if( target != null )
		{
			if( target.isDisabled() )
			{
				return getDisabledProjectActions().getActionMappings( target );
			}

			if( !target.isOpen() )
			{
				if (target.getEncryptionStatus() != WsdlProject.ProjectEncryptionStatus.NOT_ENCRYPTED) //if project is encrypted return only minimal encrypted project actions
				{
					return getEncryptedProjectActions().getActionMappings(target);
				}

				return getClosedProjectActions().getActionMappings( target );
			}
		}

		return super.getActionMappings(target);
	}

	/**
	 * Caches the registry's result. If the lookup returns null, it runs again on the next call.
	 * The same applies to the two getters below.
	 */
	protected SoapUIActionGroup getClosedProjectActions()
	{
		if( closedProjectActions == null )
		{
			closedProjectActions = actionRegistry.getActionGroup( "DefaultTopLevelClosedProjectActions" );
		}

		return closedProjectActions;
	}

	protected SoapUIActionGroup getEncryptedProjectActions()
	{
		if( encryptedProjectActions == null )
		{
			encryptedProjectActions = actionRegistry.getActionGroup( "DefaultTopLevelEncryptedProjectActions" );
		}

		return encryptedProjectActions;
	}

	protected SoapUIActionGroup getDisabledProjectActions()
	{
		if( disabledProjectActions == null )
		{
			disabledProjectActions = actionRegistry.getActionGroup( "DefaultTopLevelDisabledProjectActions" );
		}

		return disabledProjectActions;
	}
}
