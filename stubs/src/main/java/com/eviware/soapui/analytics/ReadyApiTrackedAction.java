// Stand-in for the Ready! API analytics: marks an action with the tracked action it reports (analytics does nothing).
package com.eviware.soapui.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface ReadyApiTrackedAction
{
	ReadyApiActions value();
}
