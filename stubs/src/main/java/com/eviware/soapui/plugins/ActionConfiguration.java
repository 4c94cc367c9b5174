// Stand-in for the SoapUI plugins API: marks an action class with the type of model item it acts on.
package com.eviware.soapui.plugins;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface ActionConfiguration
{
	Class<?> targetType() default Object.class;
}
