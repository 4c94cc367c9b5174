// Stand-in for the SoapUI host core: marks a wizard's page, a constant whose type is the @AForm interface of the page.
package com.eviware.x.form.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.FIELD )
public @interface APage
{
	String name();
}
