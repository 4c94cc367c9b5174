// Stand-in for the SoapUI host core: the registry of actions by id, and of the action groups listing them.
package com.eviware.soapui.support.action;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import com.eviware.soapui.config.SoapUIActionConfig;
import com.eviware.soapui.config.SoapUIActionGroupConfig;
import com.eviware.soapui.config.SoapUIActionMappingConfig;
import com.eviware.soapui.config.SoapUIActionsConfig;
import com.eviware.soapui.config.SoapuiActionsDocumentConfig;

public class SoapUIActionRegistry
{
	private static final Logger log = Logger.getLogger( SoapUIActionRegistry.class );

	/**
	 * Makes the instance of an action class named in an actions file.
	 */
	public interface ActionFactory
	{
		public SoapUIAction createAction( Class<? extends SoapUIAction> actionClass ) throws Exception;
	}

	private final Map<String, SoapUIAction> actions = new HashMap<String, SoapUIAction>();
	private final Map<String, SoapUIActionGroup> actionGroups = new HashMap<String, SoapUIActionGroup>();
	private ActionFactory actionFactory;

	public synchronized void addAction( String actionId, SoapUIAction action )
	{
		actions.put( actionId, action );
	}

	/**
	 * @return the action registered with the id, or null
	 */
	public synchronized SoapUIAction getAction( String actionId )
	{
		return actions.get( actionId );
	}

	/**
	 * @return the action group registered with the id, or null
	 */
	public synchronized SoapUIActionGroup getActionGroup( String groupId )
	{
		return actionGroups.get( groupId );
	}

	/**
	 * Sets what makes the actions of the actions files; without one an action class is made by its no-argument constructor.
	 */
	public void setActionFactory( ActionFactory actionFactory )
	{
		this.actionFactory = actionFactory;
	}

	/**
	 * Reads an actions file (a soapui-actions document): registers each action under its id, then each action group
	 * with the registered actions that its mappings name. An action whose class can't be made is logged and left out.
	 */
	@SuppressWarnings( "unchecked" )
	public void addConfig( InputStream in, ClassLoader classLoader )
	{
		if( in == null )
		{
			log.error( "No actions file to read" );
			return;
		}

		SoapUIActionsConfig config;
		try
		{
			config = SoapuiActionsDocumentConfig.Factory.parse( in ).getSoapuiActions();
		}
		catch( Exception e )
		{
			log.error( "Could not read actions file", e );
			return;
		}

		for( SoapUIActionConfig actionConfig : config.getActionList() )
		{
			try
			{
				Class<? extends SoapUIAction> actionClass = ( Class<? extends SoapUIAction> )Class.forName(
						actionConfig.getClass1(), true, classLoader );
				SoapUIAction action = actionFactory == null ? actionClass.newInstance() : actionFactory
						.createAction( actionClass );
				addAction( actionConfig.getId(), action );
			}
			catch( Throwable e )
			{
				log.error( "Could not create action [" + actionConfig.getId() + "] of class " + actionConfig.getClass1(), e );
			}
		}

		for( SoapUIActionGroupConfig groupConfig : config.getActionGroupList() )
		{
			SoapUIActionGroup group = new SoapUIActionGroup( groupConfig.getId(), groupConfig.getName() );
			for( SoapUIActionMappingConfig mapping : groupConfig.getActionMappingList() )
			{
				SoapUIAction action = getAction( mapping.getActionId() );
				if( action == null )
					log.warn( "Action group [" + groupConfig.getId() + "] names a missing action [" + mapping.getActionId() + "]" );
				else
					group.addAction( action );
			}
			synchronized( this )
			{
				actionGroups.put( group.getId(), group );
			}
		}
	}
}
