// Stand-in for the SoapUI host core: describes a field of an @AForm dialog (its label and kind).
package com.eviware.x.form.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.FIELD )
public @interface AField
{
	public enum AFieldType
	{
		STRING, INT, BOOLEAN, ENUMERATION, STRINGAREA, MULTILIST, FOLDER, COMPONENT, RADIOGROUP, RADIOGROUP_TOP_BUTTON, STRINGLIST, FILE
	}

	/**
	 * The field's label; without one, the value of the constant the annotation is on.
	 */
	String name() default "";

	String description() default "";

	AFieldType type() default AFieldType.STRING;

	boolean enabled() default true;

	/**
	 * The options of an ENUMERATION field.
	 */
	String[] values() default {};

	String defaultValue() default "";
}
