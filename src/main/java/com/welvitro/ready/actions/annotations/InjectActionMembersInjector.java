/*
 * Guice members injector that fills one given field with the action that SoapUI's action registry
 * holds under a given name.
 */
package com.welvitro.ready.actions.annotations;

import com.eviware.soapui.SoapUI;
import com.google.inject.MembersInjector;

import java.lang.reflect.Field;

public class InjectActionMembersInjector<T> implements MembersInjector<T>
{
	private final Field targetField;
	private final String actionName;

	public InjectActionMembersInjector( Field targetField, String actionName )
	{
		this.targetField = targetField;
		this.actionName = actionName;
		// Made accessible once at construction, so private fields can be written on every
		// injection.
		this.targetField.setAccessible( true );
	}

	@Override
	public void injectMembers( T t )
	{
		try
		{
			// The action is looked up in the registry each time an instance is injected, not
			// cached here.
			targetField.set( t, SoapUI.getActionRegistry().getAction( actionName ) );
		}
		catch( IllegalAccessException e )
		{
			// The checked reflection exception is rethrown unchecked, because injectMembers cannot
			// declare it.
			throw new RuntimeException( e );
		}
	}
}
