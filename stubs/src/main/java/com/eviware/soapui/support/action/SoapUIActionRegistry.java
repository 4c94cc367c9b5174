// Stand-in for the SoapUI host core: the registry of actions by id, and of the action groups listing them.
package com.eviware.soapui.support.action;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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
	 * The id of the entries of a group that stand for a separator.
	 */
	public static final String SEPARATOR_ACTION_ID = "SeperatorAction";

	/**
	 * Makes the instance of an action class named in an actions file (a {@link SoapUIAction} or a
	 * {@link SoapUIMultiAction}), and gives an action group made from a file what it needs.
	 */
	public interface ActionFactory
	{
		public Object createAction( Class<?> actionClass ) throws Exception;

		public default void initialize( SoapUIActionGroup<?> group )
		{
		}
	}

	private final Map<String, SoapUIAction> actions = new LinkedHashMap<String, SoapUIAction>();
	private final Map<String, SoapUIMultiAction> multiActions = new LinkedHashMap<String, SoapUIMultiAction>();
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
	 * The actions for several items at once, in the order they were registered.
	 */
	public synchronized List<SoapUIMultiAction> getMultiActions()
	{
		return new ArrayList<SoapUIMultiAction>( multiActions.values() );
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
				Class<?> actionClass = Class.forName( actionConfig.getClass1(), true, classLoader );
				Object action = actionFactory == null ? actionClass.newInstance() : actionFactory.createAction( actionClass );
				if( action instanceof SoapUIMultiAction )
					synchronized( this )
					{
						multiActions.put( actionConfig.getId(), ( SoapUIMultiAction )action );
					}
				else
					addAction( actionConfig.getId(), ( SoapUIAction )action );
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
			if( actionFactory != null )
				actionFactory.initialize( group );
			// a group of its own class registered under the id of a plain group of an earlier file (the host's) keeps
			// that group's entries, before its own
			SoapUIActionGroup earlier = getActionGroup( groupConfig.getId() );
			if( earlier != null && earlier.getClass() == SoapUIActionGroup.class && group.getClass() != SoapUIActionGroup.class )
				insertMappings( group, earlier );
			for( SoapUIActionMappingConfig mapping : groupConfig.getActionMappingList() )
			{
				SoapUIAction action = getAction( mapping.getActionId() );
				SoapUIActionGroup inserted = getActionGroup( mapping.getActionId() );
				if( action != null )
					group.addMapping( new SoapUIActionMapping( mapping.getActionId(), action ) );
				else if( inserted != null )
					insertMappings( group, inserted );
				else
					log.warn( "Action group [" + groupConfig.getId() + "] names a missing action [" + mapping.getActionId() + "]" );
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
	 * named class, the entries of an earlier registered group (INSERT), or a separator.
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
					insertMappings( group, inserted );
			}
			else if( mapping.type() == ActionMapping.Type.SEPARATOR )
				group.addMapping( new SoapUIActionMapping( SEPARATOR_ACTION_ID, null ) );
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

	@SuppressWarnings( "unchecked" )
	private void insertMappings( SoapUIActionGroup group, SoapUIActionGroup inserted )
	{
		for( Object entry : inserted.getActionMappings( null ) )
			group.addMapping( ( SoapUIActionMapping )entry );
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
