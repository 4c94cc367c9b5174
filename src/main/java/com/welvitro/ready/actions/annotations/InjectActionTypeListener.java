/*
 * Guice type listener that walks the fields declared directly on each encountered type and picks
 * out those typed as SoapUIAction. It then checks those fields for the InjectAction annotation.
 */
package com.welvitro.ready.actions.annotations;

import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.google.inject.Inject;
import com.google.inject.TypeLiteral;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;

import java.lang.reflect.Field;

public class InjectActionTypeListener implements TypeListener
{
	@Inject
	SoapUIActionRegistry actionRegistry;

	@Override
	public <I> void hear( TypeLiteral<I> typeLiteral, TypeEncounter<I> typeEncounter )
	{
		// getDeclaredFields returns only the raw type's own fields, so inherited fields are not
		// visited.
		Field[] fields = typeLiteral.getRawType().getDeclaredFields();
		for( Field field : fields )
		{
			// An exact class comparison: a field declared as a subtype or a supertype of
			// SoapUIAction does not match.
			if( field.getType() == SoapUIAction.class )
			{
				field.isAnnotationPresent( InjectAction.class );
			}
		}
	}
}
