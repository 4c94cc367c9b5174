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
import com.eviware.soapui.plugins.ActionGroup;
import com.eviware.soapui.plugins.ActionMapping;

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
	 * Performs the action registered with the id on the target; an error is shown if there is none.
	 */
	@SuppressWarnings( "unchecked" )
	public void performAction( String actionId, com.eviware.soapui.model.ModelItem target, Object param )
	{
		SoapUIAction action = getAction( actionId );
		if( action == null )
			com.eviware.soapui.support.UISupport.showErrorMessage( "Missing action [" + actionId + "]" );
		else
			action.perform( target, param );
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
			SoapUIActionGroup group = createActionGroup( groupConfig, classLoader );
			if( group == null )
				continue;
			for( SoapUIActionMappingConfig mapping : groupConfig.getActionMappingList() )
			{
				SoapUIAction action = getAction( mapping.getActionId() );
				if( action == null )
					log.warn( "Action group [" + groupConfig.getId() + "] names a missing action [" + mapping.getActionId() + "]" );
				else
					group.addMapping( new SoapUIActionMapping( mapping.getActionId(), action ) );
			}
			addAnnotatedMappings( group );
			synchronized( this )
			{
				actionGroups.put( group.getId(), group );
			}
		}
	}

	/**
	 * Makes the group of a group entry: of the class it names (constructed with its id and name, or else with no
	 * argument), else a plain group.
	 */
	private SoapUIActionGroup createActionGroup( SoapUIActionGroupConfig groupConfig, ClassLoader classLoader )
	{
		if( groupConfig.getClass1() == null )
			return new SoapUIActionGroup( groupConfig.getId(), groupConfig.getName() );
		try
		{
			Class<?> groupClass = Class.forName( groupConfig.getClass1(), true, classLoader );
			try
			{
				return ( SoapUIActionGroup )groupClass.getConstructor( String.class, String.class ).newInstance(
						groupConfig.getId(), groupConfig.getName() );
			}
			catch( NoSuchMethodException e )
			{
				// a group that names itself
				return ( SoapUIActionGroup )groupClass.newInstance();
			}
		}
		catch( Throwable e )
		{
			log.error( "Could not create action group [" + groupConfig.getId() + "] of class " + groupConfig.getClass1(), e );
			return null;
		}
	}

	/**
	 * Adds the entries that an {@link ActionGroup} annotation on the group's class lists: a registered action of the
	 * named class, or the entries of an earlier registered group (INSERT). Separators are left out.
	 */
	private void addAnnotatedMappings( SoapUIActionGroup group )
	{
		ActionGroup annotation = group.getClass().getAnnotation( ActionGroup.class );
		if( annotation == null )
			return;
		for( ActionMapping mapping : annotation.actions() )
		{
			if( mapping.type() == ActionMapping.Type.INSERT )
			{
				SoapUIActionGroup inserted = getActionGroup( mapping.groupId() );
				if( inserted == null )
					log.warn( "Action group [" + group.getId() + "] inserts a missing group [" + mapping.groupId() + "]" );
				else
					for( Object entry : inserted.getActionMappings( null ) )
						group.addMapping( ( SoapUIActionMapping )entry );
			}
			else if( mapping.type() == ActionMapping.Type.ACTION )
			{
				String actionId = findActionId( mapping.actionClass() );
				if( actionId == null )
					log.warn( "Action group [" + group.getId() + "] names an unregistered action " + mapping.actionClass().getName() );
				else
					group.addMapping( new SoapUIActionMapping( actionId, getAction( actionId ) ) );
			}
		}
	}

	private synchronized String findActionId( Class<?> actionClass )
	{
		for( Map.Entry<String, SoapUIAction> entry : actions.entrySet() )
		{
			// actions made through Guice may be of a generated subclass
			Class<?> made = entry.getValue().getClass();
			if( made == actionClass || made.getSuperclass() == actionClass && made.isSynthetic() || made.getSuperclass() == actionClass
					&& made.getName().contains( "$$EnhancerByGuice$$" ) )
				return entry.getKey();
		}
		return null;
	}
}
