// Stand-in for the SoapUI host core (plugins API): marks a panel builder that is registered for a model item class.
package com.eviware.soapui.plugins.auto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.eviware.soapui.model.ModelItem;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface PluginPanelBuilder
{
	Class<? extends ModelItem> targetModelItem();

	boolean moduleSpecific() default false;
}
