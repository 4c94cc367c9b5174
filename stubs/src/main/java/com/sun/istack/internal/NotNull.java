// Stand-in for com.sun.istack.internal.NotNull, a JDK 8 internal annotation: marks what must not be null.
package com.sun.istack.internal;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention( RetentionPolicy.CLASS )
@Target( { ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE } )
public @interface NotNull
{
}
