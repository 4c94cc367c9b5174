/*
 * Event handler with a type, name, target and script. It can be disabled and runs against a
 * context map.
 */
package com.eviware.soapui.eventhandlers;

import com.eviware.soapui.support.types.StringToObjectMap;

public interface SoapUIEventHandler
{
    String getType();

    String getName();

    String getTarget();

    SoapUIScript getScript();

    boolean isDisabled();

    Object invoke( StringToObjectMap context ) throws Exception;
}
