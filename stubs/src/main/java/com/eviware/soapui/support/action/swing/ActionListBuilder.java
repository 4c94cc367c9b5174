// Stand-in for the SoapUI host core: builds the action lists (popup menus) of model items.
package com.eviware.soapui.support.action.swing;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.actions.ImportMethod;
import com.eviware.soapui.impl.actions.ImportMethodFactory;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.action.SoapUIMultiAction;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.ui.Navigator;

public class ActionListBuilder
{
	/**
	 * The actions of the model item, each performed on the item: the entries of the action groups named after its
	 * types, from the most general to its own class, each type's group ("WsdlTestCaseActions") followed by its Pro group
	 * ("WsdlTestCaseProActions"); an entry already listed is left out, and the groups are parted by separators. Entries
	 * of one action with different parameters (the step types of Add Step) make a submenu named after the action. An
	 * entry is enabled if its action should be for the item.
	 */
	@SuppressWarnings( "unchecked" )
	public static ActionList buildActions( ModelItem modelItem )
	{
		// a closed project offers only what its group gives a closed project (open, reload, remove)
		if( modelItem instanceof Project && !( ( Project )modelItem ).isOpen() )
			return buildActions( "WsdlProjectActions", modelItem, true );
		DefaultActionList actions = new DefaultActionList( modelItem.getName() );
		Set<String> listed = new HashSet<String>();
		for( Class<?> type : typesOf( modelItem.getClass(), new LinkedHashSet<Class<?>>() ) )
		{
			for( String groupId : new String[] { type.getSimpleName() + "Actions", type.getSimpleName() + "ProActions" } )
			{
				SoapUIActionGroup<ModelItem> group = SoapUI.getActionRegistry().getActionGroup( groupId );
				if( group == null || !listed.add( groupId ) )
					continue;
				addSeparator( actions );
				DefaultActionList subMenu = null;
				for( Object entry : group.getActionMappings( modelItem ) )
				{
					SoapUIActionMapping<ModelItem> mapping = ( SoapUIActionMapping<ModelItem> )entry;
					if( SoapUIActionRegistry.SEPARATOR_ACTION_ID.equals( mapping.getActionId() ) )
					{
						addSeparator( actions );
						continue;
					}
					if( mapping.getAction() == null || !mapping.isEnabled()
							|| !listed.add( mapping.getActionId() + "@" + System.identityHashCode( mapping.getParam() ) ) )
						continue;
					SwingActionDelegate<ModelItem> delegate = SwingActionDelegate.createDelegate( mapping, modelItem );
					if( mapping.getAction() instanceof AbstractSoapUIAction
							&& getTargetType( mapping.getAction() ).isInstance( modelItem ) )
						delegate.setEnabled( ( ( AbstractSoapUIAction<ModelItem> )mapping.getAction() )
								.shouldBeEnabledFor( modelItem ) );
					if( mapping.getParam() == null )
					{
						actions.addAction( delegate );
						subMenu = null;
						continue;
					}
					if( subMenu == null || !subMenu.toString().equals( mapping.getAction().getName() ) )
					{
						subMenu = new DefaultActionList( mapping.getAction().getName() );
						actions.addAction( new ActionSupport.SubMenuAction( subMenu ) );
					}
					subMenu.addAction( delegate );
				}
			}
		}
		if( actions.getActionCount() > 0 && actions.getActionAt( actions.getActionCount() - 1 ) == null )
			actions.removeLast();
		return actions;
	}

	/**
	 * The actions the navigator offers for the item: those of {@link #buildActions(ModelItem)}, and for the workspace
	 * an entry for each import method of the factory registry.
	 */
	public ActionList buildNavigatorActions( final ModelItem modelItem )
	{
		ActionList actions = buildActions( modelItem );
		if( modelItem instanceof Workspace )
		{
			addSeparator( ( DefaultActionList )actions );
			for( ImportMethodFactory factory : SoapUI.getFactoryRegistry().getFactories( ImportMethodFactory.class ) )
			{
				final ImportMethod method = factory.createNewImportMethod();
				actions.addAction( new AbstractAction( "Import " + method.getLabel() )
				{
					@SuppressWarnings( { "unchecked", "rawtypes" } )
					public void actionPerformed( ActionEvent e )
					{
						( ( SoapUIAction )method.getImportAction() ).perform( modelItem, null );
					}
				} );
			}
		}
		return actions;
	}

	/**
	 * The actions for the several items selected together: each registered multi action that applies to all of them,
	 * performed with the item it was invoked on (the one right-clicked) as its destination.
	 */
	public static ActionList buildMultiActions( final ModelItem[] modelItems, final ModelItem invokedOn )
	{
		DefaultActionList actions = new DefaultActionList( "Selection" );
		for( final SoapUIMultiAction multiAction : SoapUI.getActionRegistry().getMultiActions() )
		{
			boolean applies = true;
			for( ModelItem modelItem : modelItems )
				applies &= multiAction.applies( modelItem );
			if( !applies )
				continue;
			AbstractAction action = new AbstractAction( multiAction.getCaption() )
			{
				public void actionPerformed( ActionEvent e )
				{
					multiAction.perform( modelItems, invokedOn );
				}
			};
			action.putValue( Action.SHORT_DESCRIPTION, multiAction.getDescription() );
			actions.addAction( action );
		}
		return actions;
	}

	/**
	 * The actions of the action group with the id (an empty list when there is no such group).
	 * 
	 * @param fixedTarget
	 *           true: each action is performed on the model item; false: on the item selected in the navigator when it
	 *           is performed, or the nearest item above it of the kind the action is performed on (on the model item
	 *           while there is no navigator)
	 */
	@SuppressWarnings( "unchecked" )
	public static ActionList buildActions( String groupId, final ModelItem modelItem, boolean fixedTarget )
	{
		DefaultActionList actions = new DefaultActionList( groupId );
		SoapUIActionGroup<ModelItem> group = SoapUI.getActionRegistry().getActionGroup( groupId );
		if( group == null )
			return actions;
		for( Object entry : group.getActionMappings( modelItem ) )
		{
			SoapUIActionMapping<ModelItem> mapping = ( SoapUIActionMapping<ModelItem> )entry;
			if( SoapUIActionRegistry.SEPARATOR_ACTION_ID.equals( mapping.getActionId() ) )
			{
				addSeparator( actions );
				continue;
			}
			if( mapping.getActionId() == null || mapping.getAction() == null )
				continue;
			SwingActionDelegate<ModelItem> delegate = SwingActionDelegate.createDelegate( mapping, modelItem );
			if( !fixedTarget )
			{
				final Class<?> targetType = getTargetType( mapping.getAction() );
				delegate.setTargetProvider( new TargetProvider<ModelItem>()
				{
					public ModelItem getTargetModelItem()
					{
						Navigator navigator = UISupport.getNavigator();
						if( navigator == null )
							return modelItem;
						ModelItem item = navigator.getSelectedItem();
						while( item != null && !targetType.isInstance( item ) )
							item = item.getParent();
						return item;
					}
				} );
			}
			actions.addAction( delegate );
		}
		return actions;
	}

	/**
	 * The kind of item the action is performed on: the type argument its class gives {@link SoapUIAction}, else the
	 * first parameter of its perform method.
	 */
	private static Class<?> getTargetType( SoapUIAction<?> action )
	{
		Map<TypeVariable<?>, Type> arguments = new HashMap<TypeVariable<?>, Type>();
		for( Type type = action.getClass(); type != null; )
		{
			Class<?> raw = ( Class<?> )( type instanceof ParameterizedType ? ( ( ParameterizedType )type ).getRawType() : type );
			if( type instanceof ParameterizedType )
				for( int i = 0; i < raw.getTypeParameters().length; i++ )
					arguments.put( raw.getTypeParameters()[i], ( ( ParameterizedType )type ).getActualTypeArguments()[i] );
			for( Type iface : raw.getGenericInterfaces() )
				if( iface instanceof ParameterizedType && ( ( ParameterizedType )iface ).getRawType() == SoapUIAction.class )
				{
					Type target = ( ( ParameterizedType )iface ).getActualTypeArguments()[0];
					while( arguments.containsKey( target ) )
						target = arguments.get( target );
					if( target instanceof ParameterizedType )
						target = ( ( ParameterizedType )target ).getRawType();
					if( target instanceof Class && target != ModelItem.class )
						return ( Class<?> )target;
				}
			type = raw.getGenericSuperclass();
		}
		for( Method method : action.getClass().getMethods() )
			if( method.getName().equals( "perform" ) && method.getParameterTypes().length == 2 && !method.isBridge()
					&& method.getParameterTypes()[1] == Object.class )
				return method.getParameterTypes()[0];
		return ModelItem.class;
	}

	/**
	 * The class's supertypes before it, the most general first, and each class's interfaces before the class.
	 */
	private static Set<Class<?>> typesOf( Class<?> type, Set<Class<?>> types )
	{
		if( type == null || types.contains( type ) )
			return types;
		typesOf( type.getSuperclass(), types );
		for( Class<?> iface : type.getInterfaces() )
			typesOf( iface, types );
		types.add( type );
		return types;
	}

	/**
	 * A separator (a null action), unless the list is empty or already ends with one.
	 */
	private static void addSeparator( DefaultActionList actions )
	{
		if( actions.getActionCount() > 0 && actions.getActionAt( actions.getActionCount() - 1 ) != null )
			actions.addAction( null );
	}
}
