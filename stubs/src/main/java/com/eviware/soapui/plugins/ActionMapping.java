// Stand-in for the SoapUI plugins API: one entry of an annotated action group (an action, a separator or another group).
package com.eviware.soapui.plugins;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.eviware.soapui.support.action.SoapUIAction;

@Retention( RetentionPolicy.RUNTIME )
public @interface ActionMapping
{
	enum Type
	{
		ACTION, SEPARATOR, INSERT
	}

	Type type() default Type.ACTION;

	Class<? extends SoapUIAction> actionClass() default SoapUIAction.class;

	String groupId() default "";

	String keyStroke() default "";
}
