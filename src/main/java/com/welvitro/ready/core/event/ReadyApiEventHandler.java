package com.welvitro.ready.core.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose {@code @Handler} methods receive messages from the {@code ReadyApiEventBus} once its instances
 * are registered there.
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface ReadyApiEventHandler
{
}
