// Stand-in for the SoapUI plugins API: marks an action group class with the actions or groups it lists.
package com.eviware.soapui.plugins;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface ActionGroup
{
	ActionMapping[] actions() default {};
}
