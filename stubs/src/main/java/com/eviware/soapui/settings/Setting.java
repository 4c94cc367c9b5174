// Stand-in for the SoapUI host core: the annotation that describes a setting in a settings interface.
package com.eviware.soapui.settings;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.FIELD )
public @interface Setting
{
	public enum SettingType
	{
		STRING, BOOLEAN, INT, STRINGLIST
	}

	String name();

	String description();

	SettingType type() default SettingType.STRING;

	String defaultValue() default "";
}
