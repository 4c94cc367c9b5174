package com.welvitro.ready.actions.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Performs field injection of actions for use from within soapUI-action classes
 */
@Target( ElementType.FIELD )
@Retention( RetentionPolicy.RUNTIME )
@Inherited
public @interface InjectAction
{
	/**
	 * Identifier of the action to inject into the annotated field.
	 */
	String value();
}
